/*
 * Writes a fixed underworld area into a ServerLevel along a route running south: the arrival
 * platform, a river basin, the far shore, a queue, a gate wall, a meadow, a ramp and an exit pad.
 * On a fresh build it then spawns characters and wolves. build() stores the level and fresh flag
 * in static fields that every placement helper reads, so the helpers work only inside build(). One
 * RandomSource with a fixed seed passes through the sections in a fixed order, so reordering
 * sections or adding draws changes every later random choice. Iron bars collected by set() have
 * their shapes recomputed once every section is placed.
 */
package com.melviro.world;

import com.melviro.block.GateBeamBlockEntity;
import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.WorshipperEntity;
import com.melviro.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Builds the underworld layout and, on a fresh build, places its inhabitants.
 */
public final class UnderworldBuilder
{
    public static final int VERSION = 1;
    /**
     * Ground height for the whole layout: most floors are placed at Y, decorations at Y + 1 and
     * above, and the river water fills Y - 4 to Y - 1.
     */
    static final int Y = 64;

    private UnderworldBuilder() {}

    public static final Vec3 ARRIVAL = new Vec3(0.5, 65, 0.5);
    /**
     * Charon's spawn point, on the pier planks (x -1 to 1, z 7 to 13) that arrival() lays and
     * styx() leaves in place.
     */
    static final Vec3 CHARON_HOME = new Vec3(1.5, 65, 11.5);
    static final Vec3 BOAT_START = new Vec3(0.5, 63.8, 14.5);
    static final Vec3 BOAT_END = new Vec3(0.5, 63.8, 42.6);
    static final Vec3 FAR_DOCK = new Vec3(0.5, 65, 46.5);
    /**
     * The gate wall row at z 72 separates the two floors: farShore() sets its top layer only up to
     * z 71, and meadow() starts at z 73.
     */
    static final BlockPos GATE = new BlockPos(0, 65, 72);
    static final BlockPos EXIT = new BlockPos(0, 65, 114);
    /**
     * Both boulder heights sit 0.25 above the ramp surface that sisyphusHill() computes: at z 83,
     * h is 1 and the top is at 66; at z 105, h is 12 and the top is at 77.
     */
    static final Vec3 BOULDER_BOTTOM = new Vec3(17.5, 66.25, 83.5);
    static final Vec3 BOULDER_TOP = new Vec3(17.5, 77.25, 105.5);
    /**
     * Sits on the plank counter that queue() lays at Y + 1 along z 67.
     */
    static final BlockPos NOW_SERVING = new BlockPos(10, 66, 67);

    /**
     * Non-null only while build() runs; the finally block resets it.
     */
    private static ServerLevel currentLevel;
    /**
     * Read by arrival() to decide whether the lost-property barrel is placed at all.
     */
    private static boolean freshBuild;
    /** Iron bars placed during this build; their connections are recomputed once the whole
     *  build is done. */
    private static final List<BlockPos> connectors = new ArrayList<>();

    /**
     * The flags skip neighbour shape updates, so connecting blocks keep the state they were placed
     * with; that is why iron bars are queued here for a later recomputation.
     */
    private static void set(int x, int y, int z, BlockState state)
    {
        var pos = new BlockPos(x, y, z);
        currentLevel.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        // Only iron bars are recorded; fences and walls placed through set() keep the state passed
        // in.
        if (state.getBlock() instanceof net.minecraft.world.level.block.IronBarsBlock) connectors.add(pos);
    }

    private static void set(int x, int y, int z, Block block)
    {
        set(x, y, z, block.defaultBlockState());
    }

    /**
     * Bounds are inclusive on every axis, and nothing is placed if a low bound exceeds its high
     * bound. For example, fill(-1, Y, 44, 1, Y, 46, ...) places 3 × 1 × 3 = 9 blocks.
     */
    private static void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block)
    {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    set(x, y, z, block);
    }

    /**
     * Writes at most four lines to the front face. Extra lines are dropped, and missing lines stay
     * blank; NOW_SERVING passes five lines, so its last empty string is ignored.
     */
    static void sign(BlockPos pos, int rotation, String... lines)
    {
        currentLevel.setBlock(pos,
            Blocks.DARK_OAK_SIGN.defaultBlockState().setValue(StandingSignBlock.ROTATION, rotation), Block.UPDATE_CLIENTS);
        // The text is set only if a sign block entity actually exists at the position.
        if (currentLevel.getBlockEntity(pos) instanceof SignBlockEntity sign)
        {
            var text = new SignText();
            for (int i = 0; i < Math.min(4, lines.length); i++)
                text = text.setMessage(i, net.minecraft.network.chat.Component.literal(lines[i]));
            sign.setText(text, true);
        }
    }

    /**
     * Sections run north to south, and later ones overwrite earlier ones. styx() replaces the
     * arrival platform's z 6 row with its shore, and farShore() overwrites the dock, so it lays
     * the dock again.
     */
    public static void build(net.minecraft.server.level.ServerLevel level, boolean fresh)
    {
        currentLevel = level;
        freshBuild = fresh;
        try
        {
            // A fixed seed gives the same terrain, rock placement, looks and wanderer spots on
            // every build, as long as the sections draw in the same order.
            var r = RandomSource.create(4209331);
            arrival();
            styx(r);
            farShore(r);
            queue();
            gate();
            meadow(r);
            sisyphusHill(r);
            exit();
            // Recompute iron bar connections now that all their neighbours exist.
            for (var pos : connectors)
                currentLevel.setBlock(pos,
                    Block.updateFromNeighbourShapes(currentLevel.getBlockState(pos), currentLevel, pos),
                    Block.UPDATE_CLIENTS);
            // Entities are spawned only on a fresh build, so a rebuild with fresh false adds no
            // second set of characters or wolves.
            if (fresh) inhabit(level, r);
        }
        finally
        {
            // Runs even if a section throws, so the next call never sees a stale level or leftover
            // bar positions.
            currentLevel = null;
            connectors.clear();
        }
    }

    // ---------- 1. THE ARRIVAL ----------

    private static void arrival()
    {
        // Builds a 13 × 3 × 13 blackstone slab from y 62 to 64; its top layer is then replaced by
        // the checkerboard.
        fill(-6, Y - 2, -6, 6, Y, 6, Blocks.BLACKSTONE);
        // Java's % keeps the sign, so odd negative sums give -1, not 0. Cells such as (-1, 0) and
        // (1, 0) are both cracked, and the checkerboard stays consistent across zero.
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++)
                set(x, Y, z, (x + z) % 2 == 0 ? Blocks.POLISHED_BLACKSTONE_BRICKS : Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS);
        for (int[] c : new int[][]{{-6, -6}, {6, -6}, {-6, 6}, {6, 6}})
        {
            set(c[0], Y + 1, c[1], Blocks.POLISHED_BLACKSTONE_WALL);
            set(c[0], Y + 2, c[1], ModBlocks.SOUL_BRAZIER.get());
        }

        sign(new BlockPos(-2, Y + 1, 4), 8, "Welcome to the", "UNDERWORLD", "Please take", "a number.");
        sign(new BlockPos(2, Y + 1, 4), 8, "OUT OF OFFICE", "Back in about", "1000 years.", "- H.");
        // When the build is not fresh, the barrel is not placed at all and the block at that spot
        // is left as it is; the sign beside it is placed either way.
        if (freshBuild) lostProperty(new BlockPos(-5, Y + 1, 3));
        sign(new BlockPos(-4, Y + 1, 3), 8, "LOST PROPERTY", "Please only take", "what's yours.", "(Nobody checks.)");
        sign(new BlockPos(4, Y + 1, 6), 8, "FERRY", "1 gold nugget", "No IOUs.", "No swimming.");

        // The pier, leaving south into the dark.
        fill(-1, Y, 7, 1, Y, 13, Blocks.DARK_OAK_PLANKS);
        // Posts stand at z 7, 10 and 13 on both sides of the pier.
        for (int z = 7; z <= 13; z += 3)
        {
            set(-2, Y, z, Blocks.DARK_OAK_LOG);
            set(2, Y, z, Blocks.DARK_OAK_LOG);
            set(-2, Y + 1, z, Blocks.DARK_OAK_FENCE);
            set(2, Y + 1, z, Blocks.DARK_OAK_FENCE);
        }
        set(2, Y + 2, 13, Blocks.SOUL_LANTERN); // the ferry's light, far down the pier
    }

    /**
     * Custom names show in italics by default, so italics are switched off; the lore is a single
     * grey line.
     */
    private static ItemStack named(Item item, int count, String name, String lore)
    {
        var s = new ItemStack(item, count);
        s.set(DataComponents.CUSTOM_NAME,
            Component.literal(name).withStyle(st -> st.withItalic(false)));
        s.set(DataComponents.LORE, new ItemLore(List.of(
            Component.literal(lore).withColor(0xA0A0A0))));
        return s;
    }

    /** The lost-property barrel, stocked only on a fresh build. */
    private static void lostProperty(BlockPos pos)
    {
        // Items go into slots 0, 2, 4, 6 and 8, leaving gaps between them.
        currentLevel.setBlock(pos,
            Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), Block.UPDATE_CLIENTS);
        if (currentLevel.getBlockEntity(pos) instanceof BarrelBlockEntity barrel)
        {
            barrel.setItem(0, named(Items.GOLD_NUGGET, 3, "Somebody's Ferry Fare", "They won't be needing it."));
            barrel.setItem(2, named(Items.BONE, 3, "Somebody's Bones", "Unclaimed."));
            barrel.setItem(4, named(Items.LEATHER_BOOTS, 1, "One Left Boot", "Beware the man with one boot."));
            barrel.setItem(6, named(Items.PAPER, 1, "An IOU", "I.O.U. one (1) ferry fare. - Odysseus"));
            barrel.setItem(8, named(Items.ROTTEN_FLESH, 1, "Somebody's Lunch", "Still warm. Somehow."));
        }
    }

    // ---------- 2. THE STYX ----------

    private static void styx(RandomSource r)
    {
        // Water basin with a blackstone rim.
        for (int x = -27; x <= 27; x++)
            for (int z = 6; z <= 44; z++)
            {
                // The rim is the outer ring of the 55 by 39 rectangle spanning x -27 to 27 and z 6
                // to 44.
                boolean rim = x == -27 || x == 27 || z == 6 || z == 44;
                // Soul soil lines the bottom at Y - 4 and water fills the three layers above it,
                // so the surface lies at Y - 1 and the Y layer is cleared to air.
                for (int y = Y - 4; y <= Y - 1; y++)
                {
                    if (rim) set(x, y, z, Blocks.BLACKSTONE);
                    else set(x, y, z, y == Y - 4 ? Blocks.SOUL_SOIL : Blocks.WATER);
                }
                // The pier check spans x -2 to 2, which covers both the planks and their posts, so
                // arrival()'s pier at Y survives the clearing.
                boolean pier = x >= -2 && x <= 2 && z <= 13; // keep the north landing clear
                if (!rim && !pier) set(x, Y, z, Blocks.AIR);
            }

        // Scattered rocks in the water, away from the ferry lane.
        for (int i = 0; i < 18; i++)
        {
            // x ranges over -24 to 24 and z over 16 to 41. Rocks with |x| below 4 are skipped,
            // leaving a lane from x -3 to 3, but those iterations still consume their two draws.
            int x = r.nextInt(49) - 24;
            int z = 16 + r.nextInt(26);
            if (Math.abs(x) >= 4)
            {
                set(x, Y - 1, z, Blocks.BLACKSTONE);
                // The slab's nextBoolean is drawn only for rocks that are placed.
                if (r.nextBoolean()) set(x, Y, z, Blocks.BLACKSTONE_SLAB);
            }
        }

        // Both shores, lined with braziers.
        for (int x = -26; x <= 26; x++)
        {
            set(x, Y, 6, Blocks.POLISHED_BLACKSTONE);
            set(x, Y, 44, Blocks.POLISHED_BLACKSTONE);
            // Matches x = ±6, ±12, ±18 and ±24, giving eight braziers per shore; x = 0 is excluded
            // by the |x| > 3 test.
            if (x % 6 == 0 && Math.abs(x) > 3)
            {
                set(x, Y + 1, 6, ModBlocks.SOUL_BRAZIER.get());
                set(x, Y + 1, 44, ModBlocks.SOUL_BRAZIER.get());
            }
        }
        // This dock crosses the south shore at z 44 and runs onto the far bank.
        fill(-1, Y, 44, 1, Y, 46, Blocks.DARK_OAK_PLANKS);
    }

    // ---------- 3. THE FAR SHORE ----------

    private static void farShore(RandomSource r)
    {
        // The blackstone base covers z 45 to 118. The random top layer (z up to 71) is one quarter
        // soul soil, then a third of the remainder basalt: 1/4 basalt and 1/2 blackstone overall.
        for (int x = -26; x <= 26; x++)
            for (int z = 45; z <= 118; z++)
            {
                set(x, Y - 1, z, Blocks.BLACKSTONE);
                // The second draw happens only when the first one misses, so the number of draws
                // per block varies.
                if (z <= 71) // north of the gate; the meadow sets its own floor
                {
                    set(x, Y, z, r.nextInt(4) == 0 ? Blocks.SOUL_SOIL : (r.nextInt(3) == 0 ? Blocks.BASALT : Blocks.BLACKSTONE));
                }
            }
        // Needed because the loop above overwrote z 45 and 46 of the dock with random floor.
        fill(-1, Y, 44, 1, Y, 46, Blocks.DARK_OAK_PLANKS); // same dock as in styx()
    }

    // ---------- 4. THE QUEUE ----------

    private static void queue()
    {
        // A walkway at x 10 between bar rails at x 9 and 11 runs from z 49 up to the counter at z
        // 67.
        for (int z = 49; z <= 66; z++)
        {
            set(9, Y + 1, z, Blocks.IRON_BARS);
            set(11, Y + 1, z, Blocks.IRON_BARS);
            set(10, Y, z, Blocks.POLISHED_BLACKSTONE_BRICKS);
            // z % 4 == 2 puts lantern pairs at z 50, 54, 58, 62 and 66.
            if (z % 4 == 2) { set(9, Y + 2, z, Blocks.SOUL_LANTERN); set(11, Y + 2, z, Blocks.SOUL_LANTERN); }
        }
        // NOW SERVING + the Clerk's booth.
        fill(8, Y + 1, 67, 12, Y + 1, 67, Blocks.DARK_OAK_PLANKS);
        set(8, Y + 2, 67, Blocks.SOUL_LANTERN);       // counter lantern
        set(12, Y + 2, 67, Blocks.LECTERN);           // the take-a-number lectern
        // Of the five lines, the sign keeps "NOW SERVING", the number, a blank line and "Thank you
        // for".
        sign(NOW_SERVING, 8, "NOW SERVING", "#4,209,331", "", "Thank you for", "");
        sign(new BlockPos(7, Y + 1, 48), 8, "QUEUE STARTS", "HERE", "Estimated wait:", "3,000 years");
    }

    // ---------- 5. THE GATE ----------

    private static void gate()
    {
        // The wall spans z 72 from Y to Y + 5. The crenellation on top uses x % 2, which is -1 for
        // odd negative x, so odd columns on both sides get air.
        for (int x = -26; x <= 26; x++)
        {
            set(x, Y, GATE.getZ(), Blocks.POLISHED_BLACKSTONE_BRICKS);
            for (int y = Y + 1; y <= Y + 5; y++) set(x, y, GATE.getZ(), Blocks.POLISHED_BLACKSTONE_BRICKS);
            set(x, Y + 6, GATE.getZ(), (x % 2 == 0) ? Blocks.POLISHED_BLACKSTONE_BRICK_WALL : Blocks.AIR);
        }
        // the barred way through
        for (int x = -1; x <= 1; x++)
            for (int y = Y + 1; y <= Y + 4; y++)
                set(x, y, GATE.getZ(), Blocks.IRON_BARS);
        // Pillars at x ±3 rise to Y + 7 and carry braziers at Y + 8, above the wall's top row.
        for (int px : new int[]{-3, 3})
        {
            for (int y = Y + 1; y <= Y + 7; y++) set(px, y, GATE.getZ(), Blocks.CHISELED_POLISHED_BLACKSTONE);
            set(px, Y + 8, GATE.getZ(), ModBlocks.SOUL_BRAZIER.get());
        }
        // Stands north of the wall at z 69, beside the spot where the wolves are spawned.
        sign(new BlockPos(5, Y + 1, GATE.getZ() - 3), 8, "CERBERUS", "(one dog)", "Good boy.", "- Management");
    }

    // ---------- 6. THE FIELDS OF ASPHODEL ----------

    private static void meadow(RandomSource r)
    {
        // The meadow floor is a third podzol, a third coarse dirt and a third moss: 1/3 podzol
        // first, then half of the remaining 2/3 each.
        Block[] flowers = {Blocks.WHITE_TULIP, Blocks.LILY_OF_THE_VALLEY, Blocks.AZURE_BLUET, Blocks.OXEYE_DAISY};
        for (int x = -26; x <= 26; x++)
            for (int z = 73; z <= 118; z++)
            {
                set(x, Y, z, r.nextInt(3) == 0 ? Blocks.PODZOL : (r.nextInt(2) == 0 ? Blocks.COARSE_DIRT : Blocks.MOSS_BLOCK));
                // The roll is drawn for every column, even bare ones, so the bare zones still
                // advance the shared random sequence.
                int roll = r.nextInt(100);
                // bare zones: the central lane, the Sisyphus hill, the area around the exit
                boolean bare = Math.abs(x) <= 1 || (x >= 12 && x <= 22 && z >= 79 && z <= 109) || (Math.abs(x) <= 3 && z >= 111);
                if (!bare)
                {
                    // A roll below 12 gives a flower (12 %), 12 to 14 a dead bush (3 %), and the
                    // rest nothing.
                    if (roll < 12) set(x, Y + 1, z, flowers[r.nextInt(flowers.length)]);
                    else if (roll < 15) set(x, Y + 1, z, Blocks.DEAD_BUSH);
                }
            }
        // path down the center
        for (int z = 73; z <= 112; z++) set(0, Y, z, Blocks.DIRT_PATH);
        // lantern posts along the way
        for (int z = 78; z <= 110; z += 8)
            for (int side : new int[]{-2, 2})
            {
                set(side, Y + 1, z, Blocks.DARK_OAK_FENCE);
                set(side, Y + 2, z, Blocks.SOUL_LANTERN);
            }

        // A row of stair seats, a bare log post with fence stubs, and the reserved sign.
        for (int x = -11; x <= -6; x++)
        {
            var step = Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.SOUTH);
            set(x, Y + 1, 90, step);
        }
        // The fence stubs beside the log are placed through set() but not requeued, so they keep
        // their unconnected default shape.
        for (int y = Y + 1; y <= Y + 6; y++) set(-13, y, 91, Blocks.STRIPPED_DARK_OAK_LOG);
        set(-12, Y + 5, 91, Blocks.DARK_OAK_FENCE);
        set(-14, Y + 6, 91, Blocks.DARK_OAK_FENCE);
        set(-13, Y + 6, 92, Blocks.DARK_OAK_FENCE);
        sign(new BlockPos(-5, Y + 1, 89), 8, "RESERVED", "for gods who", "died in a", "silly way");
    }

    // ---------- 7. SISYPHUS HILL ----------

    private static void sisyphusHill(RandomSource r)
    {
        // A ramp rising southward, with broken walls along both edges.
        for (int z = 80; z <= 108; z++)
        {
            // Java division truncates toward zero, so z = 80 gives (-1) / 2 = 0. The height grows
            // by one every two blocks (z = 83 gives 1, z = 99 gives 9) and caps at 12 from z = 105
            // on.
            int h = Math.min(12, Math.max(0, (z - 81) / 2));
            for (int x = 13; x <= 21; x++)
            {
                // The column is solid from Y to Y + h, with one block in five andesite.
                for (int y = Y; y <= Y + h; y++)
                    set(x, y, z, r.nextInt(5) == 0 ? Blocks.ANDESITE : Blocks.STONE);
                // Each edge block draws once: a third of them get a wall piece on top, and the
                // rest are cleared to air.
                if (x == 13 || x == 21) set(x, Y + h + 1, z, r.nextInt(3) == 0 ? Blocks.COBBLESTONE_WALL : Blocks.AIR);
            }
        }
        // Wall posts with lanterns every six blocks along both edges.
        for (int z = 84; z <= 106; z += 6)
        {
            int h = Math.min(12, Math.max(0, (z - 81) / 2));
            for (int x : new int[]{13, 21})
            {
                set(x, Y + h + 1, z, Blocks.COBBLESTONE_WALL);
                set(x, Y + h + 2, z, Blocks.SOUL_LANTERN);
            }
        }
        // x 12 lies in the meadow's bare hill margin, so no flower can sit under or beside the
        // sign.
        sign(new BlockPos(12, Y + 1, 82), 8, "SISYPHUS", "Do not help.", "(It never", "helps.)");
    }

    // ---------- 8. THE EXIT ----------

    private static void exit()
    {
        var e = EXIT;
        // The 3 by 3 pad spans x -1 to 1 and z 113 to 115.
        fill(e.getX() - 1, Y, e.getZ() - 1, e.getX() + 1, Y, e.getZ() + 1, Blocks.GOLD_BLOCK);
        // UPDATE_ALL also notifies neighbours, unlike set(). The beam stands on the centre of the 3 by
        // 3 gold pad.
        currentLevel.setBlock(e, ModBlocks.GATE_BEAM.get().defaultBlockState(), Block.UPDATE_ALL);
        // The colour is set only if the beam block created a GateBeamBlockEntity.
        if (currentLevel.getBlockEntity(e) instanceof GateBeamBlockEntity beam)
            beam.setColor(0x9B6BFF);
        // Offsets of ±2 put a pillar of two chiseled blocks with a lantern just outside each
        // corner of the pad.
        for (var o : new int[][]{{-2, -2}, {2, -2}, {-2, 2}, {2, 2}})
        {
            set(e.getX() + o[0], Y + 1, e.getZ() + o[1], Blocks.CHISELED_POLISHED_BLACKSTONE);
            set(e.getX() + o[0], Y + 2, e.getZ() + o[1], Blocks.CHISELED_POLISHED_BLACKSTONE);
            set(e.getX() + o[0], Y + 3, e.getZ() + o[1], Blocks.SOUL_LANTERN);
        }
        sign(new BlockPos(e.getX() + 3, Y + 1, e.getZ() - 3), 8, "EXIT", "(It's not an", "escape if", "there's a door.)");
    }

    // ==================== INHABITANTS ====================

    private static void inhabit(net.minecraft.server.level.ServerLevel level, RandomSource r)
    {
        // CHARON: the ferryman, at his pier.
        var charon = CharacterEntity.create(level, "charon", "charon", CHARON_HOME, 180f, BodyPose.STAND, "Charon");
        charon.setExpression(Expression.BORED);
        charon.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WOODEN_SHOVEL));
        // A drop chance of zero keeps the held item from dropping when the entity dies; the same
        // is done for the clerk.
        charon.setDropChance(EquipmentSlot.MAINHAND, 0f);
        level.addFreshEntity(charon);

        // THE CLERK: serving number 4,209,331, behind the counter.
        var clerk = CharacterEntity.create(level, "clerk", "mortal_2", new Vec3(10.5, Y + 1, 68.5),
            180f, BodyPose.STAND, "The Clerk");
        clerk.setGhost(true);
        clerk.setExpression(Expression.BORED);
        clerk.memory.putInt("serving", 4_209_331);
        clerk.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.PAPER));
        clerk.setDropChance(EquipmentSlot.MAINHAND, 0f);
        level.addFreshEntity(clerk);

        // THE QUEUE: numbered ghosts in line, facing the booth.
        String[] names = {"Soul #4,209,332", "Soul #4,209,333", "Soul #4,209,334", "Soul #4,209,335",
            "Soul #4,209,336", "Soul #4,209,337", "Soul #4,209,338", "Soul #4,209,339",
            "Soul #4,209,340", "Soul #4,209,341", "Soul #4,209,342", "Soul #4,209,343",
            "Soul #4,209,344", "Soul #4,209,345"};
        // Fourteen souls step north by 1.15 each: i = 0 stands at z 65.5 and i = 13 at 65.5 -
        // 14.95 = 50.55, all within the railed lane.
        for (int i = 0; i < names.length; i++)
        {
            var at = new Vec3(10.5, Y + 1, 65.5 - i * 1.15);
            // Each soul picks a look index from 0 to LOOKS - 1, drawn from the shared random
            // source.
            var soul = CharacterEntity.create(level, "soul", "mortal_" + r.nextInt(WorshipperEntity.LOOKS), at,
                0f, BodyPose.STAND, names[i]);
            soul.setGhost(true);
            // Expressions cycle by i % 3: bored, sad, neutral.
            soul.setExpression(i % 3 == 0 ? Expression.BORED : (i % 3 == 1 ? Expression.SAD : Expression.NEUTRAL));
            level.addFreshEntity(soul);
        }

        // WANDERERS: a handful of ghosts roaming the fields.
        for (int i = 0; i < 6; i++)
        {
            // x ranges from -17.5 to 11.5 and z from 78.5 to 107.5, so a wanderer never starts on
            // the ramp, which begins at x 13.
            var at = new Vec3(-18 + r.nextInt(30) + 0.5, Y + 1, 78 + r.nextInt(30) + 0.5);
            var ghost = CharacterEntity.create(level, "soul", "mortal_" + r.nextInt(WorshipperEntity.LOOKS), at,
                r.nextFloat() * 360f, BodyPose.STAND, "A Wandering Soul");
            ghost.setGhost(true);
            ghost.lockBody = false;
            ghost.memory.putBoolean("wander", true);
            level.addFreshEntity(ghost);
        }

        // CERBERUS: three large wolves, one per head, in front of the gate:
        //   left sits, middle is angry, right looks interested.
        String[] heads = {"left", "middle", "right"};
        for (int i = 0; i < 3; i++)
        {
            var w = EntityType.WOLF.create(level);
            // If the wolf cannot be created, that head is skipped and the loop moves on to the
            // next index.
            if (w == null) continue;
            // The heads stand at x -0.7, 0.5 and 1.7 at z 69.7, north of the gate; the middle one
            // is 0.3 further north, at z 69.4.
            double x = -1.2 + i * 1.2;
            w.moveTo(x + 0.5, Y + 1, 69.7 - (i == 1 ? 0.3 : 0), 180f, 0f);
            w.setYHeadRot(180f);
            w.setYBodyRot(180f);
            // With no AI, invulnerability and persistence, the wolves stay where placed and are
            // not despawned.
            w.setNoAi(true);
            w.setInvulnerable(true);
            w.setPersistenceRequired();
            w.setCustomName(Component.literal("Cerberus (" + heads[i] + " head)"));
            w.setCustomNameVisible(false);
            // The scale attribute may be absent, so the 1.8 base value is applied only when it
            // exists.
            var scale = w.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
            if (scale != null) scale.setBaseValue(1.8);
            w.getPersistentData().putInt("melviro_cerberus", i);
            if (i == 0) { w.setOrderedToSit(true); w.setInSittingPose(true); }
            if (i == 1) w.setRemainingPersistentAngerTime(Integer.MAX_VALUE);
            if (i == 2) w.setIsInterested(true);
            level.addFreshEntity(w);
        }

        // SISYPHUS: just below the boulder's start, held in place without gravity.
        var sisyphus = CharacterEntity.create(level, "sisyphus", "sisyphus",
            BOULDER_BOTTOM.add(0, 0, -1.8), 0f, BodyPose.STAND, "Sisyphus");
        sisyphus.setExpression(Expression.DETERMINED);
        sisyphus.setNoGravity(true);
        level.addFreshEntity(sisyphus);
    }
}
