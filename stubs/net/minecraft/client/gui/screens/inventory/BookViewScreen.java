// Stand-in for Minecraft's book reading screen (net.minecraft.client.gui.screens.inventory.BookViewScreen).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** Shows one page of a book at a time, word-wrapped to the page width. */
public class BookViewScreen extends Screen {
    public static final int TEXT_WIDTH = 114;
    public static final BookAccess EMPTY_ACCESS = new BookAccess(List.of());

    private BookAccess bookAccess;
    private int currentPage;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.literal("Book"));
        this.bookAccess = bookAccess == null ? EMPTY_ACCESS : bookAccess;
    }

    public BookViewScreen() {
        this(EMPTY_ACCESS);
    }

    /** Turns to a page (clamped to the book); true if the page changed. */
    public boolean setPage(int page) {
        int clamped = Math.max(0, Math.min(page, bookAccess.getPageCount() - 1));
        if (clamped == currentPage) return false;
        currentPage = clamped;
        return true;
    }

    /** Page Up and Page Down turn the pages. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (keyCode != GLFW.GLFW_KEY_PAGE_UP && keyCode != GLFW.GLFW_KEY_PAGE_DOWN) return false;
        setPage(currentPage + (keyCode == GLFW.GLFW_KEY_PAGE_UP ? -1 : 1));
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = (width - 192) / 2;
        int count = bookAccess.getPageCount();
        String indicator = "Page " + (currentPage + 1) + " of " + Math.max(1, count);
        graphics.drawString(font, indicator, left + 148 - font.width(indicator), 18, 0xFF000000, false);
        if (count > 0) graphics.drawWordWrap(font, bookAccess.getPage(currentPage), left + 36, 32, TEXT_WIDTH, 0xFF000000);
    }

    /** The pages of a book. */
    public record BookAccess(List<Component> pages) {
        public int getPageCount() {
            return pages.size();
        }

        public FormattedText getPage(int page) {
            return page >= 0 && page < pages.size() ? pages.get(page) : Component.literal("");
        }

        /** The pages of a written book, or null for any other item. */
        @Nullable
        public static BookAccess fromItem(ItemStack stack) {
            WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (content == null) return null;
            return new BookAccess(content.pages().stream().map(Filterable::raw).toList());
        }
    }
}
