// Stand-in for Minecraft's toast popups (net.minecraft.client.gui.components.toasts.ToastComponent).
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The toasts waiting to be shown, by title. */
public class ToastComponent {
    private final List<Component> toasts = new ArrayList<>();

    public void clear() {
        toasts.clear();
    }
}
