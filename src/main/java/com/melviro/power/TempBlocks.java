package com.melviro.power;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Blocks that put themselves back: festival cakes, encounter props, Hestia's campfire,
 * Hephaestus' cobwebs. Each remembers the block it replaced and restores it when its time is up.
 * Nothing here is saved; {@link #clearAll} restores everything when the server stops.
 */
public final class TempBlocks {
    private TempBlocks() {}

    /** Level and position together, so the same coordinates in two dimensions stay apart. */
    private record Spot(ServerLevel level, BlockPos pos) {}

    /** What was placed, what it replaced, and ticks left until it goes. */
    private static final class Temp {
        final BlockState placed;
        final BlockState old;
        int ticksLeft;

        Temp(BlockState placed, BlockState old, int ticksLeft) {
            this.placed = placed;
            this.old = old;
            this.ticksLeft = ticksLeft;
        }
    }

    /** Insertion order, so a sweep restores the oldest first. */
    private static final Map<Spot, Temp> TEMPS = new LinkedHashMap<>();

    /**
     * Places {@code state} at {@code pos} for {@code ticks} ticks. Refuses (and returns false)
     * where the block there can't be replaced, holds a block entity, or is already a temporary
     * block.
     */
    public static boolean place(ServerLevel level, BlockPos pos, BlockState state, int ticks) {
        // The key is immutable, so a caller reusing a mutable position can't move it later.
        Spot spot = new Spot(level, pos.immutable());
        if (TEMPS.containsKey(spot)) return false;
        BlockState old = level.getBlockState(spot.pos());
        // Replaceable means air, grass, water, snow layers and the like: nothing a player built.
        if (!old.canBeReplaced() || old.hasBlockEntity()) return false;
        level.setBlockAndUpdate(spot.pos(), state);
        TEMPS.put(spot, new Temp(state, old, ticks));
        return true;
    }

    /** Every server tick: restores the ones whose time is up. */
    public static void tick(MinecraftServer server) {
        if (TEMPS.isEmpty()) return;
        // Restored after the sweep, so a block update that places another temporary block can't
        // change the map while it is being walked.
        List<Map.Entry<Spot, Temp>> due = new ArrayList<>();
        Iterator<Map.Entry<Spot, Temp>> it = TEMPS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Spot, Temp> e = it.next();
            if (--e.getValue().ticksLeft > 0) continue;
            due.add(e);
            it.remove();
        }
        for (Map.Entry<Spot, Temp> e : due) restore(e.getKey(), e.getValue());
    }

    /** Server stopping: put everything back and forget it all. */
    public static void clearAll() {
        List<Map.Entry<Spot, Temp>> all = new ArrayList<>(TEMPS.entrySet());
        TEMPS.clear();
        for (Map.Entry<Spot, Temp> e : all) restore(e.getKey(), e.getValue());
    }

    private static void restore(Spot spot, Temp t) {
        // Only if our block is still there: a broken prop or an eaten cake is left as the world
        // has it now. The block is compared, not the state, so a lit campfire or a bitten cake
        // still counts as ours.
        if (spot.level().getBlockState(spot.pos()).is(t.placed.getBlock())) {
            spot.level().setBlockAndUpdate(spot.pos(), t.old);
        }
    }
}
