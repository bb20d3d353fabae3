// Stand-in for Minecraft's local difficulty (net.minecraft.world.DifficultyInstance).
package net.minecraft.world;

/**
 * The difficulty at a place and time: the world's difficulty plus an effective value that grows
 * with the game time, the moon and how long the chunk has been inhabited (times in ticks).
 */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    /** Base id scaled from 0.75 up to 1.25: +0.25 over the first 75 days, +0.25 with moon and inhabited time. */
    private static float calculate(Difficulty base, long levelTime, long inhabited, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        float age = clamp(levelTime / 1_800_000.0F, 0.0F, 1.0F) * 0.25F;
        float local = clamp(inhabited / 3_600_000.0F * 0.2F + moon * 0.05F, 0.0F, 0.25F);
        return base.getId() * (0.75F + age + local);
    }

    private static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
}
