/*
 * Maps entity ids to the last god reported for them. Setting null removes the entry, and logout
 * clears the whole map because entity ids belong to a single connection.
 */
package com.melviro.client;

import com.melviro.god.God;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import org.jetbrains.annotations.Nullable;

/** Last-known god of other players, keyed by entity id. */
public final class ClientPlayerGods {
    private ClientPlayerGods() {}

    private static final Int2ObjectOpenHashMap<God> GODS = new Int2ObjectOpenHashMap<>();

    public static void set(int entityId, @Nullable God god) {
        if (god == null) GODS.remove(entityId);
        else GODS.put(entityId, god);
    }

    @Nullable
    public static God get(int entityId) {
        return GODS.get(entityId);
    }

    public static void clear() {
        GODS.clear();
    }
}
