// Stand-in for Minecraft's world creation and data-pack loading (the integrated server's start: levels, data pack, server config, player login).
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the singleplayer world: an integrated server with a flat overworld (bedrock, dirt, grass
 * at y 63, spawn 0 64 0), an empty Nether and one void level per {@code data/<ns>/dimension/*.json} of the data
 * packs on the classpath, the damage types and advancements of those packs, the SERVER configs,
 * the server's first ticks, then the player "Dev" (operator level 4) logging in, mirrored by the client.
 */
final class WorldMaker {
    private static final Logger LOGGER = LoggerFactory.getLogger("WorldMaker");
    static final String DEV = "Dev";
    static final int LOADING_TICKS = 40;

    private final Main main;

    WorldMaker(Main main) {
        this.main = main;
    }

    void open(String name, WorldOpenFlows.Request request) {
        LOGGER.info("Creating world '{}'{}", name, request != null ? " (asked for at the title screen)" : "");
        IntegratedServer server = new IntegratedServer(); // posts RegisterCommandsEvent
        main.server = server;
        GameRules rules = request != null && request.settings().gameRules() != null ? request.settings().gameRules() : new GameRules();
        PrimaryLevelData data = new PrimaryLevelData(rules);

        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD, DimensionType.DEFAULT_OVERWORLD, data);
        overworld.setFlatLayers(60, Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
                Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState());
        overworld.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0.0F);
        server.addLevel(Level.OVERWORLD, overworld);
        // the game's Nether, empty here
        server.addLevel(Level.NETHER, new ServerLevel(server, Level.NETHER, DimensionType.DEFAULT_NETHER, data));

        Map<ResourceLocation, DimensionType> types = new LinkedHashMap<>();
        for (DataFile f : dataFiles("dimension_type")) types.put(f.id(), dimensionType(f.json().getAsJsonObject()));
        for (DataFile f : dataFiles("dimension")) {
            JsonObject o = f.json().getAsJsonObject();
            ResourceLocation typeId = ResourceLocation.parse(o.get("type").getAsString());
            // A dimension type id that no dimension_type file defines falls back to the overworld
            // type here, whereas the game fails to load a dimension whose type cannot be resolved.
            DimensionType type = types.getOrDefault(typeId, DimensionType.DEFAULT_OVERWORLD);
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, f.id());
            ServerLevel level = new ServerLevel(server, key, type, data);
            // Only generator.settings.biome is read, so every data-pack level stays void whatever
            // its generator type, layers or structure settings say; the game builds a chunk
            // generator from the whole generator object.
            JsonObject settings = o.has("generator") && o.getAsJsonObject("generator").has("settings")
                    ? o.getAsJsonObject("generator").getAsJsonObject("settings") : null;
            if (settings != null && settings.has("biome")) {
                level.setBiome(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(settings.get("biome").getAsString())));
            }
            server.addLevel(key, level);
        }
        LOGGER.info("Levels: {}", server.levelKeys().stream().map(k -> k.location().toString()).toList());

        Registry<DamageType> damageTypes = Registry.getOrCreate(Registries.DAMAGE_TYPE);
        for (DataFile f : dataFiles("damage_type")) {
            JsonObject o = f.json().getAsJsonObject();
            if (damageTypes.containsKey(f.id())) continue;
            // Only message_id is read here; the game's damage type codec also requires scaling and
            // exhaustion and reads them.
            damageTypes.add(f.id(), new DamageType(o.get("message_id").getAsString()));
        }
        int advancements = 0;
        for (DataFile f : dataFiles("advancement")) {
            server.getAdvancements().add(new AdvancementHolder(f.id(), advancement(f.json().getAsJsonObject())));
            advancements++;
        }
        LOGGER.info("Loaded {} advancements", advancements);

        Path configDir = main.minecraft().gameDirectory.toPath().resolve("saves").resolve(name).resolve("serverconfig");
        for (ModContainer mod : ModLoader.mods().values()) {
            for (ModConfig cfg : mod.getConfigs()) {
                if (cfg.getType() != ModConfig.Type.SERVER) continue;
                try {
                    Files.createDirectories(configDir);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot create " + configDir, e);
                }
                cfg.load(configDir);
                LOGGER.info("Loaded config {}", configDir.resolve(cfg.getFileName()));
            }
        }

        main.loopback = new Loopback(main);
        main.clientUuid = offlineId(DEV);
        PacketDistributor.host = main.loopback;
        ServerPlayer.respawnListener = (old, fresh) -> LOGGER.info("{} respawned", fresh.getGameProfile().getName());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // The game's server is already running while its client logs in and loads the terrain;
        // here that is the server's first two seconds, before Dev is in and can type.
        for (int i = 0; i < LOADING_TICKS; i++) server.tickServer();
        LOGGER.info("Ran the server's first {} ticks while Dev logged in", LOADING_TICKS);

        ServerPlayer dev = join(DEV);
        if (request != null && request.settings().gameType() != null) dev.setGameMode(request.settings().gameType());
        main.connectClient(dev);
    }

    /** Logs a player in at the world spawn (the first one, Dev, as an operator of level 4). */
    ServerPlayer join(String name) {
        IntegratedServer server = main.server;
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        GameProfile profile = new GameProfile(offlineId(name), name);
        ServerLevel level = server.overworld();
        ServerPlayer sp = new ServerPlayer(server, level, profile);
        new ServerGamePacketListenerImpl(sp);
        BlockPos spawn = level.getSharedSpawnPos();
        sp.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        if (name.equals(DEV)) server.getPlayerList().op(sp.getUUID(), 4);
        else sp.setGameMode(GameType.SURVIVAL);
        server.getPlayerList().addPlayer(sp);
        level.addNewPlayer(sp);
        server.getPlayerList().broadcastSystemMessage(Component.literal(name + " joined the game").withStyle(ChatFormatting.YELLOW), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(sp));
        LOGGER.info("{} logged in at {} {} {} in {}", name, sp.getX(), sp.getY(), sp.getZ(), level.dimension().location());
        return sp;
    }

    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The client's respawn request: the dead twin respawns (a new ServerPlayer the mirror follows by UUID). */
    void respawn(ServerPlayer sp) {
        if (sp != null) sp.respawn();
    }

    // ---------------------------------------------------------------- data pack files

    private static DimensionType dimensionType(JsonObject o) {
        long fixed = -1;
        if (o.has("fixed_time") && o.get("fixed_time").getAsJsonPrimitive().isNumber()) fixed = o.get("fixed_time").getAsLong();
        // Missing fields fall back to defaults here (skylight on, no ceiling, min_y -64, height
        // 384), whereas the game's dimension type codec requires them and rejects the file without
        // them.
        return new DimensionType(bool(o, "has_skylight", true), bool(o, "has_ceiling", false),
                o.has("min_y") ? o.get("min_y").getAsInt() : -64, o.has("height") ? o.get("height").getAsInt() : 384, fixed);
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        return o.has(key) ? o.get(key).getAsBoolean() : def;
    }

    private static Advancement advancement(JsonObject o) {
        JsonObject display = o.has("display") ? o.getAsJsonObject("display") : new JsonObject();
        // Only the title, frame, announce_to_chat flag and criterion names are kept; the parent,
        // rewards, requirements and criterion triggers that the game reads from an advancement
        // file are dropped.
        List<String> criteria = new ArrayList<>(o.has("criteria") ? o.getAsJsonObject("criteria").keySet() : List.of());
        return new Advancement(text(display.get("title")),
                display.has("frame") ? display.get("frame").getAsString() : "task", bool(display, "announce_to_chat", true), criteria);
    }

    /** A text field: a plain string, or a component object's text/translate key. */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("text")) return o.get("text").getAsString();
            if (o.has("translate")) return Component.translatable(o.get("translate").getAsString()).getString();
        }
        return e.toString();
    }

    record DataFile(ResourceLocation id, JsonElement json) {}

    /** Every {@code data/<ns>/<kind>/**.json} in the classpath's directories and mod jars, by id. */
    static List<DataFile> dataFiles(String kind) {
        Map<ResourceLocation, DataFile> out = new LinkedHashMap<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path p = Paths.get(entry);
            try {
                if (Files.isDirectory(p.resolve("data"))) {
                    try (Stream<Path> nss = Files.list(p.resolve("data"))) {
                        for (Path ns : nss.toList()) {
                            Path dir = ns.resolve(kind);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path f : files.filter(x -> x.toString().endsWith(".json")).sorted().toList()) {
                                    String rel = dir.relativize(f).toString().replace(java.io.File.separatorChar, '/');
                                    add(out, ns.getFileName().toString(), rel, Files.readString(f));
                                }
                            }
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(p)) {
                    try (JarFile jar = new JarFile(p.toFile())) {
                        if (jar.getEntry("META-INF/neoforge.mods.toml") == null) continue;
                        Enumeration<JarEntry> en = jar.entries();
                        while (en.hasMoreElements()) {
                            String n = en.nextElement().getName();
                            String[] parts = n.split("/", 4);
                            if (parts.length < 4 || !parts[0].equals("data") || !parts[2].equals(kind) || !n.endsWith(".json")) continue;
                            try (InputStream in = jar.getInputStream(jar.getEntry(n))) {
                                add(out, parts[1], parts[3], new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Reading {} files from {} failed", kind, entry, e);
            }
        }
        return new ArrayList<>(out.values());
    }

    private static void add(Map<ResourceLocation, DataFile> out, String ns, String rel, String text) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, rel.substring(0, rel.length() - ".json".length()));
        out.putIfAbsent(id, new DataFile(id, JsonParser.parseString(text)));
    }
}
