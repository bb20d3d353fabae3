// Stand-in for Minecraft's in-game HUD (net.minecraft.client.gui.Gui).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Chat, the action-bar message and the named GUI layers. The vanilla layers draw (as text) the
 * health, the action bar and recent chat, and hide with {@code hideGui}.
 */
public class Gui {
    /** Chat lines stay on screen this many ticks. */
    public static final int CHAT_VISIBLE_TICKS = 200;

    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private final GuiLayerManager layers = new GuiLayerManager();
    @Nullable private Component overlayMessage;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        // Only five vanilla layers are added, and the crosshair and hotbar draw nothing, whereas
        // NeoForge's Gui draws both.
        layers.add(VanillaGuiLayers.CROSSHAIR, (g, d) -> {});
        layers.add(VanillaGuiLayers.HOTBAR, (g, d) -> {});
        layers.add(VanillaGuiLayers.PLAYER_HEALTH, this::renderHealth);
        layers.add(VanillaGuiLayers.OVERLAY_MESSAGE, this::renderOverlayMessage);
        layers.add(VanillaGuiLayers.CHAT, this::renderChat);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public GuiLayerManager getLayers() {
        return layers;
    }

    /**
     * animateColor is ignored, whereas Minecraft uses it to cycle the message's colour.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
        overlayMessageTime = 60;
    }

    @Nullable
    public Component getOverlayMessage() {
        return overlayMessageTime > 0 ? overlayMessage : null;
    }

    public void tick() {
        chat.tick();
        if (overlayMessageTime > 0) overlayMessageTime--;
    }

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        layers.render(graphics, delta);
    }

    private boolean hidden() {
        return minecraft.options.hideGui;
    }

    private void renderHealth(GuiGraphics g, DeltaTracker delta) {
        if (hidden() || minecraft.player == null || minecraft.player.isSpectator()) return;
        // Drawn as text, not heart icons, and in creative too, whereas Minecraft shows health only
        // if the game mode can hurt the player.
        String text = String.format(java.util.Locale.ROOT, "Health %.1f/%.1f", minecraft.player.getHealth(), minecraft.player.getMaxHealth());
        g.drawString(minecraft.font, text, g.guiWidth() / 2 - 91, g.guiHeight() - 39, 0xFFFF5555, true);
    }

    private void renderOverlayMessage(GuiGraphics g, DeltaTracker delta) {
        Component message = getOverlayMessage();
        if (hidden() || message == null) return;
        g.drawCenteredString(minecraft.font, message.getString(), g.guiWidth() / 2, g.guiHeight() - 68, 0xFFFFFFFF);
    }

    private void renderChat(GuiGraphics g, DeltaTracker delta) {
        if (hidden()) return;
        List<Component> visible = chat.getVisibleMessages(10, CHAT_VISIBLE_TICKS);
        int y = g.guiHeight() - 48 - (visible.size() - 1) * minecraft.font.lineHeight;
        for (Component m : visible) {
            g.drawString(minecraft.font, m.getString(), 4, y, 0xFFFFFFFF, true);
            y += minecraft.font.lineHeight;
        }
    }
}
