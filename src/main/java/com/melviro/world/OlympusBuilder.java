package com.melviro.world;

import com.melviro.MelviRo;
import com.melviro.god.God;
import com.melviro.registry.ModBlocks;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Procedurally constructs Mount Olympus — a sculpted mountain, a stepped dais,
 * and the seat of every god — by queueing block placements in {@link #plan}
 * and draining them a fixed amount per call to {@link #tick}.
 *
 * <p>{@link WorldState#hallVersion} records the version that was built; the
 * build runs again while it is below {@link #VERSION}.
 */
public final class OlympusBuilder {

    /** Written to {@link WorldState#hallVersion} once the build has completed. */
    public static final int VERSION = 2;

    /**
     * At most this many placements per tick call.
     */
    private static final int PER_TICK = 6000;
    /** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE — no neighbour or shape updates while placing. */
    private static final int FLAGS = 18;

    private OlympusBuilder() {}

    private record Placement(BlockPos pos, BlockState state) {}

    private static final ArrayDeque<Placement> QUEUE = new ArrayDeque<>();
    private static boolean building;

    /** World shutdown: drops an unfinished build, so the next world plans its own. */
    public static void clear() {
        QUEUE.clear();
        building = false;
    }

    public static boolean isReady(MinecraftServer server) {
        // Both checks are needed: no rebuild in progress, and the saved build is current.
        return !building && WorldState.get(server).hallVersion >= VERSION;
    }

    public static boolean isBuilding() {
        return building;
    }

    /** Forces the hall chunks and starts the build if the saved version is older than {@link #VERSION}. */
    public static void ensureBuilt(MinecraftServer server) {
        ServerLevel olympus = server.getLevel(ModDimensions.OLYMPUS);
        if (olympus == null) {
            MelviRo.LOGGER.error("Olympus dimension is missing! Is the datapack broken?");
            return;
        }

        // Keep the hall's chunks loaded.
        forceHallChunks(olympus);

        // A running build is never replanned.
        if (WorldState.get(server).hallVersion >= VERSION || building) return;

        MelviRo.LOGGER.info("Constructing Mount Olympus...");
        // The queue is static and never saved, so a restart or a build stopped by a missing
        // dimension leaves hallVersion below VERSION and the whole plan is queued again here;
        // clearing first drops any leftovers.
        QUEUE.clear();
        plan(olympus.random);
        building = true;
    }

    private static void forceHallChunks(ServerLevel olympus) {
        for (int cx = -1; cx <= 0; cx++) {
            for (int cz = -2; cz <= 1; cz++) {
                olympus.setChunkForced(cx, cz, true);
            }
        }
    }

    /** Drain the queue a controlled amount per tick. */
    public static void tick(MinecraftServer server) {
        if (!building) return;
        ServerLevel olympus = server.getLevel(ModDimensions.OLYMPUS);
        if (olympus == null) {
            // The build stops but hallVersion stays old, so the next ensureBuilt call plans and
            // starts over.
            building = false;
            return;
        }
        for (int i = 0; i < PER_TICK && !QUEUE.isEmpty(); i++) {
            Placement p = QUEUE.poll();
            olympus.setBlock(p.pos, p.state, FLAGS);
        }
        // hallVersion is written only once every queued block is placed, so a partial build never
        // counts as done.
        if (QUEUE.isEmpty()) {
            building = false;
            WorldState state = WorldState.get(server);
            state.hallVersion = VERSION;
            state.setDirty();
            MelviRo.LOGGER.info("Mount Olympus is complete. The gods are seated.");
        }
    }

    // ───────────────────────── helpers ─────────────────────────

    private static void set(int x, int y, int z, BlockState s) {
        QUEUE.add(new Placement(new BlockPos(x, y, z), s));
    }

    private static void set(int x, int y, int z, Block b) {
        set(x, y, z, b.defaultBlockState());
    }

    private static void set(BlockPos p, BlockState s) {
        // The copy keeps a queued placement fixed even if the caller goes on to move a mutable
        // position.
        QUEUE.add(new Placement(p.immutable(), s));
    }

    // ───────────────────────── the plan ─────────────────────────

    private static void plan(RandomSource r) {
        // Placements drain in queue order, so a later stage overwrites an earlier one at the same
        // spot: the bridge overwrites floor blocks near the gate, and the shaft's air overwrites
        // the floor and rock under the pit.
        mountain(r);
        clouds(r);
        floor();
        dais();
        for (God g : God.values()) {
            OlympusLayout.Seat seat = OlympusLayout.seat(g);
            // Gods without a seat get no throne; Zeus is left to zeusThrone.
            if (seat != null && g != God.ZEUS) throne(g, seat);
        }
        zeusThrone();   // Zeus's throne is built separately
        colonnade();
        braziers();
        backdrop();
        hadesPit();
        gateAndBridge();
        feastTable();
    }

    // ── the mountain — a sculpted dome, rock to cap to peak-snow ──

    /** Smooth continuous noise so the slopes are organic, not blocky. */
    private static double noise(double x, double z) {
        // The three terms together stay within plus or minus 9 (2.5 + 2.5 + 4).
        return Math.sin(x * 0.11 + Math.cos(z * 0.07) * 2.0) * 2.5
            + Math.cos(z * 0.13 + Math.sin(x * 0.05) * 3.0) * 2.5
            + Math.sin((x + z) * 0.04) * 4.0;
    }

    private static void mountain(RandomSource r) {
        // Same height as the floor; the plateau top sits one block below it.
        final int fy = 99;
        final int maxR = 112;
        for (int x = -maxR; x <= maxR; x++) {
            for (int z = -maxR; z <= maxR; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > maxR) continue;
                double top = d <= 35
                    ? fy - 1
                    : fy - (d - 35) * 1.05 + noise(x, z) * Math.min(1.0, (d - 35) / 12.0);
                int t = (int) Math.floor(top);
                // Near the rim the surface falls to about 18 plus or minus 9 (d = 112), so some
                // edge columns drop out here.
                if (t < 16) continue;   // skip columns that fall too low
                // Thicker under the plateau (d <= 35), a thin shell on the slopes.
                int thickness = d <= 35 ? 5 : 3;
                // A column never goes below y 11, whatever its thickness.
                for (int y = t; y > t - thickness && y > 10; y--) {
                    BlockState s;
                    // Only the top block of a slope column gets a surface block; plateau columns
                    // are rock all the way through, with the floor laid on top at y 99.
                    if (y == t && d > 35) {
                        // Snow above 70; between 59 and 70 one column in three turns to snow;
                        // lower down one in five is coarse dirt.
                        s = t > 70 ? Blocks.SNOW_BLOCK.defaultBlockState()
                            : r.nextInt(5) == 0 ? Blocks.COARSE_DIRT.defaultBlockState()
                            : Blocks.STONE.defaultBlockState();
                        if (t > 58 && t <= 70 && r.nextInt(3) == 0) {
                            s = Blocks.SNOW_BLOCK.defaultBlockState();   // snow line
                        }
                    } else {
                        // Roughly 60% stone, 20% andesite, 10% calcite, 10% diorite.
                        int k = r.nextInt(10);
                        s = k < 6 ? Blocks.STONE.defaultBlockState()
                            : k < 8 ? Blocks.ANDESITE.defaultBlockState()
                            : k < 9 ? Blocks.CALCITE.defaultBlockState()
                            : Blocks.DIORITE.defaultBlockState();
                    }
                    set(x, y, z, s);
                }
            }
        }
    }

    /** Scattered ellipsoid clouds around the mountain, with ragged edges. */
    private static void clouds(RandomSource r) {
        for (int i = 0; i < 70; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            // Centres lie 55 to 175 blocks out, at heights 50 to 63.
            double dist = 55 + r.nextDouble() * 120;
            int cx = (int) (Math.cos(a) * dist);
            int cz = (int) (Math.sin(a) * dist);
            int cy = 50 + r.nextInt(14);
            // The radii are never below 2, so the divisions below never divide by zero.
            int rx = 5 + r.nextInt(9), ry = 2 + r.nextInt(2), rz = 4 + r.nextInt(7);
            for (int x = -rx; x <= rx; x++) {
                for (int y = -ry; y <= ry; y++) {
                    for (int z = -rz; z <= rz; z++) {
                        double e = (double) (x * x) / (rx * rx)
                            + (double) (y * y) / (ry * ry)
                            + (double) (z * z) / (rz * rz);
                        // Points outside the ellipsoid are skipped; in its outer shell (e at least
                        // 0.75) about one in three are dropped to roughen the edge.
                        if (e > 1 || (e >= 0.75 && r.nextInt(3) == 0)) continue;
                        set(cx + x, cy + y, cz + z,
                            y < 0 ? Blocks.WHITE_WOOL
                            : r.nextInt(8) == 0 ? Blocks.WHITE_CONCRETE_POWDER : Blocks.WHITE_WOOL);
                    }
                }
            }
        }
    }

    // ── the floor — terraced marble, a golden road, a central inlay ──

    private static void floor() {
        final int y = 99;
        for (int x = -35; x <= 35; x++) {
            for (int z = -35; z <= 35; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 34.5) continue;
                BlockState s;
                // The road rectangle takes priority over the lip and terrace ring wherever they
                // overlap.
                boolean golden = x >= -9 && x <= 9 && z >= -14 && z <= 13;
                if (golden) {
                    // Golden road up to the dais: quartz-brick border, quartz
                    // lattice, sea lanterns along both sides.
                    boolean border = x == -9 || x == 9 || z == -14 || z == 13;
                    // floorMod keeps the diagonal lattice unbroken across negative coordinates,
                    // where % would give negative remainders.
                    boolean lattice = Math.floorMod(x + z, 6) == 0 || Math.floorMod(x - z, 6) == 0;
                    s = border ? Blocks.QUARTZ_BRICKS.defaultBlockState()
                        : lattice ? Blocks.SMOOTH_QUARTZ.defaultBlockState()
                        : Blocks.GOLD_BLOCK.defaultBlockState();
                    if ((x == -8 || x == 8) && Math.floorMod(z, 4) == 0) {
                        s = Blocks.SEA_LANTERN.defaultBlockState();
                    }
                } else if (d > 33.3) {
                    s = Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();   // the lip
                } else if (Math.abs(d - 20.0) < 0.6) {
                    s = Blocks.QUARTZ_BRICKS.defaultBlockState();           // terrace ring
                } else {
                    s = Blocks.SMOOTH_QUARTZ.defaultBlockState();
                }
                set(x, y, z, s);
            }
        }
        // Round inlay near the centre.
        for (int x = -3; x <= 3; x++) {
            for (int z = -1; z <= 5; z++) {
                // The inlay is centred on (0, 2), inside the road, and overwrites it because it is
                // queued later.
                double d = Math.sqrt(x * x + (z - 2) * (z - 2));
                if (d > 2.6) continue;
                set(x, y, z, d < 0.8 ? Blocks.GLOWSTONE
                    : d < 1.8 ? Blocks.CHISELED_QUARTZ_BLOCK : Blocks.QUARTZ_PILLAR);
            }
        }
    }

    private static BlockState stairs(Block stair, Direction facing) {
        return stair.defaultBlockState().setValue(StairBlock.FACING, facing);
    }

    // ── the dais — three steps up ──

    private static void dais() {
        final int fy = OlympusLayout.FLOOR_Y;
        for (int level = 0; level < 3; level++) {
            int y = fy + level;
            int hw = 4 - level;               // half-width 4/3/2
            // Each step is narrower and ends one block further north; its stairs sit one block
            // south of its front edge, on the step below.
            int zFront = -14 - level;         // front edge -14/-15/-16
            for (int x = -hw; x <= hw; x++) {
                for (int z = -22; z <= zFront; z++) {
                    boolean edge = x == -hw || x == hw || z == zFront;
                    set(x, y, z, edge ? Blocks.CHISELED_QUARTZ_BLOCK : Blocks.SMOOTH_QUARTZ);
                }
            }
            // Stairs in front of each step.
            for (int x = -1; x <= 1; x++) {
                set(x, y, zFront + 1, stairs(Blocks.QUARTZ_STAIRS, Direction.NORTH));
            }
        }
        // Carpet along the top step.
        for (int z = -21; z <= -16; z++) {
            set(0, fy + 3, z, Blocks.YELLOW_CARPET);
        }
    }

    // ── per-god palettes ──

    private static Palette palette(God g) {
        // An exhaustive switch over God: a new god will not compile without a palette.
        return switch (g) {
            case ZEUS -> new Palette(Blocks.SMOOTH_QUARTZ_STAIRS, Blocks.GOLD_BLOCK,
                Blocks.GOLD_BLOCK, Blocks.LIGHTNING_ROD.defaultBlockState(), Blocks.YELLOW_CARPET);
            case HERA -> new Palette(Blocks.PURPUR_STAIRS, Blocks.PURPUR_PILLAR,
                Blocks.AMETHYST_BLOCK,
                Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.UP),
                Blocks.PURPLE_CARPET);
            case POSEIDON -> new Palette(Blocks.PRISMARINE_BRICK_STAIRS, Blocks.DARK_PRISMARINE,
                Blocks.PRISMARINE_BRICKS, Blocks.SEA_LANTERN.defaultBlockState(), Blocks.CYAN_CARPET);
            case DEMETER -> new Palette(Blocks.MOSSY_STONE_BRICK_STAIRS, Blocks.HAY_BLOCK,
                Blocks.MOSS_BLOCK, Blocks.HAY_BLOCK.defaultBlockState(), Blocks.LIME_CARPET);
            case ATHENA -> new Palette(Blocks.POLISHED_ANDESITE_STAIRS, Blocks.BOOKSHELF,
                Blocks.IRON_BLOCK, Blocks.LANTERN.defaultBlockState(), Blocks.LIGHT_GRAY_CARPET);
            case APOLLO -> new Palette(Blocks.SMOOTH_SANDSTONE_STAIRS, Blocks.RAW_GOLD_BLOCK,
                Blocks.GOLD_BLOCK, Blocks.SHROOMLIGHT.defaultBlockState(), Blocks.ORANGE_CARPET);
            case ARTEMIS -> new Palette(Blocks.BIRCH_STAIRS, Blocks.BIRCH_LOG,
                Blocks.STRIPPED_BIRCH_LOG, Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState(), Blocks.WHITE_CARPET);
            case ARES -> new Palette(Blocks.RED_NETHER_BRICK_STAIRS, Blocks.RED_NETHER_BRICKS,
                Blocks.POLISHED_BLACKSTONE, Blocks.MAGMA_BLOCK.defaultBlockState(), Blocks.RED_CARPET);
            // Persistent, so the leaves do not decay away from logs.
            case APHRODITE -> new Palette(Blocks.CHERRY_STAIRS, Blocks.PINK_CONCRETE,
                Blocks.CHERRY_PLANKS, Blocks.CHERRY_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true),
                Blocks.PINK_CARPET);
            case HEPHAESTUS -> new Palette(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Blocks.POLISHED_BLACKSTONE_BRICKS,
                Blocks.WAXED_COPPER_BLOCK, Blocks.ANVIL.defaultBlockState(), Blocks.BROWN_CARPET);
            case HERMES -> new Palette(Blocks.SMOOTH_QUARTZ_STAIRS, Blocks.CALCITE,
                Blocks.EMERALD_BLOCK, Blocks.END_ROD.defaultBlockState(), Blocks.GREEN_CARPET);
            case DIONYSUS -> new Palette(Blocks.DARK_OAK_STAIRS, Blocks.PURPLE_TERRACOTTA,
                Blocks.DARK_OAK_PLANKS, Blocks.BARREL.defaultBlockState(), Blocks.MAGENTA_CARPET);
            case HESTIA -> new Palette(Blocks.BRICK_STAIRS, Blocks.BRICKS,
                Blocks.ORANGE_TERRACOTTA, ModBlocks.BRAZIER.get().defaultBlockState(), Blocks.RED_CARPET);
            case HADES -> new Palette(Blocks.BLACKSTONE_STAIRS, Blocks.CRYING_OBSIDIAN,
                Blocks.BLACKSTONE, Blocks.SOUL_LANTERN.defaultBlockState(), Blocks.BLACK_CARPET);
        };
    }

    /**
     * top is a full BlockState because several tops need a property set.
     */
    private record Palette(Block stair, Block back, Block accent, BlockState top, Block carpet) {}

    // ── the thrones — one seat per god ──

    /**
     * A three-sided throne faced the way the seat faces: stair seat, tall
     * backrest with wings, arm blocks, carpeted approach.
     */
    public static void throne(God g, OlympusLayout.Seat seat) {
        Palette p = palette(g);
        BlockPos s = seat.seat();
        Direction f = seat.faces();
        Direction back = f.getOpposite();
        Direction right = f.getClockWise();

        // Seat.
        set(s, stairs(p.stair, back));

        // The backrest is one block behind the seat; the seat stair faces it, so its tall half is
        // against the back.
        BlockPos b = s.relative(back);
        // Backrest, topped with the god's block.
        for (int y = 0; y < 3; y++) set(b.above(y), p.back.defaultBlockState());
        set(b.above(3), p.top);

        // Arms.
        for (Direction side : new Direction[]{right, right.getOpposite()}) {
            set(s.relative(side), p.accent.defaultBlockState());
            // The wings stand beside the backrest, two blocks high, next to the arm blocks.
            BlockPos bs = b.relative(side);
            set(bs, p.back.defaultBlockState());
            set(bs.above(), p.back.defaultBlockState());
        }

        // Carpeted approach.
        for (int i = 1; i <= 2; i++) set(s.relative(f, i), p.carpet.defaultBlockState());
    }

    /**
     * Re-lays one god's throne directly on the given level. While a full build
     * is running the blocks are left in the queue for {@link #tick} instead.
     */
    public static void rebuildThrone(ServerLevel level, God g) {
        OlympusLayout.Seat seat = OlympusLayout.seat(g);
        if (seat == null) return;
        throne(g, seat);
        // drain the queue immediately — a throne is only a few dozen blocks
        while (!QUEUE.isEmpty() && !building) {
            Placement pl = QUEUE.poll();
            level.setBlock(pl.pos, pl.state, Block.UPDATE_ALL);
        }
    }

    private static void zeusThrone() {
        Palette p = palette(God.ZEUS);
        BlockPos s = OlympusLayout.ZEUS_SEAT;
        set(s, stairs(p.stair, Direction.NORTH));
        // Golden backrest, tallest in the middle, with a lightning rod on top.
        for (int x = -1; x <= 1; x++) {
            int h = x == 0 ? 4 : 3;
            for (int y = 0; y < h; y++) {
                set(s.getX() + x, s.getY() + y, s.getZ() - 1, Blocks.GOLD_BLOCK.defaultBlockState());
            }
        }
        set(s.getX(), s.getY() + 4, s.getZ() - 1, Blocks.LIGHTNING_ROD.defaultBlockState());
        set(s.getX() - 1, s.getY(), s.getZ(), Blocks.GOLD_BLOCK.defaultBlockState());
        set(s.getX() + 1, s.getY(), s.getZ(), Blocks.GOLD_BLOCK.defaultBlockState());
        set(s.getX() - 1, s.getY() + 1, s.getZ(), Blocks.LIGHTNING_ROD.defaultBlockState());
        set(s.getX() + 1, s.getY() + 1, s.getZ(), Blocks.LIGHTNING_ROD.defaultBlockState());
    }

    // ── the colonnade — a ring of columns and the entablature they carry ──

    private static void colonnade() {
        final int fy = OlympusLayout.FLOOR_Y;
        for (int i = 0; i < 24; i++) {
            double a = Math.toRadians(i * 15);
            int x = (int) Math.round(Math.sin(a) * 30);
            int z = (int) Math.round(Math.cos(a) * 30);
            // With 15° spacing at radius 30, this skips the three columns at 345°, 0° and 15°
            // ((-8, 29), (0, 30), (8, 29)), opening the ring toward the gate.
            if (z > 26 && Math.abs(x) < 9) continue;   // leave an opening at the gate
            set(x, fy, z, Blocks.CHISELED_QUARTZ_BLOCK);
            for (int y = 1; y <= 8; y++) set(x, fy + y, z, Blocks.QUARTZ_PILLAR);
            set(x, fy + 9, z, Blocks.CHISELED_QUARTZ_BLOCK);
            set(x, fy + 10, z, Blocks.GOLD_BLOCK);
        }
        // The entablature ring the columns carry.
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (Math.abs(d - 30) > 0.75) continue;
                // A narrower gap than the columns', so the slabs still span the columns at x =
                // plus or minus 15 and beyond.
                if (z > 26 && Math.abs(x) < 6) continue;
                set(x, fy + 11, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState()
                    .setValue(SlabBlock.TYPE, SlabType.BOTTOM));
            }
        }
    }

    // ── the braziers — eight fires on quartz pedestals ──

    private static void braziers() {
        final int fy = OlympusLayout.FLOOR_Y;
        for (int i = 0; i < 8; i++) {
            // The 22.5° offset sets the braziers between the axes, e.g. the first at (10, 23).
            double a = Math.toRadians(22.5 + i * 45);
            int x = (int) Math.round(Math.sin(a) * 25);
            int z = (int) Math.round(Math.cos(a) * 25);
            set(x, fy, z, Blocks.CHISELED_QUARTZ_BLOCK);
            set(x, fy + 1, z, Blocks.QUARTZ_PILLAR);
            set(x, fy + 2, z, ModBlocks.BRAZIER.get().defaultBlockState());
        }
    }

    // ── the backdrop — a golden sun disc with rays behind the dais ──

    private static void backdrop() {
        // A vertical disc in the plane z = -27, centred on y 114.
        final int cy = 114, z = -27;
        for (int x = -12; x <= 12; x++) {
            for (int y = -12; y <= 12; y++) {
                double d = Math.sqrt(x * x + y * y);
                double ang = Math.toDegrees(Math.atan2(y, x));
                // The angle folded into 30° sectors; above 12.5 means within 2.5° of a sector
                // edge, giving twelve rays.
                double toRay = Math.abs(((ang % 30.0) + 30.0) % 30.0 - 15.0);
                if (d >= 6.6 && d < 7.7) set(x, cy + y, z, Blocks.GOLD_BLOCK);
                else if (d >= 5.7 && d < 6.6) set(x, cy + y, z, Blocks.GLOWSTONE);
                else if (d >= 8.6 && d < 11.8 && toRay > 12.5) {
                    set(x, cy + y, z, d < 10.2 ? Blocks.GOLD_BLOCK : Blocks.RAW_GOLD_BLOCK);
                }
            }
        }
    }

    // ── the pit — Hades's shaft down from the floor ──

    private static void hadesPit() {
        BlockPos c = OlympusLayout.HADES_PIT;
        // Mouth frame 5×5 with soul braziers; the inside is cleared down to y 51.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                boolean rim = Math.abs(x) == 2 || Math.abs(z) == 2;
                if (rim) {
                    set(c.getX() + x, c.getY(), c.getZ() + z, Blocks.POLISHED_BLACKSTONE_BRICKS);
                    // On the rim this picks the corners and the middle of each side, eight
                    // braziers; a negative odd sum gives -1 and is skipped as well.
                    if ((x + z) % 2 == 0) {
                        set(c.getX() + x, c.getY() + 1, c.getZ() + z,
                            ModBlocks.SOUL_BRAZIER.get().defaultBlockState());
                    }
                } else {
                    // Only the 3×3 inside is cleared, from the mouth down to y 51.
                    for (int y = c.getY(); y > 50; y--) {
                        set(c.getX() + x, y, c.getZ() + z, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
        // Shaft walls down to y 51.
        for (int y = c.getY() - 1; y > 50; y--) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    if (Math.abs(x) != 2 && Math.abs(z) != 2) continue;
                    set(c.getX() + x, y, c.getZ() + z,
                        y % 7 == 0 ? Blocks.CRYING_OBSIDIAN : Blocks.BLACKSTONE);
                }
            }
        }
    }

    // ── the gate and the bridge ──

    private static void gateAndBridge() {
        final int fy = OlympusLayout.FLOOR_Y;
        final int gz = OlympusLayout.GATE_Z;
        // Columns and arch at the foot of the bridge.
        for (int side : new int[]{-5, 5}) {
            set(side, fy, gz, Blocks.CHISELED_QUARTZ_BLOCK);
            for (int y = 1; y <= 10; y++) set(side, fy + y, gz, Blocks.QUARTZ_PILLAR);
            set(side, fy + 11, gz, Blocks.GOLD_BLOCK);
        }
        for (int x = -6; x <= 6; x++) {
            set(x, fy + 12, gz, Math.abs(x) <= 1 ? Blocks.GOLD_BLOCK : Blocks.SMOOTH_QUARTZ);
        }
        set(0, fy + 13, gz, Blocks.LIGHTNING_ROD.defaultBlockState());

        // The bridge, centred on x=0, running from the gate out to z=72.
        for (int z = gz - 2; z <= OlympusLayout.BRIDGE_END_Z; z++) {
            for (int x = -2; x <= 2; x++) {
                BlockState s = x == 0 ? Blocks.GOLD_BLOCK.defaultBlockState()
                    : Blocks.SMOOTH_QUARTZ.defaultBlockState();
                // Sea lanterns along the centre every fifth block.
                if (x == 0 && z % 5 == 0) s = Blocks.SEA_LANTERN.defaultBlockState();
                set(x, fy - 1, z, s);
            }
            // Cloud-wool edges on both sides, ragged on top.
            for (int side : new int[]{-3, 3}) {
                set(side, fy - 1, z, Blocks.WHITE_WOOL);
                // About a third of the upper edge blocks are left out, for a ragged top.
                if (Math.floorMod(z * 7 + side, 3) != 0) set(side, fy, z, Blocks.WHITE_WOOL);
                set(side + Integer.signum(side), fy - 2, z, Blocks.WHITE_WOOL);
            }
            // Lanterns every eighth block.
            if (z % 8 == 0) {
                for (int side : new int[]{-3, 3}) {
                    set(side, fy + 1, z, Blocks.LANTERN.defaultBlockState());
                }
            }
        }
        // Golden landing at the far end (z=72).
        int endZ = OlympusLayout.BRIDGE_END_Z;
        // The landing is queued last, so it overwrites the bridge and wool edges in its rows.
        for (int x = -3; x <= 3; x++) {
            for (int z = endZ - 2; z <= endZ; z++) {
                set(x, fy - 1, z, Blocks.GOLD_BLOCK);
            }
        }
    }

    // ── the feast table — slabs and cakes ──

    private static void feastTable() {
        final int fy = OlympusLayout.FLOOR_Y;
        for (int z = 18; z <= 23; z++) {
            set(17, fy, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
            set(18, fy, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        }
        set(17, fy + 1, 19, Blocks.CAKE);
        set(18, fy + 1, 21, Blocks.CAKE);
        set(17, fy + 1, 22, Blocks.CANDLE_CAKE.defaultBlockState());
    }
}
