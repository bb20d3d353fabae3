// Stand-in for Minecraft's world/frame renderer (net.minecraft.client.renderer.GameRenderer).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Owns the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
