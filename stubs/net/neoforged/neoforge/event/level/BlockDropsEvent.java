// Stand-in for NeoForge's block-drops event (net.neoforged.neoforge.event.level.BlockDropsEvent).
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Posted with the item entities a broken block is about to drop and its experience; listeners
 * may change both. Cancelling drops nothing. The poster spawns what is left.
 */
public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final ServerLevel serverLevel;
    private final List<ItemEntity> drops;
    @Nullable
    private final Entity breaker;
    private final ItemStack tool;
    private int experience;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, List<ItemEntity> drops,
                           @Nullable Entity breaker, ItemStack tool) {
        super(pos, state);
        this.serverLevel = level;
        this.drops = drops;
        this.breaker = breaker;
        this.tool = tool;
    }

    public ServerLevel getLevel() { return serverLevel; }

    public List<ItemEntity> getDrops() { return drops; }

    @Nullable
    public Entity getBreaker() { return breaker; }

    public ItemStack getTool() { return tool; }

    public int getDroppedExperience() { return experience; }

    public void setDroppedExperience(int experience) { this.experience = Math.max(0, experience); }
}
