// Stand-in for Minecraft's client (net.minecraft.client.Minecraft).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The client: its player, level, options, GUI, current screen, camera entity and the
 * integrated server. One instance per process, made by the start.
 */
public class Minecraft {
    /** The main frame is 854x480 at GUI scale 2, so the GUI is 427x240 pixels. */
    public static final int GUI_SCALE = 2;

    @Nullable private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer(itemRenderer);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final SoundManager soundManager = new SoundManager();
    private final Tutorial tutorial = new Tutorial(options);
    private final ToastComponent toasts = new ToastComponent();
    /**
     * Fixed at 854x480, whereas Minecraft's main target follows the window size.
     */
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public MultiPlayerGameMode gameMode;
    @Nullable public Screen screen;
    @Nullable private Entity cameraEntity;
    @Nullable private IntegratedServer singleplayerServer;
    @Nullable private WorldOpenFlows.Request worldRequest;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.gui = new Gui(this);
        instance = this;
    }

    @Nullable
    public static Minecraft getInstance() {
        return instance;
    }

    /** Paused while a pausing screen is open in singleplayer. */
    public boolean isPaused() {
        // Evaluated on each call and ignores overlays, whereas Minecraft sets its pause flag once
        // per tick and also counts a pausing overlay.
        return singleplayerServer != null && !singleplayerServer.isPublished() && screen != null && screen.isPauseScreen();
    }

    /** Opens a screen (null closes it; with no level that shows the title screen). */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) screen.removed();
        // Unlike Minecraft, a null screen while the player is dead does not open the death screen,
        // and the mouse is not grabbed or released.
        if (newScreen == null && level == null) newScreen = new TitleScreen();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth(), guiHeight());
    }

    public int guiWidth() {
        return mainRenderTarget.width / GUI_SCALE;
    }

    public int guiHeight() {
        return mainRenderTarget.height / GUI_SCALE;
    }

    /** The entity the view is taken from; the player unless set otherwise. */
    @Nullable
    public Entity getCameraEntity() {
        // Falls back to the player when unset, whereas Minecraft returns the stored field as is.
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        // Only stores the entity, whereas Minecraft's version also updates the game renderer's
        // post effect for it.
        this.cameraEntity = entity;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    /** Called by {@link WorldOpenFlows}; the start creates the world. */
    public void requestWorld(WorldOpenFlows.Request request) {
        this.worldRequest = request;
    }

    /** The pending world request, if any, cleared as it is taken. */
    @Nullable
    public WorldOpenFlows.Request takeWorldRequest() {
        WorldOpenFlows.Request r = worldRequest;
        worldRequest = null;
        return r;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable IntegratedServer server) {
        this.singleplayerServer = server;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    /** Asks the client to shut down; the start checks {@link #isRunning()}. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
