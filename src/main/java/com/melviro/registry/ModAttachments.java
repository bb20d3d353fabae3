package com.melviro.registry;

import com.melviro.god.GodData;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachments for per-player state. The god state is held in one
 * attachment wrapping a {@link GodData}, and it is copied over on death.
 */
public final class ModAttachments {
    private ModAttachments() {}

    /**
     * Static fields initialize in textual order, so this register must stay above GOD, which
     * registers into it.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "melviro");

    /**
     * Serializable, so the state is saved with the player. copyOnDeath carries it onto the
     * respawned player.
     */
    public static final Supplier<AttachmentType<GodData>> GOD =
            ATTACHMENTS.register("god", () -> AttachmentType.serializable(GodData::new)
                    .copyOnDeath()
                    .build());

    /**
     * Must be called with the mod event bus during construction. Until then GOD.get() throws.
     */
    public static void register(IEventBus bus) {
        ATTACHMENTS.register(bus);
    }
}
