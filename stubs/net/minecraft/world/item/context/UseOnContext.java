// Stand-in for Minecraft's "item used on a block" context (net.minecraft.world.item.context.UseOnContext).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Who used which stack on which block face. */
public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction face;

    /**
     * Takes the block and face directly, where the game builds this from a BlockHitResult with a
     * click location.
     */
    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.pos = pos;
        this.face = face;
    }

    public Level getLevel() { return level; }

    public Player getPlayer() { return player; }

    public ItemStack getItemInHand() { return stack; }

    public BlockPos getClickedPos() { return pos; }

    public Direction getClickedFace() { return face; }
}
