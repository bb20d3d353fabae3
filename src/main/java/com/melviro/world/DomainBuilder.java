/*
 * Builds a floating island for a slot in a ServerLevel and fills it with a temple, themed
 * decoration, a gate and inhabitants. build stores the level in the static currentLevel field and
 * then runs terrain, temple, avenue, per-god decoration, gate and inhabitants in that order, all
 * writing blocks through the set helpers that read currentLevel. The field is cleared afterwards.
 * A RandomSource seeded from slot and god drives the random parts, so the same pair always yields
 * the same island. center, arrival and gate give fixed coordinates per slot, and ensureOracle can
 * also be called on its own to restore the oracle's perch and character when none is found near
 * it.
 */
package com.melviro.world;

import com.melviro.block.GateBeamBlockEntity;
import com.melviro.block.ShrineBlockEntity;
import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.GodEntity;
import com.melviro.entity.WorshipperEntity;
import com.melviro.god.God;
import com.melviro.registry.ModBlocks;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Builds a floating island for a domain and keeps it inhabited: a small themed
 * temple, an avenue to the gate beam, and the god's statue behind the altar.
 *
 * <p>The layout is derived from (slot, god) via a seeded RandomSource.
 */
public final class DomainBuilder {
    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private DomainBuilder() {}

    /** Y of the island's top surface. */
    public static final int TOP = 63;
    /**
     * Update flags passed to every write made by the set helpers; the shrine is the one block
     * placed with Block.UPDATE_ALL instead.
     */
    private static final int FLAGS = 18;

    // ---- theming ----------------------------------------------------------

    private record Theme(Block top, Block sub, Block floor, Block pillar, Block roof, Block accent, Block light) {}

    /**
     * Maps each God to the seven blocks the builder reads: top and sub for the island's surface
     * layers, floor for the pavilion and avenue, pillar for columns, roof for the roof plates,
     * accent for borders, capitals and the cella base, and light for the lamps under the roof. The
     * switch expression has no default, so a new God constant will not compile until it gets a
     * case here.
     */
    private static Theme theme(God g) {
        return switch (g) {
            case ZEUS      -> new Theme(Blocks.WHITE_WOOL, Blocks.WHITE_WOOL, Blocks.SMOOTH_QUARTZ,
                    Blocks.QUARTZ_PILLAR, Blocks.SMOOTH_QUARTZ_SLAB, Blocks.GOLD_BLOCK, Blocks.GLOWSTONE);
            case HERA      -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.PURPUR_BLOCK,
                    Blocks.PURPUR_PILLAR, Blocks.PURPUR_SLAB, Blocks.AMETHYST_BLOCK, Blocks.SEA_LANTERN);
            case POSEIDON  -> new Theme(Blocks.SAND, Blocks.SANDSTONE, Blocks.PRISMARINE_BRICKS,
                    Blocks.DARK_PRISMARINE, Blocks.PRISMARINE_BRICK_SLAB, Blocks.SEA_LANTERN, Blocks.SEA_LANTERN);
            case DEMETER   -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.MUD_BRICKS,
                    Blocks.STRIPPED_OAK_LOG, Blocks.OAK_SLAB, Blocks.HAY_BLOCK, Blocks.LANTERN);
            case ATHENA    -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.POLISHED_ANDESITE,
                    Blocks.QUARTZ_PILLAR, Blocks.SMOOTH_QUARTZ_SLAB, Blocks.BOOKSHELF, Blocks.LANTERN);
            case APOLLO    -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.SMOOTH_SANDSTONE,
                    Blocks.QUARTZ_PILLAR, Blocks.SMOOTH_SANDSTONE_SLAB, Blocks.GOLD_BLOCK, Blocks.GLOWSTONE);
            case ARTEMIS   -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.STRIPPED_BIRCH_WOOD,
                    Blocks.BIRCH_LOG, Blocks.BIRCH_SLAB, Blocks.PEARLESCENT_FROGLIGHT, Blocks.PEARLESCENT_FROGLIGHT);
            case ARES      -> new Theme(Blocks.COARSE_DIRT, Blocks.RED_SANDSTONE, Blocks.RED_NETHER_BRICKS,
                    Blocks.POLISHED_BLACKSTONE, Blocks.RED_NETHER_BRICK_SLAB, Blocks.IRON_BLOCK, Blocks.SHROOMLIGHT);
            case APHRODITE -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.CHERRY_PLANKS,
                    Blocks.STRIPPED_CHERRY_LOG, Blocks.CHERRY_SLAB, Blocks.PINK_WOOL, Blocks.SEA_LANTERN);
            case HEPHAESTUS -> new Theme(Blocks.BLACKSTONE, Blocks.BASALT, Blocks.POLISHED_BLACKSTONE_BRICKS,
                    Blocks.POLISHED_BASALT, Blocks.BLACKSTONE_SLAB, Blocks.WAXED_COPPER_BLOCK, Blocks.SHROOMLIGHT);
            case HERMES    -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.POLISHED_GRANITE,
                    Blocks.CALCITE, Blocks.SPRUCE_SLAB, Blocks.EMERALD_BLOCK, Blocks.LANTERN);
            case DIONYSUS  -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.DARK_OAK_PLANKS,
                    Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_SLAB, Blocks.PURPLE_TERRACOTTA, Blocks.LANTERN);
            case HESTIA    -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.BRICKS,
                    Blocks.STRIPPED_SPRUCE_LOG, Blocks.SPRUCE_SLAB, Blocks.ORANGE_TERRACOTTA, Blocks.LANTERN);
            case HADES     -> new Theme(Blocks.SOUL_SOIL, Blocks.BLACKSTONE, Blocks.POLISHED_BLACKSTONE,
                    Blocks.BASALT, Blocks.BLACKSTONE_SLAB, Blocks.CRYING_OBSIDIAN, Blocks.SOUL_LANTERN);
        };
    }

    // ---- geometry ---------------------------------------------------------

    /** Island centre: far out on +X so domains never overlap, deterministic per slot. */
    public static BlockPos center(int slot) {
        // Slot n centres at x = n * 1024, y = TOP + 1, z = 0, so slot 2 sits at (2048, 64, 0).
        // Every other coordinate in this class is an offset from this point, and the widest
        // feature, ZEUS's clouds at radius 34 plus their half-width of 4, stays well inside that
        // spacing.
        return new BlockPos(slot * 1024, TOP + 1, 0);
    }

    /** Where a new believer arrives: on the avenue in front of the temple. */
    public static Vec3 arrival(int slot) {
        BlockPos c = center(slot);
        // Lands on the middle of the avenue, which runs from z + 6 to z + 17, at the centre of
        // block z + 12, between the temple front and the gate.
        return new Vec3(c.getX() + 0.5, TOP + 1, c.getZ() + 12.5);
    }

    /** Gate beam base: the tip of the avenue. */
    public static BlockPos gate(int slot) {
        BlockPos c = center(slot);
        // One block past the avenue's last row at z + 17, so the 3x3 gold platform built around it
        // covers z + 18 to z + 20.
        return new BlockPos(c.getX(), TOP + 1, c.getZ() + 19);
    }

    /**
     * Level that every set call writes to. It is non-null only while build or ensureOracle is
     * running, so the helpers below work only inside them.
     */
    private static ServerLevel currentLevel;

    /**
     * Every block write the builder makes passes through here with FLAGS, except the shrine.
     */
    private static void set(int x, int y, int z, BlockState s) { currentLevel.setBlock(new BlockPos(x, y, z), s, FLAGS); }
    private static void set(int x, int y, int z, Block b) { set(x, y, z, b.defaultBlockState()); }

    /** Builds everything and spawns the domain's inhabitants. Synchronous. */
    public static void build(ServerLevel level, God god, int slot, ServerPlayer owner) {
        // Everything from here on writes through currentLevel; the finally clears it even when a step throws.
        currentLevel = level;
        try {
            // The seed mixes slot and god ordinal; for example, slot 2 with ordinal 3 gives 65.
            // island and then decorate draw from this one stream in order, so reordering calls or
            // adding draws changes every later random choice.
            RandomSource r = RandomSource.create(slot * 31L + god.ordinal());
            BlockPos c = center(slot);
            Theme t = theme(god);
            // Order matters here. temple and path overwrite the top layer that island lays,
            // flowers in decorate only grow on the grass island put down, and inhabit looks up the
            // shrine that temple placed.
            island(c, t, r);
            temple(c, t, god);
            path(c, t);
            decorate(god, c, t, r);
            buildGate(slot, god);
            inhabit(level, god, slot, owner);
        } finally {
            currentLevel = null;
        }
    }

    // ---- terrain ----------------------------------------------------------

    private static void island(BlockPos c, Theme t, RandomSource r) {
        final int R = 25;
        // Scans a square 3 blocks wider than the base radius because the wobbled edge can reach 25
        // + 1.8 + 1.4 = 28.2.
        for (int x = -R - 3; x <= R + 3; x++) {
            for (int z = -R - 3; z <= R + 3; z++) {
                double ang = Math.atan2(z, x);
                // The edge radius varies with angle through five- and three-lobed waves, giving an
                // irregular coastline within 25 ± 3.2 blocks of the centre.
                double edge = R + Math.sin(ang * 5) * 1.8 + Math.cos(ang * 3) * 1.4;
                double d = Math.sqrt(x * x + z * z);
                if (d > edge) continue;
                int wx = c.getX() + x, wz = c.getZ() + z;
                set(wx, TOP, wz, t.top);
                set(wx, TOP - 1, wz, t.sub);
                set(wx, TOP - 2, wz, t.sub);
                // The underside tapers from 25 deep at the centre to 3 at the rim. At d = edge /
                // 2, 0.5^0.7 ≈ 0.616, and 22 * 0.616 = 13.5 truncates to 13, so depth is 16. The
                // loop below then fills TOP - 3 down to TOP - depth + 1, which is empty at the rim
                // where depth is 3.
                int depth = (int) (22 * Math.pow(1 - d / edge, 0.7)) + 3;
                // About one block in six is andesite. Each draw advances the shared random stream,
                // so the island's size shifts every later decoration choice.
                for (int y = TOP - 3; y > TOP - depth; y--) {
                    set(wx, y, wz, r.nextInt(6) == 0 ? Blocks.ANDESITE.defaultBlockState()
                            : Blocks.STONE.defaultBlockState());
                }
            }
        }
    }

    // ---- the temple -------------------------------------------------------

    private static void temple(BlockPos c, Theme t, God god) {
        // The floor is at TOP, and columns and roof rise from it. Every x/z below is an offset
        // from the centre, with negative z at the back, where the shrine and statue stand.
        int cx = c.getX(), cz = c.getZ(), y = TOP;
        // pavilion floor 13x14 (x -6..6, z -8..5) with an accent border
        for (int x = -6; x <= 6; x++)
            for (int z = -8; z <= 5; z++)
                set(cx + x, y, cz + z, (Math.abs(x) != 6 && z != -8 && z != 5) ? t.floor : t.accent);
        // corner + midline columns
        int[][] cols = {{-6, -8}, {6, -8}, {-6, -3}, {6, -3}, {-6, 2}, {6, 2}, {-6, 5}, {-3, 5}, {3, 5}, {6, 5},
                {-3, -8}, {3, -8}};
        // Twelve columns: the four corners, two more on each long side at z - 3 and z + 2, and two
        // more on each short side at x ±3. Each is 6 tall with an accent capital at y + 7,
        // directly under the roof plate at y + 8.
        for (int[] col : cols) {
            for (int h = 1; h <= 6; h++) set(cx + col[0], y + h, cz + col[1], t.pillar);
            set(cx + col[0], y + 7, cz + col[1], t.accent); // capital
        }
        // roof: ring plate overhanging the colonnade
        BlockState slab = t.roof.defaultBlockState().hasProperty(SlabBlock.TYPE)
                ? t.roof.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM) : t.roof.defaultBlockState();
        // The slab state is forced to BOTTOM when the roof block has a slab type; otherwise its
        // plain default state is used. The lower roof is one block wider than the floor on every
        // side (x ±7, z -9..6), with an accent rim and slab fill.
        for (int x = -7; x <= 7; x++)
            for (int z = -9; z <= 6; z++) {
                boolean rim = Math.abs(x) == 7 || z == -9 || z == 6;
                set(cx + x, y + 8, cz + z, rim ? t.accent.defaultBlockState() : slab);
            }
        // upper roof tier
        for (int x = -4; x <= 4; x++)
            for (int z = -8; z <= 5; z++) {
                if (Math.abs(x) > 4) continue;
                set(cx + x, y + 9, cz + z, Math.abs(x) == 4 ? slab : t.accent.defaultBlockState());
            }
        // The upper tier at y + 9 spans x -4..4, with slab edges and accent inside. This single
        // row of slabs at y + 10 on x = 0 caps it as a ridge.
        for (int z = -8; z <= 5; z++) set(cx, y + 10, cz + z, slab); // ridge
        set(cx - 4, y + 7, cz - 2, t.light);
        set(cx + 4, y + 7, cz - 2, t.light);
        set(cx - 4, y + 7, cz + 3, t.light);
        set(cx + 4, y + 7, cz + 3, t.light);
        // cella base at the back wall, where the shrine stands
        for (int x = -2; x <= 2; x++)
            for (int z = -6; z <= -3; z++) set(cx + x, y + 1, cz + z, t.accent);
        // Sits on the cella base (TOP + 1) at z - 3; inhabit looks the shrine up at exactly this
        // position and silently skips altar setup if it is not found. UPDATE_ALL notifies neighbours,
        // unlike FLAGS.
        currentLevel.setBlock(new BlockPos(cx, TOP + 2, cz - 3), ModBlocks.SHRINE.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Three-wide avenue from the temple's front border at z + 5 out to z + 17, stopping just short
     * of the gate platform. It replaces the island's top block with the theme floor.
     */
    private static void path(BlockPos c, Theme t) {
        for (int z = 6; z <= 17; z++)
            for (int x = -1; x <= 1; x++) set(c.getX() + x, TOP, c.getZ() + z, t.floor);
    }

    // ---- gate -------------------------------------------------------------

    private static void buildGate(int slot, God god) {
        // A 3x3 gold platform at TOP surrounds the beam, which sits one block above its centre.
        BlockPos g = gate(slot);
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++)
            set(g.getX() + x, TOP, g.getZ() + z, Blocks.GOLD_BLOCK);
        set(g.getX(), TOP + 1, g.getZ(), ModBlocks.GATE_BEAM.get());
        // The god's colour is applied only when the placed block carries a GateBeamBlockEntity;
        // otherwise this step is skipped.
        if (currentLevel.getBlockEntity(new BlockPos(g.getX(), TOP + 1, g.getZ())) instanceof GateBeamBlockEntity be) {
            be.setColor(god.color);
        }
        // four quartz posts with lanterns framing the beam
        for (int[] o : new int[][]{{-2, -2}, {2, -2}, {-2, 2}, {2, 2}}) {
            set(g.getX() + o[0], TOP + 1, g.getZ() + o[1], Blocks.QUARTZ_PILLAR);
            set(g.getX() + o[0], TOP + 2, g.getZ() + o[1], Blocks.QUARTZ_PILLAR);
            set(g.getX() + o[0], TOP + 3, g.getZ() + o[1], Blocks.LANTERN);
        }
    }

    // ---- inhabitants ------------------------------------------------------

    private static void inhabit(ServerLevel level, God god, int slot, ServerPlayer owner) {
        BlockPos c = center(slot);
        // Same coordinates as the shrine placed by temple: TOP + 2, on the cella base at z - 3.
        BlockPos altar = new BlockPos(c.getX(), TOP + 2, c.getZ() - 3);

        if (level.getBlockEntity(altar) instanceof ShrineBlockEntity be) {
            be.setupDomainAltar(owner.getUUID(), owner.getGameProfile().getName(), god);
        }
        // the god's enlarged statue behind the altar
        GodEntity statue = GodEntity.create(level, god, new Vec3(c.getX() + 0.5, TOP + 2, c.getZ() - 6.5), 0f, BodyPose.STAND);
        // The statue stands behind the altar at z - 6.5 with yaw 0. setStatue, the scale and the
        // empty hand are all applied before the entity is added to the level.
        statue.setStatue(1);
        AttributeInstance scale = statue.getAttribute(Attributes.SCALE);
        // Scale is set only if the entity has the SCALE attribute; 2.2 makes the statue a little
        // more than twice normal size.
        if (scale != null) scale.setBaseValue(2.2);
        // the statue holds nothing
        statue.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        level.addFreshEntity(statue);

        for (int i = 0; i < 3; i++) {
            // Three worshippers stand in a row at x offsets -2.5, 0 and +2.5 from the block
            // centre, at z + 1.5 in front of the altar. Yaw 180 faces them toward -Z, where the
            // shrine and statue are.
            Vec3 at = new Vec3(c.getX() + 0.5 + (i - 1) * 2.5, TOP + 1, c.getZ() + 1.5);
            WorshipperEntity.create(level, at, 180f, owner.getUUID(), owner.getGameProfile().getName(),
                    god, altar, false);
        }
        // ensureOracle saves and restores currentLevel itself, so build's finally block still
        // finds its own level set when this returns.
        ensureOracle(level, slot);
    }

    /** Re-seats the oracle at her domain lantern if none is loaded within 30 blocks. */
    public static void ensureOracle(ServerLevel level, int slot) {
        BlockPos c = center(slot);
        // The seat at x + 7, z + 8 lies outside both rectangles that clear() reserves: dz 8 is
        // past the temple's 7, and dx 7 is past the path's 2.
        BlockPos seat = new BlockPos(c.getX() + 7, TOP + 1, c.getZ() + 8);
        Vec3 at = new Vec3(seat.getX() + 0.5, TOP + 1.5, seat.getZ() + 0.5);
        // Looks for any CharacterEntity whose role is "oracle" in a cube reaching 30 blocks along
        // each axis from the seat. Only entities in loaded chunks are returned, so an oracle in an
        // unloaded chunk counts as absent.
        boolean present = !level.getEntitiesOfClass(CharacterEntity.class,
                new AABB(at, at).inflate(30),
                e -> "oracle".equals(e.role())).isEmpty();
        // Returning here leaves the blocks untouched, so the perch is rebuilt only together with a
        // new oracle.
        if (present) return;
        // a small lantern-post so her perch reads as a place
        ServerLevel prev = currentLevel; currentLevel = level;
        // First clears a 3x3 column four blocks high above the surface, removing any tree, flower
        // or post that decorate put there. It then places the slab seat, a crying-obsidian block
        // in the ground beside it, and a wall topped by a soul lantern on the diagonal.
        try {
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) for (int dy = 0; dy <= 3; dy++)
                set(seat.getX() + dx, TOP + 1 + dy, seat.getZ() + dz, Blocks.AIR);
            set(seat.getX(), TOP + 1, seat.getZ(), Blocks.POLISHED_BLACKSTONE_SLAB);
            set(seat.getX() - 1, TOP, seat.getZ(), Blocks.CRYING_OBSIDIAN);
            set(seat.getX() + 1, TOP + 1, seat.getZ() + 1, Blocks.POLISHED_BLACKSTONE_WALL);
            set(seat.getX() + 1, TOP + 2, seat.getZ() + 1, Blocks.SOUL_LANTERN);
        } finally {
            // Restores the caller's level rather than null, because build may be the caller and
            // still needs it.
            currentLevel = prev;
        }
        // Runs only after the perch exists and currentLevel is restored, at the top surface of the
        // bottom slab with yaw 90.
        Characters.ensureOracle(level, at, 90f);
    }

    // ---- decoration helpers ----------------------------------------------

    private static void tree(int x, int z, Block log, Block leaves, int height, RandomSource r) {
        // The trunk fills TOP + 1 to TOP + height.
        for (int y = 1; y <= height; y++) set(x, TOP + y, z, log);
        BlockState ls = leaves.defaultBlockState().hasProperty(LeavesBlock.PERSISTENT)
                ? leaves.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true) : leaves.defaultBlockState();
        // Leaves are made persistent when the block supports it, so they do not decay away from
        // logs. The canopy is a diamond of Manhattan radius 3, from one layer below the trunk top
        // to one layer above it.
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                for (int dy = -1; dy <= 1; dy++) {
                    if (Math.abs(dx) + Math.abs(dz) + Math.abs(dy) > 3) continue;
                    // Skips the trunk column at and below its top so leaves never overwrite logs;
                    // the cell above the trunk is set after the loop.
                    if (dx == 0 && dz == 0 && dy <= 0) continue;
                    // Each canopy cell is kept with probability 5/6. This draws from r once per
                    // cell and so shifts later random choices.
                    if (r.nextInt(6) != 0) set(x + dx, TOP + height + dy, z + dz, ls);
                }
        set(x, TOP + height + 1, z, ls);
    }

    /** Calls f with the world x/z of count points evenly spaced on a circle of the given radius around c. */
    private static void ring(BlockPos c, int radius, int count, BiConsumer<Integer, Integer> f) {
        for (int i = 0; i < count; i++) {
            // The 0.3 radian offset turns point i = 0 off the +X axis. For radius 17 and count 7,
            // i = 0 gives cos 0.955 * 17 = 16.2, which rounds to 16, and sin 0.296 * 17 = 5.0,
            // which rounds to 5, so the first point is (cx + 16, cz + 5).
            double a = 2 * Math.PI * i / count + 0.3;
            f.accept(c.getX() + (int) Math.round(Math.cos(a) * radius),
                     c.getZ() + (int) Math.round(Math.sin(a) * radius));
        }
    }

    private static boolean clear(int x, int z, BlockPos c) {
        int dx = x - c.getX(), dz = z - c.getZ();
        // True when the column lies outside both reserved rectangles. One is the temple block
        // (|dx| ≤ 8, dz -10..7), the roof footprint padded by one. The other is the avenue strip
        // (|dx| ≤ 2, dz 6..22), which covers the path, the gate platform and its posts. For
        // example, (cx + 7, cz + 8) is outside both and returns true.
        boolean temple = Math.abs(dx) <= 8 && dz >= -10 && dz <= 7;
        boolean path = Math.abs(dx) <= 2 && dz > 5 && dz <= 22;
        return !temple && !path;
    }

    private static void flowers(BlockPos c, RandomSource r, int count, Block... kinds) {
        for (int i = 0; i < count; i++) {
            // count is a number of attempts, not placements. Each attempt picks a column in
            // -22..22 on both axes and gives up unless it is clear, the surface is grass and the
            // block above is air.
            int x = c.getX() + r.nextInt(45) - 22, z = c.getZ() + r.nextInt(45) - 22;
            if (!clear(x, z, c)) continue;
            BlockPos p = new BlockPos(x, TOP, z);
            // Requiring grass with air above means no block already planted is overwritten. The
            // flower kind is drawn from r only when both checks pass.
            if (currentLevel.getBlockState(p).is(Blocks.GRASS_BLOCK) && currentLevel.getBlockState(p.above()).isAir()) {
                Block k = kinds[r.nextInt(kinds.length)];
                // Tall plants need both halves: the lower at TOP + 1 and the upper at TOP + 2.
                if (k instanceof DoublePlantBlock) {
                    set(x, TOP + 1, z, k.defaultBlockState().setValue(
                            DoublePlantBlock.HALF, DoubleBlockHalf.LOWER));
                    set(x, TOP + 2, z, k.defaultBlockState().setValue(
                            DoublePlantBlock.HALF, DoubleBlockHalf.UPPER));
                } else set(x, TOP + 1, z, k);
            }
        }
    }

    // ---- per-god adornments ----------------------------------------------

    private static void decorate(God god, BlockPos c, Theme t, RandomSource r) {
        // Each case adds one god's features around the centre. Rings and areas that would land on
        // the temple or avenue are filtered through clear(), except where noted below.
        int cx = c.getX(), cz = c.getZ(), y = TOP;
        switch (god) {
            // The rods sit on the roof plate at y + 9, above the four corner columns.
            case ZEUS -> {
                // lightning rods on the roof corners and a ring of cloud puffs around the island
                for (int[] col : new int[][]{{-6, -8}, {6, -8}, {-6, 5}, {6, 5}})
                    set(cx + col[0], y + 9, cz + col[1], Blocks.LIGHTNING_ROD);
                for (int i = 0; i < 7; i++) {
                    double a = 2 * Math.PI * i / 7;
                    // Seven cloud ellipsoids, 9 x 7 wide and 3 tall, at radius 34, beyond the
                    // island's farthest edge of about 28. Their offsets are truncated rather than
                    // rounded.
                    int ox = cx + (int) (Math.cos(a) * 34), oz = cz + (int) (Math.sin(a) * 34);
                    int oy = y + 4 + r.nextInt(12); // clouds at varied heights
                    for (int x = -4; x <= 4; x++)
                        for (int z = -3; z <= 3; z++)
                            for (int dy = -1; dy <= 1; dy++)
                                if (x*x/16.0 + z*z/9.0 + dy*dy <= 1)
                                    set(ox + x, oy + dy, oz + z, Blocks.WHITE_WOOL);
                }
            }
            // Each pool spans x 3..8 on one side of the avenue and z 8..14: a quartz rim around a
            // 4 x 5 water basin.
            case HERA -> {
                // two quartz-rimmed pools beside the avenue, and a ring of wool pillars
                for (int side : new int[]{-1, 1})
                    for (int x = 3; x <= 8; x++)
                        for (int z = 8; z <= 14; z++) {
                            boolean rim = x == 3 || x == 8 || z == 8 || z == 14;
                            set(cx + side * x, y, cz + z, rim ? Blocks.QUARTZ_BRICKS : Blocks.WATER);
                        }
                // Ten three-high wool pillars at radius 18, purple with a cyan top.
                ring(c, 18, 10, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    for (int dy = 1; dy <= 3; dy++)
                        set(px, y + dy, pz, dy == 3 ? Blocks.CYAN_WOOL : Blocks.PURPLE_WOOL);
                });
                flowers(c, r, 90, Blocks.ALLIUM, Blocks.LILAC, Blocks.BLUE_ORCHID);
            }
            case POSEIDON -> {
                // a water moat, prismarine lamp posts, and a ring of coral blocks
                for (int x = -25; x <= 25; x++)
                    for (int z = -25; z <= 25; z++) {
                        double d = Math.sqrt(x * x + z * z);
                        // The moat is the annulus 12 < d < 14; clear() breaks it where it crosses
                        // the avenue strip.
                        if (d > 12 && d < 14 && clear(cx + x, cz + z, c))
                            set(cx + x, y, cz + z, Blocks.WATER);
                    }
                ring(c, 19, 12, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    set(px, y + 1, pz, Blocks.PRISMARINE_WALL);
                    set(px, y + 2, pz, Blocks.SEA_LANTERN);
                });
                // The coral ring at radius 22 is not filtered through clear(), and one coral type
                // is drawn per point.
                ring(c, 22, 16, (px, pz) ->
                        set(px, y + 1, pz, r.nextBoolean() ? Blocks.TUBE_CORAL_BLOCK : Blocks.BRAIN_CORAL_BLOCK));
            }
            case DEMETER -> {
                // a ring of ripe crop rows with irrigation channels, and hay bale posts
                for (int x = -22; x <= 22; x++)
                    for (int z = -22; z <= 22; z++) {
                        int wx = cx + x, wz = cz + z;
                        if (!clear(wx, wz, c)) continue;
                        // Fields fill the annulus between radius 11 and 20.
                        if (x * x + z * z > 20 * 20 || x * x + z * z < 11 * 11) continue;
                        // Every column whose x is a multiple of 5 becomes a water channel.
                        // floorMod keeps negative x in step, so x = -5, 0 and 5 all match.
                        if (Math.floorMod(x, 5) == 0) set(wx, y, wz, Blocks.WATER);
                        else {
                            set(wx, y, wz, Blocks.FARMLAND);
                            // Rows are chosen by z mod 7: 0-3 wheat, 4-5 carrots, 6 potatoes. For
                            // example, z = -3 gives floorMod 4, so carrots. Each crop is placed at
                            // its maximum age, already ripe.
                            Block crop = Math.floorMod(z, 7) < 4 ? Blocks.WHEAT
                                    : Math.floorMod(z, 7) < 6 ? Blocks.CARROTS : Blocks.POTATOES;
                            set(wx, y + 1, wz, ((CropBlock) crop).getStateForAge(((CropBlock) crop).getMaxAge()));
                        }
                    }
                // Six two-high hay posts at radius 23, not filtered through clear().
                ring(c, 23, 6, (px, pz) -> { set(px, y + 1, pz, Blocks.HAY_BLOCK); set(px, y + 2, pz, Blocks.HAY_BLOCK); });
            }
            // Seven oak trees with azalea leaves, height 3, at radius 17.
            case ATHENA -> {
                // a grove ring, bookshelf stacks along the temple flanks, a lectern
                ring(c, 17, 7, (px, pz) -> { if (clear(px, pz, c)) tree(px, pz, Blocks.OAK_LOG, Blocks.AZALEA_LEAVES, 3, r); });
                // Bookshelf stacks two high at x ±5, just inside the side columns at x ±6, on z
                // -7, -5, -3, -1, 1 and 3.
                for (int z = -7; z <= 4; z += 2) {
                    set(cx - 5, y + 1, cz + z, Blocks.BOOKSHELF); set(cx + 5, y + 1, cz + z, Blocks.BOOKSHELF);
                    set(cx - 5, y + 2, cz + z, Blocks.BOOKSHELF); set(cx + 5, y + 2, cz + z, Blocks.BOOKSHELF);
                }
                set(cx + 3, y + 1, cz + 3, Blocks.LECTERN);
                flowers(c, r, 40, Blocks.OXEYE_DAISY, Blocks.AZURE_BLUET);
            }
            // SUNFLOWER is listed twice, so each placed flower is a sunflower two times in three.
            case APOLLO -> {
                // sunflower fields, a jukebox and note block, and a sun disc in the sky behind the temple
                flowers(c, r, 160, Blocks.SUNFLOWER, Blocks.DANDELION, Blocks.SUNFLOWER);
                set(cx + 3, y + 1, cz + 3, Blocks.JUKEBOX);
                set(cx - 3, y + 1, cz + 3, Blocks.NOTE_BLOCK);
                // A disc of radius 5.2 in the x-y plane at z - 14, centred 17 above TOP behind the
                // temple. Cells closer than 3.5 to its centre are glowstone; the rest are gold.
                for (int x = -5; x <= 5; x++)
                    for (int dy = -5; dy <= 5; dy++) {
                        double d = Math.sqrt(x * x + dy * dy);
                        if (d < 5.2) set(cx + x, TOP + 17 + dy, cz - 14, d < 3.5 ? Blocks.GLOWSTONE : Blocks.GOLD_BLOCK);
                    }
            }
            // Eleven trees at radius 18. Each picks its log, leaf kind and height (5 to 7)
            // independently, so birch logs can carry spruce leaves.
            case ARTEMIS -> {
                // a birch and spruce wood, froglight posts, forest-floor undergrowth, two foxes
                ring(c, 18, 11, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    tree(px, pz, r.nextBoolean() ? Blocks.BIRCH_LOG : Blocks.SPRUCE_LOG,
                            r.nextBoolean() ? Blocks.BIRCH_LEAVES : Blocks.SPRUCE_LEAVES, 5 + r.nextInt(3), r);
                });
                // Eight fence posts topped with froglights at radius 11.
                ring(c, 11, 8, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    set(px, y + 1, pz, Blocks.BIRCH_FENCE); set(px, y + 2, pz, Blocks.PEARLESCENT_FROGLIGHT);
                });
                flowers(c, r, 50, Blocks.LILY_OF_THE_VALLEY, Blocks.FERN, Blocks.SHORT_GRASS);
                for (int i = 0; i < 2; i++) {
                    // A fox is added only when create returns one, and persistence keeps it from
                    // despawning. The two stand at x + 8.5 and x + 10.5, z + 9.5, beside the
                    // avenue.
                    Fox fox = EntityType.FOX.create(currentLevel);
                    if (fox != null) {
                        fox.moveTo(cx + 8.5 + i * 2, y + 1, cz + 9.5, 0, 0);
                        fox.setPersistenceRequired();
                        currentLevel.addFreshEntity(fox);
                    }
                }
            }
            case ARES -> {
                // a crenellated nether-brick wall ring, braziers, and a sand yard
                for (int x = -24; x <= 24; x++)
                    for (int z = -24; z <= 24; z++) {
                        double d = Math.sqrt(x * x + z * z);
                        int wx = cx + x, wz = cz + z;
                        // The wall is the annulus 20.5 < d < 22, gapped by clear() where the
                        // avenue passes.
                        if (d > 20.5 && d < 22 && clear(wx, wz, c)) {
                            int h = Math.floorMod(x + z, 4) == 0 ? 4 : 3; // merlons
                            for (int dy = 1; dy <= h; dy++) set(wx, y + dy, wz, Blocks.RED_NETHER_BRICKS);
                        }
                        // Everything inside radius 20 that isn't reserved becomes sand, replacing
                        // the coarse-dirt top.
                        if (d < 20 && clear(wx, wz, c)) set(wx, y, wz, Blocks.SAND);
                    }
                // Eight blackstone posts topped with braziers at radius 15.
                ring(c, 15, 8, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    set(px, y + 1, pz, Blocks.POLISHED_BLACKSTONE);
                    set(px, y + 2, pz, ModBlocks.BRAZIER.get().defaultBlockState());
                });
            }
            // Eight cherry trees of height 4 at radius 17.
            case APHRODITE -> {
                // a grove of cherry trees, a heart-shaped pool, and pink flower beds
                ring(c, 17, 8, (px, pz) -> { if (clear(px, pz, c)) tree(px, pz, Blocks.CHERRY_LOG, Blocks.CHERRY_LEAVES, 4, r); });
                for (int x = -6; x <= 6; x++)
                    for (int z = -6; z <= 6; z++) {
                        // heart curve: (x^2 + z^2 - 1)^3 - x^2 z^3 <= 0
                        double hx = x / 5.0, hz = -z / 5.0;
                        // The grid is scaled by 5 and z is negated, so the lobes point toward -z
                        // and the tip toward +z. For example, (0, 0) gives (-1)^3 = -1, so water,
                        // while (6, 0) gives 0.44^3 ≈ 0.085, so dry. The pool is centred at x +
                        // 14, z + 12 and is not filtered through clear().
                        double v = Math.pow(hx * hx + hz * hz - 1, 3) - hx * hx * hz * hz * hz;
                        if (v <= 0) set(cx + 14 + x, y, cz + 12 + z, Blocks.WATER);
                    }
                flowers(c, r, 120, Blocks.PINK_TULIP, Blocks.PEONY, Blocks.ROSE_BUSH, Blocks.POPPY);
            }
            case HEPHAESTUS -> {
                // two lava channels, a ring of smithing stations, chains hanging in the temple
                for (int x = -22; x <= 22; x++) {
                    int wx = cx + x;
                    // Lava rows run at z + 12 and z - 13 across x -22..22. The z + 12 row breaks
                    // where the avenue strip crosses it, while z - 13 lies beyond the temple's
                    // reserved rectangle, so none of its columns is skipped.
                    if (clear(wx, cz + 12, c)) set(wx, y, cz + 12, Blocks.LAVA);
                    if (clear(wx, cz - 13, c)) set(wx, y, cz - 13, Blocks.LAVA);
                }
                // Nine stations at radius 16. The block is chosen by (px + pz) mod 4, so it
                // depends on position, not on r.
                ring(c, 16, 9, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    Block[] kit = {Blocks.ANVIL, Blocks.BLAST_FURNACE, Blocks.SMITHING_TABLE, Blocks.GRINDSTONE};
                    set(px, y + 1, pz, kit[Math.floorMod(px + pz, kit.length)]);
                });
                for (int i = 0; i < 6; i++) {
                    // Chains hang at x offsets -5, -3, -1, 1, 3 and 5 along z - 1, from 3 to 6
                    // above the floor.
                    int x = cx + i * 2 - 5;
                    for (int dy = 3; dy <= 6; dy++) set(x, y + dy, cz - 1, Blocks.CHAIN);
                }
            }
            case HERMES -> {
                // diagonal crossroads of dirt paths and merchant stalls with striped awnings
                for (int i = -22; i <= 22; i++) {
                    // Two diagonals through the centre, cut where they pass the temple and the
                    // avenue.
                    if (clear(cx + i, cz + i, c)) set(cx + i, y, cz + i, Blocks.DIRT_PATH);
                    if (clear(cx + i, cz - i, c)) set(cx + i, y, cz - i, Blocks.DIRT_PATH);
                }
                ring(c, 17, 6, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    // Each stall has four two-high fence posts at its corners, a 3 x 3 awning at y
                    // + 3 in a green and white checkerboard, and a barrel at its centre.
                    for (int[] o : new int[][]{{-1, -1}, {1, -1}, {-1, 1}, {1, 1}}) {
                        set(px + o[0], y + 1, pz + o[1], Blocks.SPRUCE_FENCE);
                        set(px + o[0], y + 2, pz + o[1], Blocks.SPRUCE_FENCE);
                    }
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dz = -1; dz <= 1; dz++)
                            set(px + dx, y + 3, pz + dz, Math.floorMod(dx + dz, 2) == 0 ? Blocks.GREEN_WOOL : Blocks.WHITE_WOOL);
                    set(px, y + 1, pz, Blocks.BARREL);
                });
            }
            case DIONYSUS -> {
                // fenced vine rows, a barrel stack, cake and a jukebox
                for (int z = -20; z <= 20; z += 3)
                    for (int x = -20; x <= 20; x++) {
                        int wx = cx + x, wz = cz + z;
                        // Rows run every 3 blocks of z from -20, kept to the annulus 11..21
                        // outside reserved areas. Each column gets a fence topped with purple
                        // concrete powder where x is a multiple of 3 and persistent oak leaves
                        // elsewhere.
                        if (!clear(wx, wz, c) || x * x + z * z > 21 * 21 || x * x + z * z < 11 * 11) continue;
                        set(wx, y + 1, wz, Blocks.OAK_FENCE);
                        set(wx, y + 2, wz, Math.floorMod(x, 3) == 0 ? Blocks.PURPLE_CONCRETE_POWDER.defaultBlockState()
                                : Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
                    }
                // i / 3 picks the layer and i % 3 the z offset, giving a stack two high and three
                // long at x + 4, z + 0..2, inside the temple.
                for (int i = 0; i < 6; i++) set(cx + 4, y + 1 + i / 3, cz + 2 - (i % 3), Blocks.BARREL);
                set(cx - 3, y + 1, cz + 3, Blocks.CAKE); // the feast
                set(cx - 4, y + 1, cz + 3, Blocks.JUKEBOX);
            }
            // The brazier circle is a radius-5 ring shifted 10 blocks along z, centred on the
            // avenue at z + 10. It is not filtered through clear(), so its braziers stand on the
            // avenue itself.
            case HESTIA -> {
                // a brazier circle on the avenue, spruce trees, flowers, a smoker and furnace
                ring(c, 5, 8, (px, pz) -> set(px, y + 1, pz + 10, ModBlocks.BRAZIER.get().defaultBlockState()));
                // Seven spruce trees of height 4 at radius 17.
                ring(c, 17, 7, (px, pz) -> { if (clear(px, pz, c)) tree(px, pz, Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 4, r); });
                flowers(c, r, 70, Blocks.POPPY, Blocks.ORANGE_TULIP, Blocks.DANDELION);
                set(cx + 4, y + 1, cz + 3, Blocks.SMOKER);
                set(cx - 4, y + 1, cz + 3, Blocks.FURNACE);
            }
            case HADES -> {
                // a ring moat, soul-brazier posts, and scattered wither roses
                for (int x = -25; x <= 25; x++)
                    for (int z = -25; z <= 25; z++) {
                        double d = Math.sqrt(x * x + z * z);
                        // The moat annulus 14 < d < 16 lies two blocks farther out than
                        // POSEIDON's.
                        if (d > 14 && d < 16 && clear(cx + x, cz + z, c))
                            set(cx + x, y, cz + z, Blocks.WATER);
                    }
                ring(c, 19, 12, (px, pz) -> {
                    if (!clear(px, pz, c)) return;
                    set(px, y + 1, pz, Blocks.POLISHED_BLACKSTONE_WALL);
                    set(px, y + 2, pz, ModBlocks.SOUL_BRAZIER.get().defaultBlockState());
                });
                // Forty attempts; a rose is planted only on the soul-soil top with air above, so
                // columns already given a moat or a post are skipped.
                for (int i = 0; i < 40; i++) {
                    int x = cx + r.nextInt(45) - 22, z = cz + r.nextInt(45) - 22;
                    if (clear(x, z, c) && currentLevel.getBlockState(new BlockPos(x, y, z)).is(Blocks.SOUL_SOIL)
                            && currentLevel.getBlockState(new BlockPos(x, y + 1, z)).isAir())
                        set(x, y + 1, z, Blocks.WITHER_ROSE);
                }
            }
        }
    }

}
