// Stand-in for Minecraft's client-side advancement list (net.minecraft.client.multiplayer.ClientAdvancements).
package net.minecraft.client.multiplayer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The advancements the server told the client about (title, done or not) and the selected tab. */
public class ClientAdvancements {
    public record Entry(Component title, boolean done) {}

    private final Map<ResourceLocation, Entry> entries = new LinkedHashMap<>();
    @Nullable private Entry selectedTab;

    @Nullable
    public Entry get(ResourceLocation id) {
        return entries.get(id);
    }

    public Map<ResourceLocation, Entry> entries() {
        return Collections.unmodifiableMap(entries);
    }

    public void setSelectedTab(@Nullable Entry tab, boolean tellServer) {
        this.selectedTab = tab;
    }

    @Nullable
    public Entry getSelectedTab() {
        return selectedTab;
    }
}
