// Stand-in for Minecraft's movement input state (net.minecraft.client.player.Input).
package net.minecraft.client.player;

/** The movement keys held this tick and the impulses made of them. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(boolean slowDown, float sneakingSpeed) {
    }
}
