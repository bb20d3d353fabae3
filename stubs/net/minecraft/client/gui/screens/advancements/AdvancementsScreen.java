// Stand-in for Minecraft's advancements screen (net.minecraft.client.gui.screens.advancements.AdvancementsScreen).
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

/** Lists the advancements the client knows, done ones ticked. */
public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;

    public AdvancementsScreen(ClientAdvancements advancements) {
        super(Component.literal("Advancements"));
        this.advancements = advancements;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        ClientAdvancements.Entry tab = advancements.getSelectedTab();
        if (tab != null) graphics.drawString(font, "Tab: " + tab.title().getString(), 20, 25, 0xFFFFFFFF, false);
        int y = 37;
        // Lists entries as text lines; the game's screen draws the selected tab as icons in a
        // scrollable window.
        for (ClientAdvancements.Entry e : advancements.entries().values()) {
            graphics.drawString(font, (e.done() ? "[x] " : "[ ] ") + e.title().getString(), 20, y, 0xFFFFFFFF, false);
            y += font.lineHeight + 1;
        }
    }
}
