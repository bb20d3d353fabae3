// Stand-in for NeoForge's own registries (net.neoforged.neoforge.registries.NeoForgeRegistries).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

/** Registries NeoForge adds to the game's. */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
    }

    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = Registry.getOrCreate(Keys.ATTACHMENT_TYPES);
}
