// Stand-in for Minecraft's sound event (net.minecraft.sounds.SoundEvent).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound. Playing it does nothing here beyond what the caller records. */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;

    protected SoundEvent(ResourceLocation location, float range) {
        this.location = location;
        this.range = range;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16f); }

    @Override
    public String toString() { return location.toString(); }
}
