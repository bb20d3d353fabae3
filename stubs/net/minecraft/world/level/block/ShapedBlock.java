// Stand-in for the game's small non-full blocks (carpets, lanterns, cake, farmland ...; no single class in the game).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one fixed box, given in sixteenths. Only full faces are sturdy. */
public class ShapedBlock extends Block {
    private final double x1, y1, z1, x2, y2, z2;

    public ShapedBlock(Properties properties, double x1, double y1, double z1, double x2, double y2, double z2) {
        super(properties);
        this.x1 = x1; this.y1 = y1; this.z1 = z1;
        this.x2 = x2; this.y2 = y2; this.z2 = z2;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return box(x1, y1, z1, x2, y2, z2);
    }

    @Override
    protected boolean isFaceSturdy(BlockState state, Direction face) {
        boolean wide = x1 == 0 && z1 == 0 && x2 == 16 && z2 == 16;
        return properties.hasCollision && wide && (face == Direction.DOWN ? y1 == 0 : face == Direction.UP && y2 == 16);
    }
}
