// Stand-in for Minecraft's block-entity type (net.minecraft.world.level.block.entity.BlockEntityType).
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity (its blocks make its entities, through {@code EntityBlock.newBlockEntity}). */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<SignBlockEntity> SIGN = register("sign",
            Builder.of(SignBlockEntity::new, Blocks.OAK_SIGN, Blocks.BIRCH_SIGN, Blocks.DARK_OAK_SIGN));
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel",
            Builder.of(BarrelBlockEntity::new, Blocks.BARREL));
    public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern",
            Builder.of(LecternBlockEntity::new, Blocks.LECTERN));

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(null));
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        /**
         * Drops the factory and the blocks, while the game's builder keeps them so that the type
         * can create entities and check which blocks are valid.
         */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>();
        }

        /** The argument is the game's data-fixer type; the stand-in has none and ignores it. */
        public BlockEntityType<T> build(@Nullable Object dataType) {
            return new BlockEntityType<>();
        }
    }
}
