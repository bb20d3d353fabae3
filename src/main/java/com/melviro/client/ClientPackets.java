/*
 * Receives the decoded payload data and passes each kind to its client-side owner. A cutscene
 * tag's active flag chooses between starting and stopping, and a player-god update resolves the id
 * before storing it.
 */
package com.melviro.client;

import com.melviro.client.cutscene.CutsceneClient;
import com.melviro.client.cutscene.DialogueBox;
import com.melviro.client.fx.ScreenFx;
import com.melviro.god.God;

import net.minecraft.nbt.CompoundTag;

/**
 * Client-side packet handlers: payloads call into this class, which forwards the data to the
 * client-only state and UI classes.
 */
public final class ClientPackets {
    private ClientPackets() {}

    public static void syncGod(CompoundTag t) {
        ClientGodData.read(t);
    }

    public static void cutscene(CompoundTag t) {
        // A false or missing active flag stops the cutscene. Otherwise the skippable flag is
        // passed to start.
        if (t.getBoolean("active")) CutsceneClient.start(t.getBoolean("skippable"));
        else CutsceneClient.stop();
    }

    public static void camera(CompoundTag t) {
        CutsceneClient.shot(t);
    }

    public static void dialogue(CompoundTag t) {
        DialogueBox.show(t);
    }

    public static void screenFx(CompoundTag t) {
        ScreenFx.handle(t);
    }

    public static void playerGod(int entityId, String god) {
        // Whatever God.byId returns is stored, and a null result removes the player's entry.
        ClientPlayerGods.set(entityId, God.byId(god));
    }
}
