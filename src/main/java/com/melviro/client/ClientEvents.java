/*
 * Client-only event handlers that drive each unpaused tick's updates, in order: key polling, the
 * god mirror's countdowns, the cutscene, the dialogue box and the screen effects. An empty
 * left-click with a relic sends a bolt cast to the server. Most handlers read the shared
 * CutsceneClient.active flag. While it is set, they hide vanilla HUD layers, the hand and the
 * player's own name tag, zero the movement input, lock the mouse and override the FOV. Logging out
 * resets every client mirror so nothing carries over to the next connection.
 */
package com.melviro.client;

import com.melviro.client.cutscene.CutsceneClient;
import com.melviro.client.cutscene.DialogueBox;
import com.melviro.client.fx.ScreenFx;
import com.melviro.item.RelicItem;
import com.melviro.network.Net;
import com.melviro.power.Powers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Client-only hooks: per-tick updates, the relic swing, screen shake and the cutscene locks. */
@EventBusSubscriber(modid = "melviro", value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Returning while paused stops cooldowns, cutscene timers and shake from advancing behind
        // the pause menu.
        if (Minecraft.getInstance().isPaused()) return;
        Keys.tick();
        ClientGodData.tick();
        CutsceneClient.tick();
        DialogueBox.tick();
        ScreenFx.tick();
    }

    /**
     * Game time, in ticks, before which no bolt is sent. At 0 the first swing always passes, and
     * logout zeroes it again so a lower game time in the next world cannot block bolts.
     */
    private static long nextBolt;

    /** Swinging a relic at the air casts slot 6, at most once every 7 ticks. */
    @SubscribeEvent
    public static void boltSwing(PlayerInteractEvent.LeftClickEmpty event) {
        var mc = Minecraft.getInstance();
        if (mc.player == null || !ClientGodData.isGod() || CutsceneClient.active) return;
        if (!(event.getItemStack().getItem() instanceof RelicItem)) return;
        // Worked example: a swing at tick 100 sends and sets nextBolt to 107. Swings at ticks 101
        // to 106 are dropped, and one at 107 sends again.
        long now = mc.player.level().getGameTime();
        if (now < nextBolt) return;
        nextBolt = now + 7L;
        // No cooldown or ichor check is made here; only the 7-tick gate limits these packets.
        Net.toServer(new Net.Cast(Powers.BOLT));
    }

    /** Adds the screen-shake offsets to the camera's yaw, pitch and roll. */
    @SubscribeEvent
    public static void cameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // A null result leaves the angles alone. Otherwise the three entries are added as yaw,
        // pitch and roll, in that order.
        float[] s = ScreenFx.shakeOffsets((float) event.getPartialTick());
        if (s == null) return;
        event.setYaw(event.getYaw() + s[0]);
        event.setPitch(event.getPitch() + s[1]);
        event.setRoll(event.getRoll() + s[2]);
    }

    /** During a cutscene every vanilla GUI layer is hidden. */
    @SubscribeEvent
    public static void hideVanillaHud(RenderGuiLayerEvent.Pre event) {
        if (!CutsceneClient.active) return;
        // Only layers in the minecraft namespace are cancelled. Layers under any other namespace
        // keep rendering during a cutscene.
        if (event.getName().getNamespace().equals("minecraft")) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void hideHand(RenderHandEvent event) {
        if (CutsceneClient.active) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void hideOwnName(RenderNameTagEvent event) {
        // Only the local player's tag is hidden; every other entity keeps its name tag.
        if (CutsceneClient.active && event.getEntity() == Minecraft.getInstance().player) {
            event.setCanRender(TriState.FALSE);
        }
    }

    /** Freeze the player's movement input while a cutscene runs. */
    @SubscribeEvent
    public static void lockMovement(MovementInputUpdateEvent event) {
        if (!CutsceneClient.active) return;
        var in = event.getInput();
        // Both the analog impulses and the key flags are cleared. Clearing shiftKeyDown also stops
        // sneaking during the cutscene.
        in.forwardImpulse = 0f;
        in.leftImpulse = 0f;
        in.right = false;
        in.left = false;
        in.down = false;
        in.up = false;
        in.jumping = false;
        in.shiftKeyDown = false;
    }

    /** A sensitivity of -1/3 zeroes the mouse turn, locking the view during a cutscene. */
    @SubscribeEvent
    public static void lockMouse(CalculatePlayerTurnEvent event) {
        if (CutsceneClient.active) event.setMouseSensitivity(-1.0 / 3.0);
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov event) {
        // Replaces the computed FOV outright with the cutscene's value instead of adjusting it.
        if (CutsceneClient.active) event.setFOV(CutsceneClient.fov);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        CutsceneClient.stop();
        ClientGodData.reset();
        ClientPlayerGods.clear();
        ScreenFx.reset();
        DialogueBox.clear();
        nextBolt = 0L;
    }
}
