package com.melviro.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.melviro.client.cutscene.CutsceneClient;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.network.Net;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** Ability, ultimate and domain key mappings, polled every client tick. */
public final class Keys {
    private Keys() {}

    public static final String CATEGORY = "key.categories.melviro";

    /**
     * Index i sends Cast(i) and labels HUD slot i, so this order is the slot order 0 to 4.
     */
    public static final KeyMapping[] ABILITIES = {
            new KeyMapping("key.melviro.ability1", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, CATEGORY),
            new KeyMapping("key.melviro.ability2", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY),
            new KeyMapping("key.melviro.ability3", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY),
            new KeyMapping("key.melviro.ability4", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY),
            new KeyMapping("key.melviro.ability5", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY),
    };
    public static final KeyMapping ULTIMATE = new KeyMapping("key.melviro.ultimate",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping DOMAIN = new KeyMapping("key.melviro.domain",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CATEGORY);

    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping k : ABILITIES) event.register(k);
        event.register(ULTIMATE);
        event.register(DOMAIN);
    }

    private static boolean jumpWasDown;
    private static boolean leftGround;

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Nothing fires without a player, with a screen open or during a cutscene;
        // pending clicks are drained so they don't fire later.
        if (mc.player == null || mc.screen != null || CutsceneClient.active) {
            // Pending clicks are consumed here so they don't all fire once the screen or cutscene
            // closes.
            drain();
            return;
        }

        // Each queued click sends one packet, and a mortal's clicks are consumed and dropped. The
        // ultimate is sent as slot ULT. The domain key sends ACTION_DOMAIN whatever the god state.
        for (int i = 0; i < ABILITIES.length; i++) {
            while (ABILITIES[i].consumeClick()) {
                // Only gods cast; a mortal's key does nothing.
                if (ClientGodData.isGod()) Net.toServer(new Net.Cast(i));
            }
        }
        while (ULTIMATE.consumeClick()) if (ClientGodData.isGod()) Net.toServer(new Net.Cast(GodData.ULT));
        while (DOMAIN.consumeClick()) Net.toServer(new Net.KeyAction(Net.ACTION_DOMAIN));

        // Hermes's air jump: fires on a fresh jump press while airborne, once jump has been
        // released since leaving the ground. Not while flying or in water.
        boolean jumpDown = mc.options.keyJump.isDown();
        // leftGround only becomes true once jump is released in the air, so the press that started
        // the jump can't also trigger the air jump.
        if (mc.player.onGround()) leftGround = false;
        else if (!jumpDown) leftGround = true;   // airborne and released
        // leftGround is not cleared here, so every fresh press while still airborne sends again.
        // Only landing resets it.
        if (jumpDown && !jumpWasDown && leftGround && !mc.player.onGround()
                && !mc.player.getAbilities().flying && ClientGodData.isGod()
                && ClientGodData.god == God.HERMES && !mc.player.isInWater()) {
            Net.toServer(new Net.KeyAction(Net.ACTION_DOUBLE_JUMP));
        }
        // This stored state is what makes "fresh press" mean the key went down this tick.
        jumpWasDown = jumpDown;
    }

    private static void drain() {
        // consumeClick returns true once per queued press, so each loop runs until the queue is
        // empty.
        for (KeyMapping k : ABILITIES) while (k.consumeClick()) {}
        while (ULTIMATE.consumeClick()) {}
        while (DOMAIN.consumeClick()) {}
    }
}
