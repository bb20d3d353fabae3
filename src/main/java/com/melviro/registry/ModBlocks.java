/*
 * Declares the mod's blocks, their block entity types and the block items for the shrine and both
 * braziers, using deferred registers in the melviro namespace that run each supplier only when the
 * game fires its registry events. The block items go into ModItems.ITEMS rather than a register of
 * this class, so they are registered when that register is attached to the bus. Block entity types
 * take their block from the block holder's get(), which works there because the game registers
 * blocks before block entity types.
 */
package com.melviro.registry;

import com.melviro.block.BrazierBlock;
import com.melviro.block.GateBeamBlock;
import com.melviro.block.GateBeamBlockEntity;
import com.melviro.block.ShrineBlock;
import com.melviro.block.ShrineBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private ModBlocks() {}

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("melviro");
    private static final DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>>
            BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "melviro");

    /**
     * Shrine: hardness 2 and blast resistance 6, a light level of 13 in every state, and
     * noOcclusion so neighbouring faces are not culled against it.
     */
    public static final DeferredBlock<ShrineBlock> SHRINE = BLOCKS.register("shrine",
            () -> new ShrineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ).strength(2.0F, 6.0F).sound(SoundType.STONE)
                    .lightLevel(s -> 13).noOcclusion()));
    public static final DeferredItem<BlockItem> SHRINE_ITEM =
            ModItems.ITEMS.register("shrine", () -> new BlockItem(SHRINE.get(), new Item.Properties()));

    /**
     * The two braziers share hardness and resistance but differ in the boolean handed to
     * BrazierBlock, map colour, sound and light level (15 here, 10 for the soul variant).
     */
    public static final DeferredBlock<BrazierBlock> BRAZIER = BLOCKS.register("brazier",
            () -> new BrazierBlock(false, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD).strength(2.0F, 6.0F).sound(SoundType.METAL)
                    .lightLevel(s -> 15).noOcclusion()));
    public static final DeferredBlock<BrazierBlock> SOUL_BRAZIER = BLOCKS.register("soul_brazier",
            () -> new BrazierBlock(true, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F).sound(SoundType.STONE)
                    .lightLevel(s -> 10).noOcclusion()));

    // Gate beam: unbreakable and drops nothing.
    public static final DeferredBlock<GateBeamBlock> GATE_BEAM = BLOCKS.register("gate_beam",
            () -> new GateBeamBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD).strength(-1.0F, 3600000.0F).noLootTable()
                    .sound(SoundType.METAL).lightLevel(s -> 15).noOcclusion()));
    /**
     * build(null) passes no data-fixer type, and the gate beam is the only valid block for this
     * block entity type.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.entity.BlockEntityType<?>,
            net.minecraft.world.level.block.entity.BlockEntityType<GateBeamBlockEntity>> GATE_BEAM_BE =
            BLOCK_ENTITIES.register("gate_beam", () -> net.minecraft.world.level.block.entity.BlockEntityType.Builder
                    .of(GateBeamBlockEntity::new, GATE_BEAM.get()).build(null));

    public static final DeferredItem<BlockItem> BRAZIER_ITEM =
            ModItems.ITEMS.register("brazier", () -> new BlockItem(BRAZIER.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> SOUL_BRAZIER_ITEM =
            ModItems.ITEMS.register("soul_brazier", () -> new BlockItem(SOUL_BRAZIER.get(), new Item.Properties()));

    public static final DeferredHolder<net.minecraft.world.level.block.entity.BlockEntityType<?>,
            net.minecraft.world.level.block.entity.BlockEntityType<ShrineBlockEntity>> SHRINE_BE =
            BLOCK_ENTITIES.register("shrine", () -> net.minecraft.world.level.block.entity.BlockEntityType.Builder
                    .of(ShrineBlockEntity::new, SHRINE.get()).build(null));

    /**
     * Only blocks and block entity types are attached here; the block items are on ModItems.ITEMS,
     * so ModItems.register must also run for them to be registered.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    /** Called from the creative-tab builder in {@link ModCreativeTab}. */
    static void addToTab(net.minecraft.world.item.CreativeModeTab.Output out) {
        // Appends the three block items in this order; the gate beam has no item here and so never
        // appears in the tab.
        out.accept(SHRINE_ITEM.get());
        out.accept(BRAZIER_ITEM.get());
        out.accept(SOUL_BRAZIER_ITEM.get());
    }
}
