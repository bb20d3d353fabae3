// Stand-in for Minecraft/NeoForge's VertexConsumer (host part that can't be had here).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
