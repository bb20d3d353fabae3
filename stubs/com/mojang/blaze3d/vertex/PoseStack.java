// Stand-in for Minecraft/NeoForge's PoseStack (host part that can't be had here).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
