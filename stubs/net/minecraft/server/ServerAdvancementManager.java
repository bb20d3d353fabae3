// Stand-in for Minecraft's advancement list of a server (net.minecraft.server.ServerAdvancementManager).
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** The advancements the server knows (loaded from data packs), by id. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> byId = new LinkedHashMap<>();

    public void add(AdvancementHolder holder) { byId.put(holder.id(), holder); }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) { return byId.get(id); }
}
