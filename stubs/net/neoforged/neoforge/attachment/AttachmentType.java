// Stand-in for Minecraft/NeoForge's AttachmentType (host part that can't be had here).
package net.neoforged.neoforge.attachment;

public class AttachmentType {
}
