package com.melviro.client;

import com.melviro.MelviRo;
import com.melviro.client.cutscene.CutsceneOverlay;
import com.melviro.client.cutscene.DialogueBox;
import com.melviro.client.fx.ScreenFx;
import com.melviro.client.model.NpcGeometry;
import com.melviro.client.model.NpcModel;
import com.melviro.client.render.DivineProjectileRenderer;
import com.melviro.client.render.GateBeamRenderer;
import com.melviro.client.render.GodCosmeticLayer;
import com.melviro.client.render.NpcRenderer;
import com.melviro.registry.ModBlocks;
import com.melviro.registry.ModEntities;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Registers client visuals and input on the mod bus. GOD, WORSHIPPER and CHARACTER entities share
 * NpcRenderer. The projectile and the gate-beam block entity get their own renderers, and the seat
 * gets one that draws nothing. It also bakes the NPC model layer, gives player renderers a god
 * cosmetic layer, registers the key mappings from Keys and stacks four GUI layers above the
 * vanilla ones.
 */
@EventBusSubscriber(modid = "melviro", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast lets each registry entry match the renderer constructor
        // reference regardless of its generic type.
        event.registerEntityRenderer((EntityType) ModEntities.GOD.get(), NpcRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.WORSHIPPER.get(), NpcRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CHARACTER.get(), NpcRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.DIVINE_PROJECTILE.get(), DivineProjectileRenderer::new);
        // NoopRenderer draws nothing, so seat entities stay invisible.
        event.registerEntityRenderer((EntityType) ModEntities.SEAT.get(), NoopRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.GATE_BEAM_BE.get(), GateBeamRenderer::new);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(NpcModel.LAYER, NpcGeometry::create);
    }

    /** Adds the god cosmetic layer to every player renderer. */
    @SubscribeEvent
    public static void playerLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin model has its own PlayerRenderer, so each one gets its own cosmetic layer;
        // renderers that are not PlayerRenderer are skipped.
        for (PlayerSkin.Model skin : event.getSkins()) {
            if ((Object) event.getSkin(skin) instanceof PlayerRenderer pr) {
                pr.addLayer(new GodCosmeticLayer((RenderLayerParent) pr, event.getEntityModels()));
            }
        }
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        Keys.register(event);
    }

    @SubscribeEvent
    public static void guiLayers(RegisterGuiLayersEvent event) {
        // Each registerAboveAll places its layer on top of the ones before it, so screen effects
        // draw over the dialogue, which draws over the cutscene bars and the HUD. These IDs come
        // from MelviRo.id, and only minecraft-namespace layers are hidden during a cutscene.
        event.registerAboveAll(MelviRo.id("divine_hud"), HudOverlay::render);
        event.registerAboveAll(MelviRo.id("cutscene_bars"), CutsceneOverlay::render);
        event.registerAboveAll(MelviRo.id("dialogue"), DialogueBox::render);
        event.registerAboveAll(MelviRo.id("screen_fx"), ScreenFx::render);
    }
}
