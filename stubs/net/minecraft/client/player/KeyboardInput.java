// Stand-in for Minecraft's keyboard-driven movement input (net.minecraft.client.player.KeyboardInput).
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** Reads the movement key mappings into the input each tick. */
public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void tick(boolean slowDown, float sneakingSpeed) {
        up = options.keyUp.isDown();
        down = options.keyDown.isDown();
        left = options.keyLeft.isDown();
        right = options.keyRight.isDown();
        forwardImpulse = up == down ? 0f : (up ? 1f : -1f);
        leftImpulse = left == right ? 0f : (left ? 1f : -1f);
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        if (slowDown) {
            leftImpulse *= sneakingSpeed;
            forwardImpulse *= sneakingSpeed;
        }
    }
}
