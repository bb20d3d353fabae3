// Stand-in for Minecraft's client start (net.minecraft.client.main.Main): loads the mods, opens a singleplayer world and runs a text console.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One process playing singleplayer: {@link #boot} loads the mods ({@link ModLoader}), makes the
 * client at the title screen and opens a world ({@link WorldMaker}), with one operator player
 * "Dev". {@link #run} executes one console line and answers what it printed (the log included);
 * {@link #main} reads lines from standard input. Nothing advances but through {@code tick}.
 * Static state (registries, buses, the mods' statics) allows one boot per JVM.
 */
public final class Main {
    static {
        // The log goes to standard output, in order with the console, without thread names.
        setDefault("org.slf4j.simpleLogger.logFile", "System.out");
        setDefault("org.slf4j.simpleLogger.showThreadName", "false");
        setDefault("org.slf4j.simpleLogger.showShortLogName", "true");
        // the event bus logs through the log4j API; without log4j-core, its simple logger
        setDefault("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("Main");
    private static Main instance;

    private static final String HELP = String.join("\n",
            "Console words:",
            "  /<command>          run a command as the player",
            "  tick [N]            run N game ticks (default 1)",
            "  key <k> [N]         press a key mapping (z x c v b r h, jump, sneak, or a mapping name), held N ticks",
            "  say <text>          chat as the player",
            "  use                 right-click with the held item (finishing food or drink)",
            "  useon <x y z>       right-click a block",
            "  interact <entity>   right-click an entity (its id or name, see 'entities')",
            "  attack <entity>     hit an entity",
            "  swing               left-click the air",
            "  break <x y z>       break a block",
            "  drop [all]          throw the held item (one, or the stack)",
            "  select <slot>       select hotbar slot 0-8",
            "  join <name>         log in another player (server side only)",
            "  screen              the text the GUI drew in the last frame",
            "  key escape|pageup|pagedown  on an open screen: close it, or turn a book's page",
            "  where | inv | entities | block <x y z>",
            "  help | quit");

    private final Capture capture;
    final Minecraft mc;
    IntegratedServer server;
    /** The id of the player this client plays (its server twin has it too). */
    java.util.UUID clientUuid;
    Loopback loopback;
    private final File gameDir;
    private List<GuiGraphics.DrawnText> lastFrame = List.of();
    private final Map<KeyMapping, Integer> held = new java.util.LinkedHashMap<>();
    /** Ticks left in which a second jump press toggles flight. */
    private int jumpTriggerTime;
    private Component shownOverlay;
    private boolean quit;

    private Main(Capture capture, File gameDir) {
        this.capture = capture;
        this.gameDir = gameDir;
        this.mc = new Minecraft(gameDir);
    }

    // ================================================================ start

    public static void main(String[] args) throws IOException {
        Main main = boot(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Ready. Type 'help' for the console words.");
        String line;
        while (!main.quit && (line = in.readLine()) != null) main.run(line);
        main.shutdown();
    }

    /**
     * Boots the game: loads the mods, makes the client, shows the title screen and opens a world
     * (the one a mod asked for at the title screen, or the standard one). Once per JVM.
     * Args: {@code --gameDir <dir>} (default ./run).
     */
    public static synchronized Main boot(String... args) {
        if (instance != null) throw new IllegalStateException("Main was already booted in this JVM");
        // Defaults to a run folder and skips a --gameDir with nothing after it, where the game's
        // start defaults the game directory to the working directory.
        File dir = new File("run");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) dir = new File(args[i + 1]);
        dir.mkdirs();
        Capture capture = Capture.install();
        Main main = new Main(capture, dir);
        instance = main;
        main.start();
        return main;
    }

    public Minecraft minecraft() { return mc; }

    public IntegratedServer server() { return server; }

    /** Everything printed (console and log) since boot started, up to the first console line. */
    public String bootOutput() { return bootOutput; }

    private String bootOutput = "";

    private void start() {
        capture.begin();
        try {
            LOGGER.info("Starting the client in {}", gameDir.getAbsolutePath());
            bootstrapGame();
            ModLoader.load(Dist.CLIENT);
            loadClient();
            mc.setScreen(null); // no level yet: the title screen (posts ScreenEvent.Init)
            WorldOpenFlows.Request request = mc.takeWorldRequest();
            String name = request != null ? request.levelName() : "New World";
            new WorldMaker(this).open(name, request);
            frame();
            flushMessages();
        } finally {
            bootOutput = capture.end();
        }
    }

    private static void bootstrapGame() {
        net.minecraft.world.level.block.Blocks.AIR.getClass();
        net.minecraft.world.item.Items.bootstrap();
        net.minecraft.world.entity.EntityType.bootstrap();
        net.minecraft.world.entity.ai.attributes.Attributes.bootstrap();
        net.minecraft.world.effect.MobEffects.bootstrap();
    }

    /** The client's mod-bus events: model layers, renderers, layers, key mappings, GUI layers. */
    private void loadClient() {
        EntityRenderersEvent.RegisterLayerDefinitions layers = ModLoader.postModBus(new EntityRenderersEvent.RegisterLayerDefinitions());
        mc.getEntityModels().registerAll(layers.getLayerDefinitions());
        EntityRenderersEvent.RegisterRenderers renderers = ModLoader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        var dispatcher = mc.getEntityRenderDispatcher();
        dispatcher.createRenderers(renderers.getEntityRenderers(), new EntityRendererProvider.Context(dispatcher,
                mc.getItemRenderer(), mc.getItemInHandRenderer(), mc.getEntityModels(), mc.font));
        mc.getBlockEntityRenderDispatcher().createRenderers(renderers.getBlockEntityRenderers(),
                new BlockEntityRendererProvider.Context(dispatcher, mc.getItemRenderer(), mc.getEntityModels(), mc.font));
        ModLoader.postModBus(new EntityRenderersEvent.AddLayers(dispatcher.getRenderers(), dispatcher.getSkinMap(), mc.getEntityModels()));
        RegisterKeyMappingsEvent keys = ModLoader.postModBus(new RegisterKeyMappingsEvent());
        mc.options.addKeyMappings(keys.getMappings());
        ModLoader.postModBus(new RegisterGuiLayersEvent(mc.gui.getLayers().getLayers()));
    }

    /** Links the client to the server's player "Dev": connection, level mirror, LocalPlayer. */
    void connectClient(ServerPlayer sp) {
        ClientPacketListener conn = new ClientPacketListener();
        conn.setLink(new ServerLinkImpl());
        ClientLevel level = new ClientLevel(conn, sp.level().dimension());
        level.mirror(sp.level());
        LocalPlayer lp = new LocalPlayer(level, sp.getGameProfile(), conn);
        lp.setId(sp.getId()); // the login packet gives the client's player the server's entity id
        lp.input = new KeyboardInput(mc.options);
        level.addEntity(lp);
        mc.level = level;
        mc.player = lp;
        mc.gameMode = new MultiPlayerGameMode(conn);
        mc.setSingleplayerServer(server);
        mirrorPlayer();
        mc.setScreen(null); // closes the title screen now that there is a level
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.gameMode, lp, conn));
        if (loopback != null) loopback.flushPending();
    }

    public void shutdown() {
        // Posts only ServerStoppingEvent; the game's server also saves its worlds and posts
        // ServerStoppedEvent once it has stopped.
        if (server != null) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(server));
        mc.stop();
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    // ================================================================ the player's twins

    /** The client player's server twin ("Dev" on the server). */
    ServerPlayer twin() {
        if (mc.player == null || server == null) return null;
        Player p = server.getPlayerList().getPlayer(mc.player.getUUID());
        return p instanceof ServerPlayer sp ? sp : null;
    }

    /** Copies the server twin's state onto the LocalPlayer, following it into another level. */
    void mirrorPlayer() {
        // Copies the state straight from the server player on each call, where the game's client
        // learns position, health, inventory and effects only from the packets the server sends.
        ServerPlayer sp = twin();
        LocalPlayer lp = mc.player;
        if (sp == null || lp == null) return;
        if (mc.level == null || mc.level.dimension() != sp.level().dimension() || mc.level.getMirrored() != sp.level()) {
            ClientLevel old = mc.level;
            ClientLevel level = new ClientLevel(old != null ? old.getConnection() : lp.connection, sp.level().dimension());
            level.mirror(sp.level());
            if (old != null) old.removeEntity(lp);
            level.addEntity(lp);
            mc.level = level;
            LOGGER.info("Client follows {} to {}", sp.getGameProfile().getName(), level.dimension().location());
        }
        AttributeInstance max = lp.getAttribute(Attributes.MAX_HEALTH), smax = sp.getAttribute(Attributes.MAX_HEALTH);
        if (max != null && smax != null) {
            // as the attributes packet does: the base value and every modifier
            max.setBaseValue(smax.getBaseValue());
            new ArrayList<>(max.getModifiers()).forEach(max::removeModifier);
            smax.getModifiers().forEach(max::addTransientModifier);
        }
        lp.mirrorVehicle(sp.getVehicle());
        lp.setPos(sp.getX(), sp.getY(), sp.getZ());
        lp.setYRot(sp.getYRot());
        lp.setXRot(sp.getXRot());
        lp.setYHeadRot(sp.getYHeadRot());
        lp.setDeltaMovement(sp.getDeltaMovement());
        lp.setOnGround(sp.onGround());
        lp.setHealth(sp.getHealth());
        lp.setShiftKeyDown(sp.isShiftKeyDown());
        lp.setSprinting(sp.isSprinting());
        lp.setCustomName(sp.getCustomName());
        var inv = lp.getInventory();
        var sinv = sp.getInventory();
        for (int i = 0; i < sinv.getContainerSize(); i++) inv.setItem(i, sinv.getItem(i));
        inv.selected = sinv.selected;
        lp.getActiveEffectsMap().clear();
        lp.getActiveEffectsMap().putAll(sp.getActiveEffectsMap());
    }

    // ================================================================ the game tick

    /** One game tick: the server's, delivery to the client, the client's tick, then a frame. */
    public void tick() {
        // Ticks the server inline on the calling thread before the client, where the game's
        // integrated server runs on its own thread beside the client's loop.
        server.tickServer();
        flushMessages();
        clientTick();
        frame();
        flushMessages();
    }

    private void clientTick() {
        mirrorPlayer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        LocalPlayer lp = mc.player;
        if (lp != null) {
            boolean wasJumping = lp.input.jumping;
            lp.input.tick(lp.isShiftKeyDown(), 0.3F);
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(lp, lp.input));
            // as the game's client: a player who may fly toggles flight by pressing jump twice within 7 ticks
            if (lp.getAbilities().mayfly && !wasJumping && lp.input.jumping) {
                if (jumpTriggerTime == 0) jumpTriggerTime = 7;
                else {
                    lp.getAbilities().flying = !lp.getAbilities().flying;
                    lp.onUpdateAbilities();
                    jumpTriggerTime = 0;
                }
            }
            if (jumpTriggerTime > 0) jumpTriggerTime--;
            ServerPlayer sp = twin();
            if (sp != null) {
                // the movement keys walk the player (the client moves it; here its server twin)
                sp.xxa = lp.input.leftImpulse * 0.98F;
                sp.zza = lp.input.forwardImpulse * 0.98F;
                sp.setShiftKeyDown(lp.input.shiftKeyDown);
                if (lp.input.jumping && sp.onGround()) sp.jumpFromGround();
            }
        }
        while (mc.options.keyTogglePerspective.consumeClick()) mc.options.setCameraType(mc.options.getCameraType().cycle());
        mc.gui.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // keys held for a number of ticks are let go when their ticks have run
        for (var it = held.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            if (e.getValue() <= 1) {
                e.getKey().setDown(false);
                it.remove();
            } else e.setValue(e.getValue() - 1);
        }
    }

    /** A frame: entity renderers for what is near the camera, then the GUI layers into a recording GuiGraphics. */
    private void frame() {
        // A fixed partial tick of 1, where the game interpolates each frame by the fraction of a
        // tick elapsed since the last tick.
        float pt = 1.0F;
        Entity cam = mc.getCameraEntity();
        Camera camera = mc.gameRenderer.getMainCamera();
        if (cam != null && mc.level != null) {
            var view = mc.options.getCameraType();
            camera.setup(cam, !view.isFirstPerson(), view.isMirrored(), pt);
            // the game lets listeners turn the view (screen shake) before the level is drawn
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
                    mc.gameRenderer, camera, pt, camera.getYRot(), camera.getXRot(), 0f));
            camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
            camera.setRoll(angles.getRoll());
            var dispatcher = mc.getEntityRenderDispatcher();
            dispatcher.prepare(camera);
            Vec3 c = camera.getPosition();
            for (Entity e : mc.level.entitiesForRendering()) {
                boolean self = e == cam || e.getUUID().equals(cam.getUUID());
                // Culls by a fixed 64-block radius around the camera, where the game culls by the
                // view frustum and each entity's render distance.
                if ((self && !camera.isDetached()) || e.position().distanceToSqr(c) > 64 * 64) continue;
                try {
                    net.minecraft.client.gui.Font.takeWorldText();
                    dispatcher.render(e, e.getX() - c.x, e.getY() - c.y, e.getZ() - c.z, e.getYRot(), pt, new PoseStack(),
                            MultiBufferSource.NONE, 0xF000F0);
                    worldTextNow.put(e, String.join(" ", net.minecraft.client.gui.Font.takeWorldText()));
                } catch (RuntimeException ex) {
                    LOGGER.error("Rendering {} failed", e, ex);
                }
            }
            showWorldText();
        }
        if (cam != null && mc.level != null) renderBlockEntities(cam, pt);
        GuiGraphics g = new GuiGraphics(mc.guiWidth(), mc.guiHeight());
        try {
            if (mc.level != null) mc.gui.render(g, mc.getTimer());
            // The mouse is always given as 0, 0, where the game passes the cursor's scaled
            // position.
            if (mc.screen != null) mc.screen.render(g, 0, 0, pt);
        } catch (RuntimeException ex) {
            LOGGER.error("Rendering the GUI failed", ex);
        }
        lastFrame = g.texts();
    }

    /** World-space text each entity's renderer drew this frame (speech bubbles), and in the two frames before. */
    private final Map<Entity, String> worldTextNow = new java.util.LinkedHashMap<>();
    private Map<java.util.UUID, String> worldTextBefore = new java.util.HashMap<>(), worldTextBefore2 = new java.util.HashMap<>();
    /** The world-space text of each entity last printed, while it stays drawn. */
    private final Map<java.util.UUID, String> worldTextShown = new java.util.HashMap<>();

    /**
     * Prints an entity's world-space text ({@code [bubble] <name>: <text>}) once it has been drawn
     * unchanged in three frames in a row (text still being typed out changes at least every other
     * frame), and again only after it has changed or gone.
     */
    private void showWorldText() {
        Map<java.util.UUID, String> now = new java.util.HashMap<>();
        for (var en : worldTextNow.entrySet()) {
            java.util.UUID id = en.getKey().getUUID();
            String text = en.getValue();
            if (text.isEmpty()) continue;
            now.put(id, text);
            if (!text.equals(worldTextShown.get(id))) worldTextShown.remove(id);
            if (text.equals(worldTextBefore.get(id)) && text.equals(worldTextBefore2.get(id))
                    && !worldTextShown.containsKey(id)) {
                println("[bubble] " + en.getKey().getName().getString() + ": " + text);
                worldTextShown.put(id, text);
            }
        }
        worldTextShown.keySet().retainAll(now.keySet());
        worldTextBefore2 = worldTextBefore;
        worldTextBefore = now;
        worldTextNow.clear();
    }

    /** Block-entity renderers for the block entities within 16 blocks of the camera. */
    private void renderBlockEntities(Entity cam, float pt) {
        var dispatcher = mc.getBlockEntityRenderDispatcher();
        BlockPos c = cam.blockPosition();
        for (BlockEntity be : new java.util.ArrayList<>(mc.level.getBlockEntities())) {
            BlockPos p = be.getBlockPos();
            // A fixed 16-block cube, where the game asks each block-entity renderer for its own
            // view distance and whether to render.
            if (Math.abs(p.getX() - c.getX()) > 16 || Math.abs(p.getY() - c.getY()) > 16
                    || Math.abs(p.getZ() - c.getZ()) > 16 || dispatcher.getRenderer(be) == null) continue;
            try {
                dispatcher.render(be, pt, new PoseStack(), MultiBufferSource.NONE, 0xF000F0);
            } catch (RuntimeException ex) {
                LOGGER.error("Rendering block entity at {} failed", xyz(be.getBlockPos()), ex);
            }
        }
    }

    /** Server-to-client delivery: vanilla packets, messages of every player, and action-bar changes. */
    void flushMessages() {
        if (server == null) return;
        ServerPlayer dev = twin();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            boolean mine = p == dev;
            ServerGamePacketListenerImpl conn = p.connection;
            if (conn != null) {
                for (Object packet : conn.drainSent()) {
                    if (mine) applyPacket(packet);
                    else println("[" + p.getGameProfile().getName() + "] " + packet.getClass().getSimpleName());
                }
            }
            for (ServerPlayer.Received r : p.drainReceived()) {
                if (!mine) {
                    println("[" + p.getGameProfile().getName() + "] " + (r.actionBar() ? "[actionbar] " : "[chat] ") + withClicks(r.message()));
                } else if (r.actionBar()) {
                    // each one is printed, also when a later one in the same tick replaces it
                    mc.gui.setOverlayMessage(r.message(), false);
                    println("[actionbar] " + r.message().getString());
                    shownOverlay = mc.gui.getOverlayMessage();
                } else {
                    ClientChatReceivedEvent ev = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent(r.message(), null, true));
                    if (ev.isCanceled()) continue;
                    mc.gui.getChat().addMessage(ev.getMessage());
                    println("[chat] " + withClicks(ev.getMessage()));
                }
            }
        }
        Component o = mc.gui.getOverlayMessage();
        if (o != null && o != shownOverlay) println("[actionbar] " + o.getString());
        shownOverlay = o;
    }

    /** A message's text, each clickable part followed by what a click does: {@code [Aye](/vote aye)}. */
    static String withClicks(Component c) {
        StringBuilder b = new StringBuilder(c.getContents().getText());
        net.minecraft.network.chat.ClickEvent click = c.getStyle().getClickEvent();
        for (Component s : c.getSiblings()) b.append(withClicks(s));
        if (click != null) {
            var act = click.getAction();
            boolean command = act == net.minecraft.network.chat.ClickEvent.Action.RUN_COMMAND
                    || act == net.minecraft.network.chat.ClickEvent.Action.SUGGEST_COMMAND;
            b.append('(').append(command ? "" : act.getSerializedName() + " ").append(click.getValue()).append(')');
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private void applyPacket(Object packet) {
        if (packet instanceof Packet<?> p) {
            try {
                ((Packet<ClientGamePacketListener>) p).handle(clientPackets);
            } catch (RuntimeException e) {
                LOGGER.error("Handling {} failed", packet, e);
            }
        } else {
            LOGGER.debug("Unknown packet {}", packet);
        }
    }

    private final ClientGamePacketListener clientPackets = new ClientGamePacketListener() {
        @Override
        public void handleSetCarriedItem(ClientboundSetCarriedItemPacket packet) {
            if (mc.player != null) mc.player.getInventory().selected = packet.getSlot();
            ServerPlayer sp = twin();
            if (sp != null) sp.getInventory().selected = packet.getSlot(); // the client's answer
        }

        @Override
        public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
            // the client level reads the server's block entities directly
        }

        @Override
        public void handleOpenBook(ClientboundOpenBookPacket packet) {
            BookViewScreen.BookAccess book = BookViewScreen.BookAccess.fromItem(mc.player.getItemInHand(packet.getHand()));
            if (book != null) mc.setScreen(new BookViewScreen(book));
        }

        @Override
        public void handlePlayerAbilities(ClientboundPlayerAbilitiesPacket packet) {
            if (mc.player == null) return;
            var a = mc.player.getAbilities();
            a.flying = packet.isFlying();
            a.instabuild = packet.canInstabuild();
            a.invulnerable = packet.isInvulnerable();
            a.mayfly = packet.canFly();
            // The walking speed the packet carries is not applied, unlike the game's handler,
            // which sets it along with the flying speed.
            a.setFlyingSpeed(packet.getFlyingSpeed());
        }
    };

    // ================================================================ the console

    /** Runs one console line; answers exactly what it printed (console lines and log), also shown on stdout. */
    public synchronized String run(String line) {
        capture.begin();
        try {
            println("> " + line);
            execute(line.strip());
            flushMessages();
        } catch (RuntimeException e) {
            println("Error: " + e);
            LOGGER.error("Console line failed: {}", line, e);
        } finally {
            return capture.end();
        }
    }

    /** Runs several lines; answers their output joined. */
    public String runAll(String... lines) {
        StringBuilder b = new StringBuilder();
        for (String l : lines) b.append(run(l));
        return b.toString();
    }

    /** The text lines the GUI drew in the last frame, top to bottom. */
    public List<String> screenLines() {
        List<GuiGraphics.DrawnText> sorted = new ArrayList<>(lastFrame);
        sorted.sort((a, b) -> a.y() != b.y() ? Integer.compare(a.y(), b.y()) : Integer.compare(a.x(), b.x()));
        List<String> out = new ArrayList<>();
        for (GuiGraphics.DrawnText t : sorted) out.add(t.text());
        return out;
    }

    private void println(String s) { System.out.println(s); }

    private void execute(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        String[] w = line.split("\\s+");
        String rest = line.length() > w[0].length() ? line.substring(w[0].length()).strip() : "";
        ServerPlayer sp = twin();
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "help" -> println(HELP);
            case "quit", "exit", "stop" -> quit = true;
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1, ran = 0;
                while (ran < n && mc.isRunning()) {
                    tick();
                    ran++;
                }
                println("Ran " + ran + " tick" + (ran == 1 ? "" : "s") + " (game time " + server.overworld().getGameTime() + ")");
                if (!mc.isRunning()) {
                    // the client closed itself (Minecraft.stop): the game ends here
                    println("The game was closed by the client");
                    quit = true;
                }
            }
            case "key" -> key(w);
            case "say" -> say(rest);
            case "use" -> use(sp);
            case "useon" -> useOn(sp, pos(w, 1));
            case "interact" -> interact(sp, entity(sp, rest));
            case "attack" -> attack(sp, entity(sp, rest));
            case "swing" -> swing();
            case "break" -> breakBlock(sp, pos(w, 1));
            case "drop" -> drop(sp, w.length > 1 && w[1].equals("all"));
            case "select" -> {
                int slot = Integer.parseInt(w[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot must be 0-8");
                sp.getInventory().selected = slot;
                mirrorPlayer();
                println("Selected slot " + slot + ": " + stackText(sp.getInventory().getSelected()));
            }
            case "join" -> new WorldMaker(this).join(w[1]);
            case "screen" -> {
                List<String> lines = screenLines();
                if (lines.isEmpty()) println("(nothing drawn)");
                for (String s : lines) println("| " + s);
            }
            case "where" -> where(sp);
            case "inv" -> inv(sp);
            case "entities" -> entities(sp);
            case "block" -> block(sp, pos(w, 1));
            default -> println("Unknown word '" + w[0] + "'. Type 'help' for the console words.");
        }
    }

    private static BlockPos pos(String[] w, int from) {
        if (w.length < from + 3) throw new IllegalArgumentException("expected x y z");
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private void command(String cmd) {
        ServerPlayer sp = twin();
        server.getCommands().performPrefixedCommand(
                net.minecraft.commands.CommandSourceStack.forPlayer(sp, server.getProfilePermissions(sp.getGameProfile())), cmd);
    }

    private void key(String[] w) {
        if (w.length < 2) throw new IllegalArgumentException("key <k> [N]");
        int n = w.length > 2 ? Integer.parseInt(w[2]) : 1;
        int code = switch (w[1].toLowerCase(Locale.ROOT)) {
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "pageup" -> GLFW.GLFW_KEY_PAGE_UP;
            case "pagedown" -> GLFW.GLFW_KEY_PAGE_DOWN;
            default -> -1;
        };
        if (code >= 0 && mc.screen != null) { // as in the game, an open screen takes the keys it knows
            // Scan code and modifiers are always 0 here, where the game passes those of the real
            // key press.
            mc.screen.keyPressed(code, 0, 0);
            for (int i = 0; i < n; i++) tick();
            println("Pressed " + w[1] + (mc.screen == null ? "; the screen closed" : ""));
            return;
        }
        KeyMapping k = keyMapping(w[1]);
        if (k == null) {
            println("Unknown key '" + w[1] + "'");
            return;
        }
        k.setDown(true);
        k.click();
        held.put(k, n);
        for (int i = 0; i < n; i++) tick();
        k.setDown(false);
        held.remove(k);
        println("Held " + k.getName() + " for " + n + " tick" + (n == 1 ? "" : "s"));
    }

    private KeyMapping keyMapping(String name) {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "jump", "space": return mc.options.keyJump;
            case "sneak", "shift": return mc.options.keyShift;
            default: break;
        }
        if (name.length() == 1) {
            int code = GLFW.GLFW_KEY_A + (Character.toUpperCase(name.charAt(0)) - 'A');
            // a key bound twice presses the mapping set last: those added through
            // RegisterKeyMappingsEvent come after the vanilla ones
            KeyMapping found = null;
            for (KeyMapping k : mc.options.keyMappings) {
                if (k.getKey().getType() == InputConstants.Type.KEYSYM && k.getKey().getValue() == code) found = k;
            }
            return found;
        }
        return KeyMapping.get(name);
    }

    void say(String text) {
        ServerPlayer sp = twin();
        Component msg = Component.literal(text);
        // Chat becomes a system message with a built "<name> " prefix, where the game broadcasts a
        // signed player chat message decorated by its chat type.
        ServerChatEvent ev = NeoForge.EVENT_BUS.post(new ServerChatEvent(sp, text, msg));
        if (ev.isCanceled()) {
            LOGGER.info("Chat from {} was cancelled", sp.getGameProfile().getName());
            return;
        }
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("<" + sp.getGameProfile().getName() + "> ").append(ev.getMessage()), false);
    }

    private void use(ServerPlayer sp) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = sp.getItemInHand(hand);
        if (stack.isEmpty()) {
            println("Nothing in hand");
            return;
        }
        // Calls the item directly, skipping the game's server path, which posts the
        // right-click-item event and checks the item's cooldown before using the stack.
        InteractionResultHolder<ItemStack> r = stack.use(sp.level(), sp, hand);
        if (r.getObject() != stack) sp.setItemInHand(hand, r.getObject());
        // Finishes the use at once, where the game keeps the player using the item for its use
        // duration, ticking it, before finishing.
        if (sp.isUsingItem()) {
            ItemStack using = sp.getUseItem();
            int duration = using.getUseDuration(sp);
            ItemStack copy = using.copy();
            ItemStack result = using.finishUsingItem(sp.level(), sp);
            LivingEntityUseItemEvent.Finish ev = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(sp, copy, duration, result));
            sp.setItemInHand(sp.getUsedItemHand(), ev.getResultStack());
            sp.stopUsingItem();
            println("Used up " + stackText(copy) + "; in hand: " + stackText(sp.getItemInHand(hand)));
        } else {
            println("Use " + stackText(stack) + ": " + r.getResult());
        }
        mirrorPlayer();
    }

    private void useOn(ServerPlayer sp, BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        // Always hits the top face at the block's centre, where the game uses the face and point
        // the player's crosshair is on.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(sp, hand, pos, hit));
        if (ev.isCanceled()) {
            println("Right-click on " + xyz(pos) + " was cancelled");
            return;
        }
        BlockState state = sp.level().getBlockState(pos);
        InteractionResult result = state.useWithoutItem(sp.level(), sp, hit);
        ItemStack stack = sp.getItemInHand(hand);
        if (!result.consumesAction() && !stack.isEmpty()) {
            result = stack.getItem().useOn(new UseOnContext(sp.level(), sp, hand, stack, pos, Direction.UP));
        }
        println("Right-click on " + blockId(state) + " at " + xyz(pos) + ": " + result);
        mirrorPlayer();
    }

    private void interact(ServerPlayer sp, Entity target) {
        PlayerInteractEvent.EntityInteract ev = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteract(sp, InteractionHand.MAIN_HAND, target));
        if (ev.isCanceled()) {
            println("Interaction with " + describe(target) + " was cancelled");
            return;
        }
        // No reach check is made here or in attack; the game's server ignores an interaction or
        // attack on an entity beyond the player's reach.
        InteractionResult r = sp.interactOn(target, InteractionHand.MAIN_HAND);
        println("Interact with " + describe(target) + ": " + r);
        mirrorPlayer();
    }

    private void attack(ServerPlayer sp, Entity target) {
        float before = target instanceof net.minecraft.world.entity.LivingEntity le ? le.getHealth() : 0;
        sp.attack(target);
        if (target instanceof net.minecraft.world.entity.LivingEntity le) {
            println(String.format(Locale.ROOT, "Attacked %s: health %.1f -> %.1f", describe(target), before, le.getHealth()));
        } else println("Attacked " + describe(target));
    }

    private void swing() {
        LocalPlayer lp = mc.player;
        lp.swing(InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(lp));
        println("Swung at the air");
    }

    private void breakBlock(ServerPlayer sp, BlockPos pos) {
        Level level = sp.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            println("No block at " + xyz(pos));
            return;
        }
        BlockEvent.BreakEvent ev = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, state, sp));
        if (ev.isCanceled()) {
            println("Breaking " + blockId(state) + " at " + xyz(pos) + " was cancelled");
            return;
        }
        // as the game's player breaking: the block goes (a container spills), then its loot drops with the tool used
        BlockEntity be = level.getBlockEntity(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Drops the loot whatever the tool, where the game drops it only if the held tool may
        // harvest the block, and also wears that tool down.
        if (!sp.isCreative()) Block.dropResources(state, level, pos, be, sp, sp.getMainHandItem().copy());
        println("Broke " + blockId(state) + " at " + xyz(pos));
    }

    private void drop(ServerPlayer sp, boolean all) {
        var inv = sp.getInventory();
        ItemStack held = inv.getSelected();
        if (held.isEmpty()) {
            println("Nothing in hand");
            return;
        }
        ItemStack thrown = inv.removeItem(inv.selected, all ? held.getCount() : 1);
        var item = sp.drop(thrown, false, true);
        println("Dropped " + stackText(thrown) + (item != null ? " (entity " + item.getId() + ")" : ""));
        mirrorPlayer();
    }

    private void where(ServerPlayer sp) {
        println(String.format(Locale.ROOT, "%s %s at %.2f %.2f %.2f (block %s), facing %.1f/%.1f",
                sp.getGameProfile().getName(), sp.level().dimension().location(), sp.getX(), sp.getY(), sp.getZ(),
                xyz(sp.blockPosition()), sp.getYRot(), sp.getXRot()));
        // the last frame's view, when it is not simply the player's eyes
        Camera cam = mc.gameRenderer.getMainCamera();
        Entity from = cam.getEntity();
        if (from != null && (from != mc.player || cam.isDetached() || cam.getRoll() != 0f
                || cam.getYRot() != from.getYRot() || cam.getXRot() != from.getXRot())) {
            Vec3 c = cam.getPosition();
            println(String.format(Locale.ROOT, "Camera%s at %.2f %.2f %.2f, facing %.1f/%.1f, roll %.1f",
                    from == mc.player ? (cam.isDetached() ? " (third person)" : "") : " on " + from.getName().getString(),
                    c.x, c.y, c.z, cam.getYRot(), cam.getXRot(), cam.getRoll()));
        }
    }

    private void inv(ServerPlayer sp) {
        var inv = sp.getInventory();
        int shown = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            println("slot " + i + (i == inv.selected ? "*" : "") + ": " + stackText(s));
            shown++;
        }
        if (shown == 0) println("(empty inventory)");
    }

    private void entities(ServerPlayer sp) {
        List<Entity> near = nearby(sp);
        if (near.isEmpty()) println("(no entities nearby)");
        for (Entity e : near) {
            println(String.format(Locale.ROOT, "%d %s [%s] at %.1f %.1f %.1f (%.1f away)", e.getId(), e.getName().getString(),
                    BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()), e.getX(), e.getY(), e.getZ(), e.distanceTo(sp)));
        }
    }

    private List<Entity> nearby(ServerPlayer sp) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : sp.level().getAllEntities()) if (e != sp && !e.isRemoved() && e.distanceTo(sp) <= 64) out.add(e);
        out.sort((a, b) -> Double.compare(a.distanceToSqr(sp), b.distanceToSqr(sp)));
        return out;
    }

    /** An entity by numeric id or (nearest first) by name. */
    private Entity entity(ServerPlayer sp, String handle) {
        if (handle.isEmpty()) throw new IllegalArgumentException("expected an entity id or name (see 'entities')");
        if (handle.matches("\\d+")) {
            Entity e = sp.level().getEntity(Integer.parseInt(handle));
            if (e != null) return e;
        }
        for (Entity e : nearby(sp)) if (e.getName().getString().equalsIgnoreCase(handle)) return e;
        for (Entity e : sp.level().getAllEntities()) if (e != sp && e.getName().getString().equalsIgnoreCase(handle)) return e;
        throw new IllegalArgumentException("no entity '" + handle + "' (see 'entities')");
    }

    private void block(ServerPlayer sp, BlockPos pos) {
        BlockState state = sp.level().getBlockState(pos);
        BlockEntity be = sp.level().getBlockEntity(pos);
        println(xyz(pos) + ": " + blockId(state) + (be != null ? " with block entity "
                + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) : ""));
    }

    private static String xyz(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    private static String blockId(BlockState state) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    private static String stackText(ItemStack s) {
        if (s.isEmpty()) return "nothing";
        return s.getCount() + " x " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " (" + s.getHoverName().getString() + ")";
    }

    private static String describe(Entity e) {
        return e.getName().getString() + " (" + e.getId() + ")";
    }

    // ================================================================ the client's link to the server

    /** What the client's connection sends reaches the server here (a loopback). */
    private final class ServerLinkImpl implements ClientPacketListener.ServerLink {
        // As in the game, the client's chat, command and entity packets are handled on the server's
        // next tick, in order with the tasks the client queued there (server.execute).
        @Override
        public void chat(String message) { server.execute(() -> say(message)); }

        @Override
        public void command(String command) { server.execute(() -> Main.this.command(command)); }

        @Override
        public void interact(Entity target, InteractionHand hand) {
            server.execute(() -> {
                ServerPlayer sp = twin();
                Entity t = sp.level().getEntity(target.getUUID());
                if (t != null) Main.this.interact(sp, t);
            });
        }

        @Override
        public void attack(Entity target) {
            server.execute(() -> {
                ServerPlayer sp = twin();
                Entity t = sp.level().getEntity(target.getUUID());
                if (t != null) Main.this.attack(sp, t);
            });
        }

        @Override
        public void respawn() { new WorldMaker(Main.this).respawn(twin()); }

        @Override
        public void flying(boolean flying) {
            server.execute(() -> {
                ServerPlayer sp = twin();
                if (sp != null) sp.getAbilities().flying = flying && sp.getAbilities().mayfly;
            });
        }
    }

    // ================================================================ output capture

    /** Tees System.out and System.err so {@link #run} can answer what a line printed. */
    static final class Capture extends OutputStream {
        private final OutputStream original;
        private final ByteArrayOutputStream buffer;
        private int depth;

        private Capture(OutputStream original, ByteArrayOutputStream buffer) {
            this.original = original;
            this.buffer = buffer;
        }

        static Capture install() {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            Capture out = new Capture(System.out, buf);
            Capture err = new Capture(System.err, buf);
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
            out.partner = err;
            return out;
        }

        private Capture partner;

        void begin() {
            synchronized (buffer) {
                if (depth++ == 0) buffer.reset();
            }
            if (partner != null) partner.depth = depth;
        }

        String end() {
            synchronized (buffer) {
                depth = Math.max(0, depth - 1);
                if (partner != null) partner.depth = depth;
                return depth == 0 ? buffer.toString(StandardCharsets.UTF_8) : "";
            }
        }

        @Override
        public void write(int b) throws IOException {
            original.write(b);
            synchronized (buffer) {
                if (depth > 0) buffer.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            original.write(b, off, len);
            synchronized (buffer) {
                if (depth > 0) buffer.write(b, off, len);
            }
        }

        @Override
        public void flush() throws IOException {
            original.flush();
        }
    }
}
