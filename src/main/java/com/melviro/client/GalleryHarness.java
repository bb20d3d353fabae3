/*
 * Runs an automated screenshot tour on the client when the gallery system property is set. On the
 * first title screen it creates a fresh survival world with a fixed seed. After that, each
 * unpaused client tick advances the counter t and the phase switch in onTick, which sends
 * commands, queues actions on the integrated server's copy of the player, moves and aims the
 * camera, and saves stills or two-tick frame bursts. Shared static state links the steps:
 * phaseStart gives each phase its own tick count, PENDING holds stills scheduled for later ticks,
 * and chat replies set flags that phases poll. Phase 13 mows a plains arena and stages one
 * scripted myth per 560-tick slot, and phase 18 stops the game.
 */
package com.melviro.client;

import com.melviro.block.ShrineBlockEntity;
import com.melviro.client.cutscene.CutsceneClient;
import com.melviro.client.cutscene.DialogueBox;
import com.melviro.encounter.Encounters;
import com.melviro.entity.AnimatedNpc;
import com.melviro.entity.CharacterEntity;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.network.Net;
import com.melviro.power.Powers;
import com.melviro.registry.ModBlocks;
import com.melviro.world.OlympusLayout;
import com.melviro.world.Thrones;
import com.melviro.world.VillagerLife;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Scripted screenshot run: creates a fresh world, walks through the game's
 * scenes phase by phase and saves stills and frame bursts.
 *
 * <p><b>Inactive</b> unless {@code -Dmelviro.gallery=true} is set — every
 * entry point checks {@link #ENABLED}.</p>
 */
@EventBusSubscriber(modid = "melviro", value = Dist.CLIENT)
public final class GalleryHarness {
    /**
     * Everything here is static and driven by event callbacks, so the class is never instantiated.
     */
    private GalleryHarness() {
    }

    /**
     * Read once when the class loads; Boolean.getBoolean is true only when the property's value is
     * "true", ignoring case, so any other value leaves every handler returning at once.
     */
    public static final boolean ENABLED = Boolean.getBoolean("melviro.gallery");

    /** Where to start: 0 = the whole run; else that phase number (see {@code next()}). */
    private static final int FROM = Integer.getInteger("melviro.gallery.from", 0);

    /** Run only these phases, in ascending order — e.g. {@code 13} stages the myth
     * scenes alone. */
    private static final List<Integer> PHASES = Arrays.stream(
                    System.getProperty("melviro.gallery.phases", "").split(","))
            .map(String::trim).filter(x -> !x.isEmpty()).map(Integer::valueOf)
            .sorted().toList();

    /** Last phase to run before quitting; 0 = no limit. */
    private static final int UNTIL = Integer.getInteger("melviro.gallery.until", 0);

    /** Only stage these myths (ids, comma-separated), not the whole list —
     * e.g. {@code -Dmelviro.gallery.myths=trojan_horse}. */
    private static final List<String> ONLY_MYTHS = Arrays.stream(
                    System.getProperty("melviro.gallery.myths", "").split(","))
            .map(String::trim).filter(x -> !x.isEmpty()).toList();

    /**
     * Matches a bracketed coordinate triple whose middle is "~", such as "[518, ~, 145]",
     * capturing x as group 1 and z as group 2; either number may carry a minus sign.
     */
    private static final Pattern COORDS =
            Pattern.compile("\\[(-?\\d+), ~, (-?\\d+)\\]");

    /**
     * Set on the first title-screen init, so only one world is ever created; title screens shown
     * later in the run are ignored.
     */
    private static boolean worldRequested;
    /**
     * Client tick counter, advanced once per unpaused tick after a player and level exist; every
     * schedule, burst end and PENDING key is measured in it.
     */
    private static int t;
    /**
     * Selects the branch of the switch in onTick; it moves forward through next(), or by the
     * direct jump in phase 0.
     */
    private static int phase;
    /**
     * The value of t when the current phase began, so since = t - phaseStart; phase 0's jump sets
     * it 40 ticks ahead, which keeps since negative until the setgod command has had time to
     * apply.
     */
    private static int phaseStart;
    /**
     * One counter shared by every still label, so NNN in g_<label>_NNN.png is a run-wide index,
     * not a count per label.
     */
    private static int stills;
    /** Current frame burst, saved as {@code f_<set>_NNN.png} every other tick. */
    private static String captureSet;
    /**
     * Burst end tick, exclusive: the burst is dropped on the first tick where t reaches it.
     */
    private static int captureUntil;
    /**
     * Reset by each capture call, so every burst's frames are numbered from 000.
     */
    private static int captureIndex;
    /**
     * Keys passed to once(); nothing clears this set, so each key fires at most once per run.
     */
    private static final Set<String> fired = new HashSet<>();
    /** Stills scheduled for a given tick. */
    private static final TreeMap<Integer, String> PENDING = new TreeMap<>();

    /** Found in the reply of the village locate command. */
    private static int villageX = Integer.MIN_VALUE, villageZ;
    /** Where the shrine was set up, reused by the prayer phase. */
    private static BlockPos shrine;

    /** Chat-driven signals: conversions counted, and the tick the verdict prompt arrived. */
    private static int converted;
    /**
     * -1 means no verdict prompt is pending; phase 11 resets it before judging and tests it with >
     * 0, which works because t is at least 1 by the time chat arrives.
     */
    private static int decideAt = -1;
    /**
     * The disguised entity found in phase 10, kept so that it can be used 40 ticks after the
     * player is moved to it.
     */
    private static Entity target;

    /**
     * Cancels attack, use and pick-block triggered by the real mouse or keys; the harness's own
     * interact and attack calls go straight to the game mode and are not affected.
     */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!ENABLED) return;
        // No clicks and no swing animation from the real mouse.
        event.setCanceled(true);
        event.setSwingHand(false);
    }

    /**
     * Blocking the scroll wheel keeps slot 0 selected, which is the slot hold() fills and selects.
     */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!ENABLED) return;
        event.setCanceled(true); // no hotbar changes
    }

    /**
     * Init.Post fires every time a screen is initialised, including on resize, so the
     * worldRequested guard stops a second world from being created.
     */
    @SubscribeEvent
    public static void onScreen(ScreenEvent.Init.Post event) {
        if (!ENABLED || worldRequested) return;
        if (!(event.getScreen() instanceof TitleScreen)) return;
        worldRequested = true;
        Minecraft mc = Minecraft.getInstance();
        // A fresh world with a fixed seed.
        String name = "Gallery" + (System.currentTimeMillis() / 1000) % 100000;
        // A fresh rule set with the daylight cycle, mob spawning and weather cycle turned off, so
        // lighting, sky and crowds stay as the harness sets them with time, weather and summon
        // commands; the null argument is the server, which does not exist yet.
        GameRules rules = new GameRules();
        rules.getRule(GameRules.RULE_DAYLIGHT).set(false, null);
        rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, null);
        rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, null);
        // Survival, not hardcore, normal difficulty, and with cheats allowed (the second true),
        // which every tp, fill, summon and gamemode command later depends on.
        LevelSettings settings = new LevelSettings(name, GameType.SURVIVAL, false,
                Difficulty.NORMAL, true, rules, WorldDataConfiguration.DEFAULT);
        // WorldOptions takes the seed, then generate-structures true (needed by the village locate
        // in phase 5), then no bonus chest; the title screen is passed as the screen to return to.
        mc.createWorldOpenFlows().createFreshLevel(name, settings,
                new WorldOptions(20260927L, true, false),
                WorldPresets::createNormalWorldDimensions, event.getScreen());
    }

    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        if (!ENABLED) return;
        // Messages are matched as plain text by substring, so any chat line containing these
        // phrases counts, whoever sent it.
        String msg = event.getMessage().getString();
        // Phase 11 times its verdict steps from this tick.
        if (msg.contains("YOU decide.")) decideAt = t;
        // Read by mythScene, which moves the player and restages while the retry window is open.
        if (msg.contains("Couldn't set that one up")) setupFailed = true;
        // The first conversion schedules a rank-up still.
        if (msg.contains("has converted")) {
            converted++;
            // Only the first conversion schedules the shot, 16 ticks later; later conversions just
            // raise the count.
            if (converted == 1) later(16, "worship_rankup");
        }
        // Locate reply: "...nearest ... [518, ~, 145] ..."
        if (msg.contains("nearest") && villageX == Integer.MIN_VALUE) {
            // Guarded by MIN_VALUE, so only the first locate reply that carries coordinates is
            // used; for "[518, ~, 145]" this sets villageX 518 and villageZ 145.
            Matcher m = COORDS.matcher(msg);
            if (m.find()) {
                villageX = Integer.parseInt(m.group(1));
                villageZ = Integer.parseInt(m.group(2));
            }
        }
    }

    /** Full-resolution screenshot; {@code g_<label>_NNN.png}. */
    private static void still(String label) {
        // Screenshot.grab writes the file into the screenshots folder under the game directory;
        // the empty callback drops the result message, so nothing is printed to chat. For example,
        // label "icarus" with stills at 7 gives g_icarus_007.png.
        Minecraft mc = Minecraft.getInstance();
        Screenshot.grab(mc.gameDirectory, String.format("g_%s_%03d.png", label, stills++),
                mc.getMainRenderTarget(), msg -> {
                });
    }

    /** Schedule a still N ticks from now. Colliding ticks slide a tick later. */
    private static void later(int ticks, String label) {
        // Example: at t = 100, later(16, x) targets 116; if 116 already holds a label it moves to
        // 117, and so on, because the TreeMap keeps one label per tick.
        int at = t + ticks;
        while (PENDING.containsKey(at)) at++;
        PENDING.put(at, label);
    }

    /** Screenshot every 2 ticks for the given number of ticks. */
    private static void capture(String set, int ticks) {
        // Starting a burst replaces any burst still running, cutting it short.
        captureSet = set;
        // Frames are taken on even ticks while t is below this value; a burst started at t = 100
        // for 110 ticks saves frames at 102, 104 … 208, which is 54 files.
        captureUntil = t + ticks;
        captureIndex = 0;
    }

    /**
     * The string is sent as the player's command without a leading slash; with no player the
     * command is silently dropped.
     */
    private static void cmd(String c) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.connection.sendCommand(c);
    }

    /** Run against the integrated server's copy of the local player. */
    private static void onServer(Consumer<ServerPlayer> action) {
        // Only works in singleplayer; with no integrated server or no client player nothing is
        // queued.
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null || mc.player == null) return;
        UUID id = mc.player.getUUID();
        // The action is queued for the server thread and runs later, so its effects reach the
        // client a tick or more afterwards; this is why phases space dependent steps several ticks
        // apart.
        server.execute(() -> {
            ServerPlayer sp = server.getPlayerList().getPlayer(id);
            // The player is looked up by UUID on the server thread; if it is absent then, the
            // action is skipped.
            if (sp != null) action.accept(sp);
        });
    }

    /**
     * Scans the client's rendered entities in iteration order and returns the first match, or
     * null; only entities the client has loaded can be found.
     */
    private static Entity find(Minecraft mc, Predicate<Entity> test) {
        for (Entity e : mc.level.entitiesForRendering()) {
            if (test.test(e)) return e;
        }
        return null;
    }

    /**
     * Statues sharing the same appearance are skipped, so only a live NPC with that look is
     * returned.
     */
    private static Entity npc(Minecraft mc, String look) {
        return find(mc, e -> e instanceof AnimatedNpc n
                && look.equals(n.appearance()) && !n.isStatue());
    }

    private static void use(Minecraft mc, Entity e) {
        // Sends a main-hand interaction to the server as a real right-click would; a null entity
        // is ignored so callers can pass find results directly.
        if (e != null) mc.gameMode.interact(mc.player, e, InteractionHand.MAIN_HAND);
    }

    /** Put the stack in hotbar slot 0 and select that slot on both sides. */
    private static void hold(Item item, int count) {
        // The client selection changes at once, while the server-side slot and stack change only
        // when the queued task runs.
        Minecraft.getInstance().player.getInventory().selected = 0;
        onServer(sp -> {
            sp.getInventory().selected = 0;
            sp.getInventory().setItem(0, new ItemStack(item, count));
            // Tells the client to select slot 0 too, keeping both sides on the same slot.
            sp.connection.send(new ClientboundSetCarriedItemPacket(0));
        });
    }

    /** Teleport next to the entity, facing a point {@code lookY} above its feet. */
    private static void tpFacing(Entity e, double dx, double dy, double dz, double lookY) {
        if (e == null) return;
        // Example: an entity at (10, 64, 20) with offsets 2.4, 0.2, 1.4 and lookY 0.7 gives "tp @s
        // 12.40 64.20 21.40 facing 10.00 64.70 20.00"; Locale.ROOT keeps the dot decimal point the
        // command parser needs.
        cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f facing %.2f %.2f %.2f",
                e.getX() + dx, e.getY() + dy, e.getZ() + dz,
                e.getX(), e.getY() + lookY, e.getZ()));
    }

    /** Drop the item as the player's offering above the first brazier nearby. */
    private static void offer(Item what) {
        onServer(sp -> {
            BlockPos at = sp.blockPosition();
            // Searches a 13 × 7 × 13 box centred on the player's block, in betweenClosed order, so
            // the first brazier met in that order wins.
            for (BlockPos bp : BlockPos.betweenClosed(at.offset(-6, -3, -6), at.offset(6, 3, 6))) {
                if (sp.serverLevel().getBlockState(bp).is(ModBlocks.BRAZIER.get())) {
                    // Spawned at the centre of the brazier, 0.2 above its top face, so it drops
                    // onto it.
                    ItemEntity item = new ItemEntity(sp.serverLevel(),
                            bp.getX() + 0.5, bp.getY() + 1.2, bp.getZ() + 0.5,
                            new ItemStack(what));
                    // Records the player as the thrower, which is what ties the item to the player
                    // as an offering.
                    item.setThrower(sp);
                    sp.serverLevel().addFreshEntity(item);
                    // One item per call; if no brazier is in range, nothing is dropped.
                    return;
                }
            }
        });
    }

    /** The Hunt's disguise names. */
    private static final String[] DISGUISES = {"Totally Normal Cow", "Definitely A Pig",
            "Just A Sheep", "Regular Chicken (Not A God)", "An Ordinary Goat"};

    /**
     * Does nothing for a null entity; the rotation is set on the client for this tick only, so
     * scenes call it every tick to follow a moving target.
     */
    private static void aim(Minecraft mc, Entity e, double yOff) {
        if (e == null) return;
        Vec3 eye = mc.player.getEyePosition();
        Vec3 d = e.position().add(0, yOff, 0).subtract(eye);
        // Minecraft's yaw 0 faces +z, so 90 is subtracted from atan2(dz, dx); a target straight
        // along +z gives atan2(1, 0) = 90°, minus 90 = 0.
        mc.player.setYRot((float) (Math.atan2(d.z, d.x) * 180 / Math.PI) - 90f);
        // Pitch is negative when looking up; a point 1 block above and 1 block away horizontally
        // gives -45°.
        mc.player.setXRot((float) (-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 180 / Math.PI));
    }

    /** Aim at a point rather than an entity. */
    private static void aimAt(Minecraft mc, Vec3 at) {
        // Same yaw and pitch math as aim, measured from the eye to a fixed point.
        Vec3 d = at.subtract(mc.player.getEyePosition());
        mc.player.setYRot((float) (Math.atan2(d.z, d.x) * 180 / Math.PI) - 90f);
        mc.player.setXRot((float) (-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 180 / Math.PI));
    }

    /** The first rendered entity with exactly this custom name. */
    private static Entity named(Minecraft mc, String name) {
        // Needs an exact match of the whole custom name; if several entities share it, the first
        // in render order is returned.
        return find(mc, e -> e.hasCustomName() && name.equals(e.getCustomName().getString()));
    }

    private static void scene(String who) {
        // Clear any staged encounter before starting the next one.
        onServer(sp -> Encounters.clear());
        // The clear runs later on the server thread, while the command goes out over the
        // connection.
        cmd("pantheon encounter " + who);
    }

    // ---- Myths: stage every myth scene in a flattened arena -------------------

    /** Centre of the arena floor; null until the meadow has been picked. */
    private static volatile BlockPos arena;
    /**
     * The phase-13 since value at which buildArena last ran, or -1 while it has not run or needs
     * to run again; scenes start 40 ticks after it.
     */
    private static int arenaBuilt = -1;
    /**
     * Counts rebuilds; the post-increment test in phase 13 allows at most five.
     */
    private static int arenaTries;
    /** A staging failed ("Couldn't set that one up") — stand somewhere else and fire again. */
    private static boolean setupFailed;
    /**
     * Retries in the current myth slot, capped at eight.
     */
    private static int setupTries;
    /**
     * Slot tick at which to resend the encounter command after a retry move; -1 when none is due.
     */
    private static int retryAt = -1;
    /**
     * Slot tick at which the Trojan squad was first seen; -1 until then.
     */
    private static int sprungT = -1;
    /**
     * Both are found at slot tick 12 of the trojan_horse scene and cleared at the start of each
     * slot.
     */
    private static BlockPos horseSign;
    private static Vec3 horseMiddle;
    /** Hide every HUD layer except chat and dialogue, and the hand. */
    private static boolean cleanHud;
    /**
     * The quit phase; next() never skips past it, and UNTIL jumps straight to it.
     */
    private static final int LAST = 18;

    @SubscribeEvent
    public static void onHudLayer(RenderGuiLayerEvent.Pre event) {
        // While cleanHud is on, every layer's pre-render is cancelled except vanilla chat and any
        // layer whose path is "dialogue", in any namespace.
        if (ENABLED && cleanHud && !event.getName().equals(VanillaGuiLayers.CHAT)
                && !event.getName().getPath().equals("dialogue")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        // Also removes the first-person hand while the HUD is cleaned.
        if (ENABLED && cleanHud) {
            event.setCanceled(true);
        }
    }

    /** Pick the flattest all-plains spot near the first plains found from spawn
     * and send the player there. */
    private static void goToMeadow(ServerPlayer sp) {
        // Runs on the server thread through onServer; the result reaches the client only through
        // the volatile arena field.
        ServerLevel ow = sp.server.overworld();
        BlockPos from = ow.getSharedSpawnPos();
        // Searches up to 6400 blocks from world spawn, 32 blocks apart horizontally and 64
        // vertically, and returns a position-and-biome pair or null.
        var found = ow.findClosestBiome3d(b -> b.is(Biomes.PLAINS), from, 6400, 32, 64);
        // With no plains found, the search starts from spawn itself.
        BlockPos at = found != null ? found.getFirst() : from;

        // Stays the search origin if no candidate passes allPlains.
        BlockPos pick = at;
        int best = Integer.MAX_VALUE, checked = 0;
        // Square rings outward; stop at a perfectly flat spot or after ten candidates.
        l:
        for (int r = 0; r <= 384; r += 32) {
            // The inner loops walk the whole square, but the check below keeps only its border, so
            // r = 0 tests just the centre and r = 32 tests the eight points at ±32.
            for (int dx = -r; dx <= r; dx += 32) {
                for (int dz = -r; dz <= r; dz += 32) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    if (!allPlains(ow, at.offset(dx, 0, dz))) continue;
                    int bad = roughness(ow, at.offset(dx, 0, dz));
                    if (bad < best) {
                        best = bad;
                        pick = at.offset(dx, 0, dz);
                    }
                    // The labelled break leaves all three loops at a perfectly flat spot, or once
                    // ten all-plains candidates have been scored.
                    if (bad == 0 || ++checked >= 10) break l;
                }
            }
        }
        // The most common surface height around the pick becomes the floor.
        Map<Integer, Integer> heights = new HashMap<>();
        // Samples a 5 × 5 grid, 4 blocks apart within ±8 of the pick, which gives 25 heights.
        for (int dx = -8; dx <= 8; dx += 4) {
            for (int dz = -8; dz <= 8; dz += 4) {
                BlockPos q = pick.offset(dx, 0, dz);
                // Loads the chunk so the heightmap holds real terrain.
                ow.getChunkAt(q);
                heights.merge(ow.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, q.getX(), q.getZ()), 1, Integer::sum);
            }
        }
        // The most frequent height wins; on a tie, the winner depends on HashMap iteration order.
        int y = Collections.max(heights.entrySet(), Map.Entry.comparingByValue()).getKey();
        // Centred on the block, facing yaw 180 (north).
        sp.teleportTo(ow, pick.getX() + 0.5, y, pick.getZ() + 0.5, 180f, 0f);
        // Written last and volatile, so a non-null value tells the client tick that the pick and
        // teleport are done.
        arena = new BlockPos(pick.getX(), y, pick.getZ());
    }

    /** Score of a spot: how far sampled surface heights stray more than two
     * blocks from their median, plus a penalty for each sample standing on fluid. */
    private static int roughness(ServerLevel ow, BlockPos c) {
        // Samples x at 9 offsets (-32 to 32, step 8) and z at 5 offsets (-26 to 26, step 13),
        // which gives 45 heights.
        List<Integer> ys = new ArrayList<>();
        int wet = 0;
        for (int dx = -32; dx <= 32; dx += 8) {
            for (int dz = -26; dz <= 26; dz += 13) {
                int x = c.getX() + dx, z = c.getZ() + dz;
                // The chunk is loaded before the heightmap is read, so unloaded terrain is not
                // sampled.
                ow.getChunk(x >> 4, z >> 4);
                int y = ow.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Checks the block just under the surface height, so standing water or lava counts
                // as wet.
                if (!ow.getFluidState(new BlockPos(x, y - 1, z)).isEmpty()) wet++;
                ys.add(y);
            }
        }
        Collections.sort(ys);
        // With 45 sorted samples this is index 22, the true median.
        int mid = ys.get(ys.size() / 2);
        int off = 0;
        // Only the part of each deviation beyond two blocks counts: with median 70, a sample at 74
        // adds 2 and one at 72 adds 0.
        for (int y : ys) off += Math.max(0, Math.abs(y - mid) - 2);
        // Each wet sample costs 10, so one water sample outweighs several blocks of unevenness.
        return wet * 10 + off;
    }

    /** Whether the generator's biome is plains across a grid around the spot. */
    private static boolean allPlains(ServerLevel ow, BlockPos c) {
        // Checks a 7 × 7 grid, 16 apart within ±48, at y 70, using the generator's noise biome, so
        // no chunks are loaded; the first non-plains sample returns false.
        for (int dx = -48; dx <= 48; dx += 16) {
            for (int dz = -48; dz <= 48; dz += 16) {
                Holder<Biome> b = ow.getUncachedNoiseBiome(
                        QuartPos.fromBlock(c.getX() + dx), QuartPos.fromBlock(70),
                        QuartPos.fromBlock(c.getZ() + dz));
                if (!b.is(Biomes.PLAINS)) return false;
            }
        }
        return true;
    }

    private static boolean arenaLoaded(Minecraft mc) {
        // Example: arena x 100 covers chunk x (70 >> 4) = 4 through (130 >> 4) = 8; the ±30 and
        // ±24 ranges enclose the ±28 and ±22 build box, so its commands act on loaded terrain.
        for (int cx = (arena.getX() - 30) >> 4; cx <= (arena.getX() + 30) >> 4; cx++) {
            for (int cz = (arena.getZ() - 24) >> 4; cz <= (arena.getZ() + 24) >> 4; cz++) {
                if (!mc.level.getChunkSource().hasChunk(cx, cz)) return false;
            }
        }
        return true;
    }

    /** True once the terrain has been mown flat: four corners and the middle
     * read back as air with a grass floor directly under them. */
    private static boolean arenaMown(Minecraft mc) {
        // The four corner points sit inside the fill box and outside the pond, and so does the
        // centre, so water cannot fail this check.
        for (int[] c : new int[][]{{-26, -20}, {26, -20}, {-26, 20}, {26, 20}, {0, 0}}) {
            BlockPos at = arena.offset(c[0], 0, c[1]);
            if (!mc.level.getBlockState(at).isAir() || !mc.level.getBlockState(at.below()).is(Blocks.GRASS_BLOCK)) {
                return false;
            }
        }
        return true;
    }

    /** Flatten the arena with commands: clear the air, lay dirt and grass, dig
     * a pond, set the time and weather, and place three still villagers. */
    private static void buildArena() {
        // The box spans x ±28, z ±22 and y to y+14; the whole box at once would be 57 × 15 × 45 =
        // 38475 blocks, over the default fill limit of 32768.
        int x = arena.getX(), y = arena.getY(), z = arena.getZ();
        // Cleared in two halves.
        cmd(String.format("fill %d %d %d %d %d %d air", x - 28, y, z - 22, x, y + 14, z + 22));
        // The two halves hold 29 × 15 × 45 = 19575 and 28 × 15 × 45 = 18900 blocks.
        cmd(String.format("fill %d %d %d %d %d %d air", x + 1, y, z - 22, x + 28, y + 14, z + 22));
        // Two layers of dirt under one of grass.
        cmd(String.format("fill %d %d %d %d %d %d dirt", x - 28, y - 3, z - 22, x + 28, y - 2, z + 22));
        // The grass layer sits at y-1, so the arena's y is the first air layer the player stands
        // in.
        cmd(String.format("fill %d %d %d %d %d %d grass_block", x - 28, y - 1, z - 22, x + 28, y - 1, z + 22));
        // A pond near the north edge.
        cmd(String.format("fill %d %d %d %d %d %d water", x - 9, y - 2, z - 21, x + 9, y - 1, z - 9));
        // Morning light; the daylight cycle is off, so it stays there.
        cmd("time set 1000");
        cmd("weather clear");
        // NoAI so they stay where they are put.
        for (int i = 0; i < 3; i++) {
            // Placed at x-22, z+2, z+4 and z+6 with yaw 90.
            cmd(String.format("summon villager %d %d %d {NoAI:1b,Rotation:[90f,0f]}",
                    x - 22, y, z + 2 + i * 2));
        }
    }

    /** Stand at an offset from the arena centre with the given yaw. */
    private static void standAt(double dx, double dz, float yaw) {
        // Example: arena (100, 64, 200) and standAt(0.5, 12.5, 180) sends "tp @s 100.50 64 212.50
        // 180.0 0", standing 12 blocks south and facing the centre.
        cmd(String.format(Locale.ROOT, "tp @s %.2f %d %.2f %.1f 0",
                arena.getX() + dx, arena.getY(), arena.getZ() + dz, yaw));
    }

    /** Stand {@code dist} blocks in front of the entity (along its facing) and
     * {@code sideways} blocks to its side, on the arena floor. */
    private static void standBy(Entity e, double dist, double sideways) {
        if (e == null) return;
        // Living entities use body yaw, which can differ from head yaw.
        float yaw = e instanceof LivingEntity l ? l.yBodyRot : e.getYRot();
        // A horizontal unit vector along the facing; yaw 0 gives (0, 0, 1).
        Vec3 f = Vec3.directionFromRotation(0, yaw);
        // Positive sideways is the entity's right: for yaw 0, dist 3 and sideways 1, the point is
        // x-1, z+3; a negative dist stands behind. Height is always the arena floor.
        double x = e.getX() + f.x * dist - f.z * sideways;
        double z = e.getZ() + f.z * dist + f.x * sideways;
        cmd(String.format(Locale.ROOT, "tp @s %.2f %d %.2f", x, arena.getY(), z));
    }

    /** The first block of this kind in the arena's lowest three layers. */
    private static BlockPos findBlock(Minecraft mc, Block block) {
        // Searches the arena's three lowest layers in betweenClosed order; immutable() is needed
        // because that iterator reuses one mutable position.
        for (BlockPos bp : BlockPos.betweenClosed(arena.offset(-28, 0, -22), arena.offset(28, 2, 22))) {
            if (mc.level.getBlockState(bp).is(block)) return bp.immutable();
        }
        return null;
    }

    /** Average position of every block of this kind in the arena. */
    private static Vec3 middleOf(Minecraft mc, Block block) {
        // Searches ten layers, y to y+9, averaging block centres: planks at (0, 64, 0) and (2, 64,
        // 0) give (1.5, 64.5, 0.5); null when none are found.
        double x = 0, y = 0, z = 0;
        int n = 0;
        for (BlockPos bp : BlockPos.betweenClosed(arena.offset(-28, 0, -22), arena.offset(28, 9, 22))) {
            if (mc.level.getBlockState(bp).is(block)) {
                x += bp.getX() + .5;
                y += bp.getY() + .5;
                z += bp.getZ() + .5;
                n++;
            }
        }
        return n == 0 ? null : new Vec3(x / n, y / n, z / n);
    }

    /** Average position of the entities found under these names. */
    private static Vec3 middleOfNamed(Minecraft mc, String... names) {
        // Each name adds at most one entity, the first found; names with no match are skipped;
        // null when none match.
        Vec3 sum = Vec3.ZERO;
        int n = 0;
        for (String name : names) {
            Entity e = named(mc, name);
            if (e != null) {
                sum = sum.add(e.position());
                n++;
            }
        }
        return n == 0 ? null : sum.scale(1.0 / n);
    }

    /**
     * One scripted scene per myth, staged by id with {@code pantheon encounter <id>};
     * each scene clears the previous one first.
     */
    private static final String[] ALL_MYTHS = {"icarus", "narcissus", "midas", "pandora",
            "orpheus", "prometheus", "diogenes", "medusa", "sirens", "trojan_horse",
            "achilles", "cyclops"};
    /**
     * Ids from the property are used in the given order without checks; an id with no case below
     * gets only the shared setup and staging.
     */
    private static final String[] MYTHS = ONLY_MYTHS.isEmpty()
            ? ALL_MYTHS : ONLY_MYTHS.toArray(new String[0]);
    /**
     * With all 12 myths the scenes take 12 × 560 = 6720 ticks before the wrap-up.
     */
    private static final int MYTH_TICKS = 560; // 28 s per myth
    /**
     * Icarus's position at slot tick 12, used as the start of the speed estimate.
     */
    private static Vec3 seenAt;

    private static void mythScene(Minecraft mc, int s) {
        // The local t is the tick within the slot and hides the class counter; s = 1200 gives slot
        // 2 and t = 80, which in the full list is Midas's apple tick.
        int slot = s / MYTH_TICKS, t = s % MYTH_TICKS;
        // Past the last slot only the wrap-up at its tick 0 acts, then next() ends phase 13.
        if (slot >= MYTHS.length) {
            if (t == 0) { // wrap-up: clear, release keys and move on
                onServer(sp -> Encounters.clear());
                cmd("gamemode survival");
                mc.options.keyShift.setDown(false);
                mc.options.keyDown.setDown(false);
                mc.options.fov().set(70);
                next();
            }
            return;
        }
        String who = MYTHS[slot];
        // Each slot starts by releasing keys held by the Trojan walk, healing and clearing
        // effects, and removing tagged extras and nearby items left by the last scene.
        if (t == 0) {
            mc.options.keyUp.setDown(false);
            mc.options.keyShift.setDown(false);
            mc.options.fov().set(who.equals("trojan_horse") ? 85 : 70);
            onServer(sp -> {
                Encounters.clear();
                sp.removeAllEffects();
                sp.setHealth(sp.getMaxHealth());
            });
            cmd("gamemode survival");
            cmd("kill @e[tag=gallery_extra]");
            cmd("kill @e[type=item,distance=..60]"); // last scene's dropped items
            // Narcissus is staged from the centre; every other myth starts 12 blocks south, facing
            // north.
            standAt(0.5, who.equals("narcissus") ? 0.5 : 12.5, 180f);
            // Per-scene Trojan state is reset so a stale spring time or sign cannot carry into the
            // next scene.
            sprungT = -1;
            horseSign = null;
            horseMiddle = null;
        }
        // Retry state is cleared just before staging, so only failure replies to this scene's
        // command trigger a retry.
        if (t == 6) {
            setupFailed = false;
            setupTries = 0;
            retryAt = -1;
            cmd("pantheon encounter " + who);
        }
        // A failed staging moves the player a little and tries again.
        if (setupFailed && t > 6 && t < 40 && setupTries < 8) {
            setupFailed = false;
            setupTries++;
            standAt(0.5 + setupTries * 1.5, who.equals("narcissus") ? 0.5 : 12.5, 180 + (setupTries % 2 == 0 ? 1 : -1) * setupTries * 12);
            // The restage waits three ticks so the teleport lands first.
            retryAt = t + 3;
        }
        if (t == retryAt) cmd("pantheon encounter " + who);
        switch (who) {
            case "icarus" -> {
                Entity ic = named(mc, "Icarus");
                // Tracks Icarus for most of the scene.
                if (t >= 8 && t <= 320) aim(mc, ic, 1.0);
                if (t == 12 && ic != null) seenAt = ic.position();
                // Extrapolate the flight 65 ticks ahead and stand 9 blocks back from there.
                if (t == 36 && ic != null && seenAt != null) {
                    // Movement over the 24 ticks from slot tick 12 to 36, as a per-tick velocity;
                    // 12 blocks in x gives (0.5, 0, 0).
                    Vec3 v = ic.position().subtract(seenAt).scale(1 / 24.0);
                    Vec3 land = ic.position().add(v.scale(65));
                    // A horizontal unit vector from the predicted landing point towards the
                    // player, scaled to 9, so the player stays on the side they were already on.
                    Vec3 back = new Vec3(mc.player.getX() - land.x, 0, mc.player.getZ() - land.z).normalize().scale(9);
                    cmd(String.format(Locale.ROOT, "tp @s %.2f %d %.2f",
                            land.x + back.x, arena.getY(), land.z + back.z));
                }
                if (t == 40) capture("icarus", 110);
                if (t == 70) still("icarus");
                if (t == 118 || t == 170) still("icarus_crash");
                if (t == 152) standBy(ic, 4.2, 1.2);
                if (t == 215 || t == 262) still("icarus_crash");
                // Honeycomb is put in hand before the use at tick 340.
                if (t == 330) {
                    standBy(ic, 3.3, 1.0);
                    hold(Items.HONEYCOMB, 1);
                }
                if (t > 332 && t <= 420) aim(mc, ic, 1.6);
                if (t == 340) use(mc, ic);
                if (t == 350 || t == 372) still("icarus_again");
            }
            case "narcissus" -> {
                Entity n = named(mc, "Narcissus");
                // Half a block behind Narcissus and 3.4 to his right.
                if (t == 16) standBy(n, -0.5, 3.4);
                if (t > 18 && t <= 500) aim(mc, n, 0.9);
                if (t == 60 || t == 140) still("narcissus");
                if (t == 240) standBy(n, -0.4, 1.8);
                if (t == 250) capture("narcissus", 110);
                // A left-click attack, which the narcissus_push stills then show.
                if (t == 256 && n != null) mc.gameMode.attack(mc.player, n);
                if (t == 270 || t == 300 || t == 340) still("narcissus_push");
            }
            case "midas" -> {
                Entity m = named(mc, "King Midas");
                if (t == 16) standBy(m, 3.4, -1.3);
                if (t > 18 && t <= 500) aim(mc, m, 1.35);
                if (t == 60) still("midas");
                // Hand him apples.
                if (t == 80) hold(Items.APPLE, 2);
                if (t == 88) capture("midas", 100);
                if (t == 90) use(mc, m);
                if (t == 100 || t == 118 || t == 165) still("midas_feed");
            }
            case "pandora" -> {
                Entity pd = named(mc, "Pandora");
                if (t == 16) standBy(pd, 4.2, 1.3);
                if (t > 18 && t <= 500) aim(mc, pd, 1.25);
                if (t == 50) still("pandora");
                // Answers the scene's choice by command instead of clicking.
                if (t == 80) cmd("choose open");
                if (t == 84) capture("pandora", 150);
                if (t == 110 || t == 150) still("pandora_open");
                if (t == 205 || t == 240) still("pandora_hope");
            }
            case "orpheus" -> {
                // A few animals and a villager around Orpheus as his audience.
                Entity o = named(mc, "Orpheus");
                // Audience spots are given in Orpheus's frame, forward then sideways, with the
                // same formula as standBy; the gallery_extra tag lets the next slot's kill remove
                // them.
                if (t == 14 && o != null) {
                    Vec3 f = Vec3.directionFromRotation(0, o.getYRot());
                    String[] mobs = {"cow", "sheep", "pig", "chicken", "villager"};
                    double[][] at = {{0.8, -3.6}, {0.8, -2.0}, {0.8, 2.0}, {0.8, 3.6}, {-2.4, 0.0}};
                    for (int i = 0; i < mobs.length; i++) {
                        cmd(String.format(Locale.ROOT, "summon %s %.2f %d %.2f {Tags:[\"gallery_extra\"]}",
                                mobs[i], o.getX() + f.x * at[i][0] - f.z * at[i][1], arena.getY(),
                                o.getZ() + f.z * at[i][0] + f.x * at[i][1]));
                    }
                }
                if (t == 16) standBy(o, 7.0, 2.2);
                if (t > 18 && t <= 500) aim(mc, o, 1.1);
                if (t == 60) capture("orpheus", 120);
                if (t == 80 || t == 150 || t == 220) still("orpheus");
            }
            case "prometheus" -> {
                Entity pr = named(mc, "Prometheus");
                if (t == 9 && pr != null) {
                    // 13 blocks in front of him and 5.5 to the side the player is already on.
                    float yaw = pr instanceof LivingEntity l ? l.yBodyRot : pr.getYRot();
                    Vec3 f = Vec3.directionFromRotation(0, yaw);
                    Vec3 r = new Vec3(-f.z, 0, f.x); // body-right in world xz
                    // Flips the side vector when the player is on Prometheus's left, keeping the
                    // camera on the player's side.
                    if (r.dot(mc.player.position().subtract(pr.position())) < 0) r = r.scale(-1);
                    Vec3 at = pr.position().add(f.scale(13.0)).add(r.scale(5.5));
                    cmd(String.format(Locale.ROOT, "tp @s %.2f %d %.2f", at.x, arena.getY(), at.z));
                }
                // Aims until 118, just before moving in close at 120.
                if (t >= 11 && t <= 118) aim(mc, pr, 1.3);
                if (t == 14) capture("prometheus", 110);
                if (t == 45 || t == 75 || t == 100) still("prometheus");
                // After standing close, aiming resumes from tick 122 with a higher point.
                if (t == 120) standBy(pr, 3.4, 0.8);
                if (t > 121 && t <= 400) aim(mc, pr, 1.5);
                if (t == 123) use(mc, pr);
                if (t == 145) still("prometheus_caught");
                if (t == 190) cmd("choose free");
                if (t == 212 || t == 250) still("prometheus_free");
            }
            case "diogenes" -> {
                Entity dg = named(mc, "Diogenes");
                if (t == 16) standBy(dg, 3.6, 1.3);
                if (t > 18 && t <= 500) aim(mc, dg, 1.55);
                if (t == 50) still("diogenes");
                if (t == 90) cmd("choose no");
                if (t == 100 || t == 140 || t == 200) still("diogenes_no");
            }
            case "medusa" -> {
                Entity md = named(mc, "Medusa");
                if (t == 16) standBy(md, 5.2, 0.6);
                if (t > 18 && t <= 500) aim(mc, md, 1.45);
                if (t == 40 || t == 75) still("medusa");
                if (t == 110 || t == 150) still("medusa_stare");
            }
            case "sirens" -> {
                // Spectate from 7.5 blocks off Ligeia, on the side towards the player.
                Entity lg = named(mc, "Ligeia");
                if (t == 12 && lg != null) {
                    // The horizontal direction from Ligeia towards the player.
                    Vec3 toShore = new Vec3(mc.player.getX() - lg.getX(), 0, mc.player.getZ() - lg.getZ()).normalize();
                    Vec3 at = lg.position().add(toShore.scale(7.5));
                    // Spectator mode lets the camera hover over water, 0.4 below her height.
                    cmd("gamemode spectator");
                    cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f", at.x, lg.getY() - 0.4, at.z));
                }
                if (t > 14 && t <= 500) aim(mc, lg, 0.9);
                if (t == 40) capture("sirens", 100);
                if (t == 60 || t == 120 || t == 180 || t == 240) still("sirens");
            }
            case "trojan_horse" -> {
                if (t == 12) {
                    // The sign is searched only in the lowest three layers, while the planks are
                    // averaged over ten layers to find the horse body.
                    horseSign = findBlock(mc, Blocks.OAK_SIGN);
                    horseMiddle = middleOf(mc, Blocks.OAK_PLANKS);
                    // Stand 8 blocks out from the sign, away from the horse's middle.
                    if (horseSign != null && horseMiddle != null) {
                        Vec3 sign = Vec3.atBottomCenterOf(horseSign);
                        // The horizontal direction from the horse's middle out through the sign.
                        Vec3 out = new Vec3(sign.x - horseMiddle.x, 0, sign.z - horseMiddle.z).normalize();
                        Vec3 at = sign.add(out.scale(8.0));
                        cmd(String.format(Locale.ROOT, "tp @s %.2f %d %.2f", at.x, arena.getY(), at.z));
                    }
                }
                if (t >= 12 && horseSign != null && horseMiddle != null) {
                    Vec3 squad = middleOfNamed(mc, "Achaean Soldier", "Nervous Achaean",
                            "Achaean Intern", "Odysseus' Cousin");
                    // The squad showing up marks the moment the trap is sprung.
                    if (sprungT < 0 && squad != null) {
                        sprungT = t;
                        mc.options.keyUp.setDown(false);
                    }
                    // Views the horse body until tick 60, when the walk starts.
                    if (t < 60) aimAt(mc, horseMiddle);
                    if (t == 40) still("trojan_horse");
                    if (t == 58) capture("trojan", 170);
                    // Walk up to the sign until the trap springs.
                    if (t >= 60 && sprungT < 0) {
                        Vec3 goal = Vec3.atBottomCenterOf(horseSign);
                        // Stops within √1.2 ≈ 1.1 blocks of the sign's base, or after tick 260
                        // regardless, so the walk cannot run to the end of the slot.
                        boolean there = mc.player.position().distanceToSqr(goal) < 1.2 || t > 260;
                        mc.options.keyUp.setDown(!there);
                        aimAt(mc, new Vec3(goal.x, horseMiddle.y, goal.z));
                    }
                    // Then back off while watching the squad.
                    if (sprungT >= 0) {
                        int d = t - sprungT;
                        // The back key is held from 3 through 23 ticks after the spring, 21 ticks
                        // in all.
                        mc.options.keyDown.setDown(d >= 3 && d < 24);
                        if (squad != null) aimAt(mc, squad.add(0, 1.3, 0));
                        if (d == 14 || d == 30 || d == 62 || d == 100 || d == 125 || d == 140)
                            still("trojan_sprung");
                    }
                }
            }
            case "achilles" -> {
                Entity ac = named(mc, "Achilles");
                if (t == 16) standBy(ac, 3.0, 1.2);
                if (t > 18 && t <= 500) aim(mc, ac, 1.0);
                if (t == 50) still("achilles");
                // Talk first, then the heel choice by command, then an attack at tick 140.
                if (t == 80) use(mc, ac);
                if (t == 92) cmd("choose heel");
                if (t == 118) still("achilles_talk");
                if (t == 138) capture("achilles", 70);
                if (t == 140 && ac != null) mc.gameMode.attack(mc.player, ac);
                if (t == 152 || t == 185) still("achilles_heel");
                // Then hand him paper.
                if (t == 240) hold(Items.PAPER, 2);
                if (t == 250) use(mc, ac);
                if (t == 280 || t == 330) still("achilles_bandage");
            }
            case "cyclops" -> {
                Entity gr = named(mc, "Greg the Cyclops");
                if (t == 16) standBy(gr, 6.0, 1.6);
                if (t > 18 && t <= 500) aim(mc, gr, 2.3);
                if (t == 50 || t == 130) still("cyclops");
            }
            default -> {
            }
        }
    }

    private static boolean once(String key) {
        // Set.add is true only the first time a key is seen.
        return fired.add(key);
    }

    private static void next() {
        // When PHASES is set, phases not listed are skipped but LAST is never passed; with PHASES
        // = [13], finishing 13 steps through 14 to 18 and quits.
        phase++;
        while (!PHASES.isEmpty() && phase < LAST && !PHASES.contains(phase)) phase++;
        // Example: with UNTIL 7, leaving phase 7 reaches 8, which is above 7, so the run jumps to
        // LAST.
        if (UNTIL > 0 && phase > UNTIL && phase < LAST) phase = LAST;
        // since counts from 1 on the first tick the new phase runs.
        phaseStart = t;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        // Post fires after each client tick; nothing runs until a player and level exist.
        if (!ENABLED) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // The counter stays at 0 while paused, so this block repeats, applying the same settings,
        // until the first unpaused tick.
        if (t == 0) { // one-time client setup, before the pause check
            mc.options.pauseOnLostFocus = false; // stills land while alt-tabbed
            mc.options.fovEffectScale().set(0.0D); // no sprint/bow fov drift
            mc.options.bobView().set(false);
            mc.options.showAutosaveIndicator().set(false);
            mc.options.tutorialStep = TutorialSteps.NONE;
            mc.getTutorial().setStep(TutorialSteps.NONE);
        }
        // A paused game freezes t, so every schedule pauses with it.
        if (mc.isPaused()) return;
        t++;
        // Clearing toasts every tick keeps popups out of all shots.
        mc.getToasts().clear();
        // The burst check runs before phase logic, so a burst started this tick takes its first
        // frame on the next even tick.
        if (captureSet != null) {
            if (t >= captureUntil) {
                captureSet = null;
            } else if (t % 2 == 0) {
                Screenshot.grab(mc.gameDirectory,
                        String.format("f_%s_%03d.png", captureSet, captureIndex++),
                        mc.getMainRenderTarget(), msg -> {
                        });
            }
        }
        // Keep pushing the next myth event far into the future so none fires on its own.
        if (t % 200 == 100) {
            // Every 200 ticks, at offsets 100, 300 and so on, and only while the player's data
            // says they are a god.
            onServer(sp -> {
                GodData d = Powers.data(sp);
                if (d.isGod()) d.vars.putLong("myth_next", 2305843009213693951L);
            });
        }
        // Exactly one label per tick; labels are always scheduled ahead of t, so none is missed.
        String due = PENDING.remove(t);
        if (due != null) still(due);

        int since = t - phaseStart;
        // The dialogue box text, matched by phase 2 to time its bursts.
        String line = DialogueBox.currentText();
        switch (phase) {
            case 0 -> { // setup, then summon or jump to the requested phase
                // Command feedback off, then a fixed morning with clear weather.
                if (since == 40) {
                    cmd("gamerule sendCommandFeedback false");
                    cmd("time set 1000");
                    cmd("weather clear");
                }
                // The HUD is hidden for the opening and later turned back on when the cutscene
                // starts.
                if (since == 50) mc.options.hideGui = true;
                // Jumping ahead makes the player Zeus and marks Zeus replaced, as a full run would
                // have by then; phaseStart 40 ticks ahead delays the target phase.
                if (since == 60 && (FROM > 0 || !PHASES.isEmpty())) { // jump straight to the target phase as Zeus
                    cmd("pantheon setgod @s zeus");
                    onServer(sp -> WorldState.get(sp.server).markReplaced(God.ZEUS, sp.getGameProfile().getName()));
                    phase = PHASES.isEmpty() ? FROM : PHASES.get(0);
                    phaseStart = t + 40;
                } else if (since == 60) {
                    cmd("pantheon summon");
                    next();
                }
            }
            case 1 -> { // wait for the summoning cutscene
                // The burst starts 6 ticks in, whether or not the cutscene has begun.
                if (since == 6) capture("courier", 112);
                if (CutsceneClient.active) {
                    mc.options.hideGui = false;
                    next();
                }
                // Gives up after 2400 ticks, about two minutes at 20 ticks per second.
                if (since > 2400) next();
            }
            case 2 -> { // the trial cutscene
                // A still every 15 ticks, at since 5, 20, 35 and so on, for the whole cutscene.
                if (since % 15 == 5) still("trial");
                if (line.contains("SMITTEN") && once("death")) capture("death", 170);
                if (line.startsWith("...Euhm") && once("euhm")) capture("euhm", 230);
                if (line.contains("NOW HIRING") && once("hiring")) {
                    later(14, "now_hiring");
                    later(28, "now_hiring");
                    later(44, "now_hiring");
                }
                // The end is waited out only after 40 ticks, and 9000 ticks cap the phase.
                if (!CutsceneClient.active && since > 40) next();
                if (since > 9000) next();
            }
            case 3 -> { // the throne, then Olympus from above
                if (since == 30) {
                    // Sit on the player's god's seat.
                    mc.options.hideGui = true;
                    // The god's seat is looked up on the server; with no god or no seat, nothing
                    // happens.
                    onServer(sp -> {
                        GodData d = Powers.data(sp);
                        OlympusLayout.Seat seat = d.god == null ? null : OlympusLayout.seat(d.god);
                        if (seat != null) Thrones.tryUse(sp, seat.seat());
                    });
                }
                if (since == 50) mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                if (since == 66 || since == 90) still("throne");
                if (since == 96) mc.options.setCameraType(CameraType.FIRST_PERSON);
                if (since == 110) still("throne_view");
                if (since == 116) onServer(sp -> sp.stopRiding()); // the server owns the seat
                // Spectator mode lets the following teleports place the camera in the air;
                // survival returns at 228.
                if (since == 124) cmd("gamemode spectator");
                if (since == 130) cmd("tp @s 0.5 117 36 180 30");
                if (since == 175) still("olympus");
                if (since == 180) cmd("tp @s 24 111 16 115 22");
                if (since == 225) still("olympus_side");
                if (since == 228) cmd("gamemode survival");
                if (since == 230) cmd("tp @s 0.5 100 6.5 180 0");
                if (since == 260) next();
            }
            case 4 -> { // the domain, entered and left with ACTION_DOMAIN
                // The first domain action enters; the same action at 210 leaves.
                if (since == 5) Net.toServer(new Net.KeyAction(Net.ACTION_DOMAIN));
                if (since == 110) still("domain_arrive");
                if (since == 112) cmd("gamemode spectator");
                // Tilde coordinates are relative to the player; the move at 165 undoes the 7 up
                // and 10 south.
                if (since == 115) cmd("tp @s ~ ~7 ~10 facing ~ ~1 ~-10");
                if (since == 160) still("domain_overview");
                if (since == 165) cmd("tp @s ~ ~-7 ~-10 0 -18");
                if (since == 200) still("domain_gate");
                if (since == 204) cmd("gamemode survival");
                if (since == 210) Net.toServer(new Net.KeyAction(Net.ACTION_DOMAIN));
                if (since == 300) next();
            }
            case 5 -> { // worship: locate a village, go there and set up a shrine
                // The reply is expected within the 55 ticks before since 60.
                if (since == 5) cmd("execute in minecraft:overworld run locate structure #minecraft:village");
                if (since == 60) { // falls back to 0,0 when no village was reported
                    if (villageX == Integer.MIN_VALUE) { villageX = 0; villageZ = 0; }
                    // Spreads the player within 6 blocks of the reported village centre, with
                    // spread distance 0 and teams ignored.
                    cmd("execute in minecraft:overworld run spreadplayers " + villageX + " " + villageZ + " 0 6 false @s");
                }
                if (since == 140) {
                    // The player's block is recorded before the shrine command, and phase 8
                    // returns to it.
                    shrine = mc.player.blockPosition();
                    cmd("pantheon shrine");
                    mc.options.hideGui = false;
                }
                if (since == 150 && shrine != null) {
                    // Faces the shrine block's centre, 0.6 above its base.
                    cmd(String.format(Locale.ROOT, "tp @s ~ ~ ~ facing %.1f %.1f %.1f",
                            shrine.getX() + 0.5, shrine.getY() + 0.6, shrine.getZ() + 0.5));
                }
                // The same third-person then first-person pair is shot twice, 150 ticks apart.
                if (since == 1100 || since == 1250) {
                    mc.options.hideGui = true;
                    mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                }
                if (since == 1115 || since == 1265) still("worship");
                if (since == 1120 || since == 1270) mc.options.setCameraType(CameraType.FIRST_PERSON);
                if (since == 1135 || since == 1285) still("worship_view");
                if (since == 1300) {
                    mc.options.hideGui = false;
                    next();
                }
            }
            case 6 -> { // powers, cast at husks away from the village
                // Moves the player 45 blocks east of where they stand, within 3 blocks.
                if (since == 5) cmd("execute at @s run spreadplayers ~45 ~ 0 3 false @s");
                if (since == 60) {
                    mc.player.setXRot(8f);
                    cmd("pantheon divinity");
                    // Caret coordinates are local to the player's view; the five husks form an arc
                    // 8 to 11 blocks ahead.
                    cmd("summon minecraft:husk ^-3 ^ ^8");
                    cmd("summon minecraft:husk ^0 ^ ^10");
                    cmd("summon minecraft:husk ^3 ^ ^8");
                    cmd("summon minecraft:husk ^-5 ^ ^11");
                    cmd("summon minecraft:husk ^5 ^ ^11");
                }
                if (since == 80) capture("powers", 190);
                if (since == 88) Net.toServer(new Net.Cast(2));
                if (since == 150) { mc.player.setXRot(4f); Net.toServer(new Net.Cast(0)); }
                // Each cast is sent by slot index, with the ultimate last, shot 15 ticks later.
                if (since == 200) Net.toServer(new Net.Cast(GodData.ULT));
                if (since == 215) still("ultimate");
                // Every husk is killed, not only the five summoned here.
                if (since == 290) { cmd("kill @e[type=minecraft:husk]"); next(); }
            }
            case 7 -> { // drop-in visits to other gods
                // Three visits, about 220 to 240 ticks apart, each followed by stills.
                if (since == 60) { mc.options.hideGui = true; mc.player.setXRot(0f); cmd("pantheon visit hades"); }
                if (since == 61) capture("dropin", 140);
                if (since == 280) cmd("pantheon visit poseidon");
                if (since == 294 || since == 330 || since == 380) still("dropin_poseidon");
                if (since == 520) cmd("pantheon visit hestia");
                if (since == 560 || since == 620) still("dropin_hestia");
                if (since == 760) next();
            }
            case 8 -> { // prayer, offerings and a festival at the shrine
                if (since == 5 && shrine != null) {
                    mc.options.hideGui = false;
                    // Stands 4 east and 3 south of the recorded shrine; skipped if phase 5 never
                    // ran.
                    cmd(String.format("tp @s %d %d %d", shrine.getX() + 4, shrine.getY(), shrine.getZ() + 3));
                }
                if (since == 15 && shrine != null) {
                    cmd(String.format(Locale.ROOT, "tp @s ~ ~ ~ facing %.1f %.1f %.1f",
                            shrine.getX() + 0.5, shrine.getY() + 1.0, shrine.getZ() + 0.5));
                    // A brazier to receive the offerings.
                    cmd("setblock ~-1 ~ ~-2 melviro:brazier");
                }
                if (since == 30) cmd("pantheon pray gerald");
                if (since == 60 || since == 100) still("prayer");
                // offer() finds the brazier set beside the player at since 15.
                if (since == 140) offer(Items.DIRT);
                if (since == 205) still("offering_dirt");
                if (since == 250) offer(Items.ENCHANTED_GOLDEN_APPLE);
                if (since == 315) still("offering_five");
                if (since == 360) cmd("pantheon festival");
                if (since == 370) { mc.options.hideGui = true; mc.options.setCameraType(CameraType.THIRD_PERSON_BACK); }
                if (since == 420 || since == 470 || since == 540) still("festival");
                if (since == 560) mc.options.setCameraType(CameraType.FIRST_PERSON);
                if (since == 600) next();
            }
            case 9 -> { // answered prayers and faith, then the review
                if (since == 5) {
                    onServer(sp -> {
                        GodData d = Powers.data(sp);
                        // Raises the answered-prayer count and faith by 4 each before the review.
                        d.vars.putInt("prayers_answered", d.vars.getInt("prayers_answered") + 4);
                        WorldState.get(sp.server).addFaith(sp.getUUID(), 4);
                    });
                }
                if (since == 20) { mc.options.hideGui = true; mc.player.setXRot(4f); cmd("pantheon review"); }
                if (since == 50 || since == 110 || since == 180) still("review");
                if (since == 378 || since == 395) still("review_stars");
                if (since == 400) mc.options.hideGui = false;
                if (since == 405) still("review_chat");
                if (since == 520) next();
            }
            case 10 -> { // the Hunt: find a disguise and use it
                // The Zeus replacement mark is removed for the hunt and restored at since 480.
                if (since == 5) onServer(sp -> WorldState.get(sp.server).replacedBy.remove(God.ZEUS));
                if (since == 15) { mc.options.hideGui = true; mc.player.setXRot(4f); cmd("pantheon hunt"); }
                if (since == 45) still("hera");
                if (since == 120) {
                    // The first rendered entity whose custom name is one of the disguise names.
                    target = find(mc, e -> e.hasCustomName()
                            && Arrays.asList(DISGUISES).contains(e.getCustomName().getString()));
                    tpFacing(target, 2.4, 0.2, 1.4, 0.7);
                }
                if (since == 135 || since == 150) still("disguise");
                // Using the disguised entity starts a 300-tick burst of the reveal.
                if (since == 160) { use(mc, target); capture("zeus", 300); }
                if (since == 186 || since == 250 || since == 345) still("zeus_reveal");
                if (since == 480) { onServer(sp -> WorldState.get(sp.server).markReplaced(God.ZEUS, sp.getGameProfile().getName())); next(); }
            }
            case 11 -> { // the court on Olympus
                if (since == 5) cmd("pantheon olympus");
                if (since == 70) { mc.options.hideGui = true; cmd("tp @s 3.6 100 7.2 facing 0.5 101.3 1.0"); }
                // decideAt is reset before judging, so only a prompt after this command counts.
                if (since == 90) { decideAt = -1; cmd("pantheon judge"); }
                if (since == 102 || since == 110 || since == 175 || since == 240 ||
                    since == 310 || since == 360 || since == 490 || since == 545 ||
                    since == 600) still("court");
                // Once the verdict prompt arrives: show its buttons, then rule "chicken".
                if (decideAt > 0) {
                    // The steps are timed from the prompt's arrival: HUD on at 10, buttons shot at
                    // 18, HUD off at 24, then the verdict.
                    int d = t - decideAt;
                    if (d == 10) mc.options.hideGui = false;
                    if (d == 18) still("court_verdict_buttons");
                    if (d == 24) mc.options.hideGui = true;
                    if (d == 30) { cmd("verdict chicken"); capture("chicken", 110); }
                    if (d == 62 || d == 80 || d == 130) still("court_chicken");
                    if (d == 200) { decideAt = -1; next(); }
                }
                // Ends the phase if no prompt arrives within 3000 ticks.
                if (since > 3000) next();
            }
            case 12 -> { // the Underworld
                if (since == 5) { mc.options.hideGui = false; cmd("pantheon underworld"); }
                if (since == 30) still("underworld_title");
                if (since == 60) { mc.options.hideGui = true; cmd("tp @s 6.5 65 52.5 facing 10.5 66 60"); }
                if (since == 85) still("underworld_queue");
                if (since == 100) cmd("tp @s 0.5 65 65.6 facing 0.5 66.2 69.5");
                if (since == 125) still("cerberus");
                if (since == 140) cmd("tp @s -9.0 65 87.0 facing -9.5 66 90.3");
                // Uses the first rendered entity whose name starts with "The Ghost of".
                if (since == 200) use(mc, find(mc, e -> e.hasCustomName()
                        && e.getCustomName().getString().startsWith("The Ghost of")));
                if (since == 212 || since == 228) still("ghosts");
                // Reset Sisyphus's state for the shots, then set him rolling.
                if (since == 230) { cmd("gamemode spectator"); onServer(sp -> {
                    // Every character with role sisyphus within 90 blocks of the player gets these
                    // memory values reset.
                    for (CharacterEntity c : sp.serverLevel().getEntitiesOfClass(
                            CharacterEntity.class, sp.getBoundingBox().inflate(90),
                            e -> "sisyphus".equals(e.role()))) { c.memory.putInt("phase", 0); c.memory.putInt("t", 0); c.memory.putDouble("p", 0.55); }
                }); }
                if (since == 240) cmd("tp @s 9.2 72.5 91.5 facing 17.5 71 95");
                if (since == 270 || since == 300) still("sisyphus");
                // Setting phase 2 with t 0 starts the rolling, shot by the burst a tick later.
                if (since == 310) onServer(sp -> {
                    for (CharacterEntity c : sp.serverLevel().getEntitiesOfClass(
                            CharacterEntity.class, sp.getBoundingBox().inflate(90),
                            e -> "sisyphus".equals(e.role()))) { c.memory.putInt("phase", 2); c.memory.putInt("t", 0); }
                });
                if (since == 311) capture("sisyphus", 150);
                if (since == 330) still("sisyphus_roll");
                if (since == 470) {
                    cmd("gamemode survival");
                    // Stands beside Charon and holds one gold nugget, used at 490.
                    tpFacing(npc(mc, "charon"), -1.2, 0.0, -1.6, 1.2);
                    hold(Items.GOLD_NUGGET, 1);
                }
                if (since == 490) use(mc, npc(mc, "charon")); // pay the ferryman
                if (since == 500) mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                if (since == 560 || since == 640) still("ferry");
                if (since == 700) mc.options.setCameraType(CameraType.FIRST_PERSON);
                if (since == 790) { cmd("gamemode spectator");
                    cmd("tp @s 30 92 30 facing 0 64 70"); }
                if (since == 830) still("underworld_overview");
                if (since == 840) cmd("gamemode survival");
                if (since == 860) next();
            }
            case 13 -> { // the myths, staged in a flattened arena
                if (since == 5) {
                    mc.options.hideGui = true;
                    // All arena state is reset, so a stale arena is never reused when the phase
                    // runs.
                    arena = null; arenaBuilt = -1; arenaTries = 0;
                    onServer(GalleryHarness::goToMeadow);
                }
                // Waits for the server-side pick (arena non-null), at least 40 ticks, and every
                // arena chunk present on the client.
                if (arenaBuilt < 0 && arena != null && since >= 40 && arenaLoaded(mc)) { // build once the chunks are loaded on the client
                    buildArena();
                    arenaBuilt = since;
                }
                // Rebuild (a bounded number of times) if the floor didn't come out flat.
                if (arenaBuilt >= 0 && since == arenaBuilt + 30 && !arenaMown(mc) && arenaTries++ < 5) arenaBuilt = -1;
                // Scenes start 40 ticks after the latest build, with mythScene counting from 0.
                if (arenaBuilt >= 0 && since >= arenaBuilt + 40)
                    mythScene(mc, since - arenaBuilt - 40);
                // Safety: if no arena formed, still bound the phase.
                if (arenaBuilt < 0 && since > 2400) next();
            }
            case 14 -> { // chaos, wrath, death, the roast and the hall of shame
                if (since == 10) { mc.options.hideGui = true; cmd("pantheon chaos now"); }
                if (since == 12) capture("chaos", 120);
                if (since == 40 || since == 100) still("chaos");
                if (since == 200) { mc.options.hideGui = false;
                    cmd("pantheon wrath @s now zeus"); }
                if (since == 215) still("wrath_title");
                if (since == 216) mc.options.hideGui = true;
                if (since == 270) capture("wrath", 120);
                if (since == 300 || since == 350) still("wrath");
                // Die for the obituary, then respawn.
                if (since == 460) { mc.options.hideGui = false;
                    // 10000 damage from the sweet-berry-bush source kills the player, shown in the
                    // obituary shot.
                    onServer(sp -> sp.hurt(sp.damageSources().sweetBerryBush(), 10000)); }
                if (since == 490) still("obituary");
                // Respawns from the client 20 ticks after the obituary still.
                if (since == 510) mc.player.respawn();
                if (since == 600) cmd("pantheon olympus");
                if (since == 660 || since == 690) still("roast");
                if (since == 700) { mc.options.hideGui = true;
                    cmd("tp @s -12.3 100 21.9"); }
                // Holds the view on a fixed point for 25 ticks before the still.
                if (since >= 705 && since <= 730) aimAt(mc, new Vec3(-14.5, 100.7, 21.5));
                if (since == 730) still("hall_of_shame");
                if (since == 760) next();
            }
            case 15 -> { // the meeting on Olympus, with chat visible
                // Goes to Olympus only if the current dimension's path does not contain "olympus".
                if (since == 5 && !mc.level.dimension().location().getPath().contains("olympus")) {
                    cmd("pantheon olympus");
                }
                if (since == 40) {
                    mc.options.hideGui = false;
                    // Chat and dialogue stay visible while the other layers and the hand are
                    // hidden; FOV is widened to 90 for the meeting.
                    cleanHud = true;
                    mc.options.fov().set(90);
                    cmd("tp @s 0.5 100 8.5 180 0");
                }
                // false keeps the sent-message history and clears only the shown messages, so the
                // meeting starts on an empty chat.
                if (since == 50) mc.gui.getChat().clearMessages(false);
                if (since == 60) cmd("pantheon meeting pirate_day");
                if (since == 82 || since == 125 || since == 185 || since == 245 || since == 300) still("meeting");
                if (since == 322) cmd("vote aye");
                if (since == 330 || since == 400 || since == 480 || since == 560 || since == 620) still("meeting_vote");
                // Sent as a normal chat message from the player.
                if (since == 700) mc.player.connection.sendChat("hello everyone");
                if (since == 720) still("pirate_law");
                if (since == 740) { cleanHud = false; mc.options.hideGui = true; mc.options.fov().set(70); next(); }
            }
            case 16 -> { // villagers gossiping in the arena
                // Phase 16 needs the phase-13 arena; with none, the phase is skipped and the rest
                // of this tick is not run.
                if (arena == null) { next(); return; }
                if (since == 5) { // HUD back on so the chat shows
                    mc.options.hideGui = false;
                    cleanHud = true;
                    // The middle of the block: x 100 becomes 100.5, x -10 becomes -9.5.
                    cmd(String.format(Locale.ROOT, "execute in minecraft:overworld run tp @s %.1f %d %.1f 0 0",
                            arena.getX() + 0.5, arena.getY(), arena.getZ() + 8.5));
                    // Seed two pieces of gossip about the player.
                    onServer(sp -> {
                        // Seeds two gossip lines about the player before the villagers appear.
                        VillagerLife.gossip(sp.server, sp, "turned Kevin into a CHICKEN");
                        VillagerLife.gossip(sp.server, sp, "was killed by a BERRY BUSH");
                    });
                }
                if (since == 30) {
                    mc.gui.getChat().clearMessages(false);
                    // Four still villagers facing the player, plus a baby.
                    double[][] at = {{-2.2, 12.3}, {-0.6, 12.9}, {1.0, 12.4}, {2.6, 12.9}};
                    for (double[] a : at) {
                        cmd(String.format(Locale.ROOT,
                                "summon villager %.2f %d %.2f {NoAI:1b,Rotation:[180f,0f],Tags:[\"gallery_extra\"]}",
                                arena.getX() + a[0], arena.getY(), arena.getZ() + a[1]));
                    }
                    // Age -24000 spawns a baby.
                    cmd(String.format(Locale.ROOT,
                            "summon villager %.2f %d %.2f {Age:-24000,NoAI:1b,Rotation:[180f,0f],Tags:[\"gallery_extra\"]}",
                            arena.getX() + 0.3, arena.getY(), arena.getZ() + 11.3));
                }
                // Clear the gossip cooldown so villagers keep talking.
                if (since > 40 && since % 40 == 0) onServer(sp -> Powers.data(sp).vars.putLong("gossip_next", 0L));
                // Holds the view on the group until since 520.
                if (since > 35 && since < 520) aimAt(mc, new Vec3(
                        arena.getX() + 0.4, arena.getY() + 1.7, arena.getZ() + 12.6));
                // Only shoot while a named villager is close by.
                Entity talking = find(mc, e -> e instanceof Villager
                        && e.hasCustomName() && e.distanceTo(mc.player) < 14);
                // A still every 15 ticks, only while a named villager is within 14 blocks.
                if (since > 60 && since < 520 && since % 15 == 0 && talking != null) still("villagers");
                if (since == 530) { cleanHud = false; mc.options.hideGui = true; next(); }
            }
            case 17 -> { // a shrine in the arena: conversions, then a night festival
                if (arena == null) { next(); return; }
                // The shrine spot, 10 west and 14 south of the arena centre.
                BlockPos shrineAt = arena.offset(-10, 0, 14);
                if (since == 5) {
                    mc.options.hideGui = true;
                    // Removes phase 16's villagers before new ones are summoned.
                    cmd("kill @e[tag=gallery_extra]");
                    cmd(String.format(Locale.ROOT, "execute in minecraft:overworld run tp @s %.1f %d %.1f",
                            shrineAt.getX() + 0.5, shrineAt.getY(), shrineAt.getZ() + 0.5));
                }
                // The shrine is created where the player stands, at shrineAt, which the
                // block-entity check below relies on.
                if (since == 15) cmd("pantheon shrine");
                // Villagers around the shrine.
                if (since == 22) {
                    // Six villagers around the shrine, offset from its block centre.
                    double[][] at = {{-3, 2}, {3, 2}, {-2, 4}, {2, 4}, {0, 5}, {-4, -1}};
                    for (double[] a : at) {
                        cmd(String.format(Locale.ROOT, "summon villager %.2f %d %.2f {Tags:[\"gallery_extra\"]}",
                                shrineAt.getX() + 0.5 + a[0], shrineAt.getY(), shrineAt.getZ() + 0.5 + a[1]));
                    }
                }
                // Six blocks north of the shrine's centre, facing south (yaw 0).
                if (since == 30) cmd(String.format(Locale.ROOT, "tp @s %.1f %d %.1f 0 0",
                        shrineAt.getX() + 0.5, shrineAt.getY(), shrineAt.getZ() - 5.5));
                // Looks at a point 2 blocks south of the shrine and 1.2 up, among the villagers.
                if (since > 32 && since < 700) aimAt(mc, Vec3.atBottomCenterOf(shrineAt).add(0, 1.2, 2));
                if (since == 38) capture("conversion", 110);
                // Force a conversion every 15 ticks.
                if (since >= 40 && since <= 115 && (since - 40) % 15 == 0) {
                    // Runs at since 40, 55, 70, 85, 100 and 115, six forced conversions; it does
                    // nothing if no shrine block entity stands at shrineAt.
                    onServer(sp -> {
                        if (sp.serverLevel().getBlockEntity(shrineAt) instanceof ShrineBlockEntity be) be.convertNow(sp.serverLevel());
                    });
                }
                if (since == 150 || since == 190 || since == 230 || since == 270) still("worship");
                // The festival at night.
                if (since == 300) cmd("time set 12400");
                if (since == 320) cmd("pantheon festival");
                if (since == 360) capture("festival", 130);
                // Stills at 380, 420 … 620, seven in all.
                if (since >= 380 && since <= 620 && since % 40 == 20) still("festival");
                if (since == 700) {
                    // Morning is restored before the next phase.
                    cmd("time set 1000");
                    next();
                }
            }
            case 18 -> { // quit
                // Stops the client 40 ticks after the phase starts.
                if (since == 40) mc.stop();
            }
            // Any other phase number does nothing on each tick.
            default -> {
            }
        }
    }
}
