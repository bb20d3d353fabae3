// Stand-in for Minecraft's client options (net.minecraft.client.Options).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.tutorial.TutorialSteps;

import org.lwjgl.glfw.GLFW;

/** Key mappings, camera type and the few options the mod reads or sets. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.gameplay");
    public final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    /** Every mapping, vanilla first, then those added through RegisterKeyMappingsEvent. */
    public KeyMapping[] keyMappings;

    public boolean hideGui;
    public boolean pauseOnLostFocus = true;
    public TutorialSteps tutorialStep = TutorialSteps.MOVEMENT;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>("options.fovEffectScale", 1.0);
    private final OptionInstance<Boolean> bobView = new OptionInstance<>("options.viewBobbing", true);
    private final OptionInstance<Boolean> showAutosaveIndicator = new OptionInstance<>("options.autosaveIndicator", true);

    /**
     * Nothing is loaded or saved here, unlike Minecraft's Options, which reads options.txt from
     * the game directory when built.
     */
    public Options() {
        for (int i = 0; i < 9; i++) {
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
        }
        // Only these thirteen bindings and the hotbar slots are listed, in this order, whereas
        // Minecraft's list also holds the other vanilla bindings, such as screenshot, fullscreen
        // and the player list.
        List<KeyMapping> all = new ArrayList<>(List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint,
                keyInventory, keyDrop, keyChat, keyAttack, keyUse, keyTogglePerspective));
        all.addAll(Arrays.asList(keyHotbarSlots));
        keyMappings = all.toArray(new KeyMapping[0]);
    }

    /** Appends mappings (the mod's, from RegisterKeyMappingsEvent). */
    public void addKeyMappings(List<KeyMapping> extra) {
        List<KeyMapping> all = new ArrayList<>(Arrays.asList(keyMappings));
        for (KeyMapping k : extra) if (!all.contains(k)) all.add(k);
        keyMappings = all.toArray(new KeyMapping[0]);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }

    public OptionInstance<Boolean> bobView() {
        return bobView;
    }

    public OptionInstance<Boolean> showAutosaveIndicator() {
        return showAutosaveIndicator;
    }
}
