// Stand-in for NeoForge's event posting helpers (net.neoforged.neoforge.event.EventHooks).
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import org.jetbrains.annotations.Nullable;

/** Helpers the game calls at hook points. */
public final class EventHooks {
    private EventHooks() {}

    /** Finishes setting up a freshly spawned mob (its {@code finalizeSpawn}). */
    @Nullable
    public static SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevel level, DifficultyInstance difficulty,
                                                  MobSpawnType spawnType, @Nullable SpawnGroupData spawnData) {
        return mob.finalizeSpawn(level, difficulty, spawnType, spawnData);
    }
}
