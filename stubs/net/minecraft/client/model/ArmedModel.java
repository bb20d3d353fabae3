// Stand-in for Minecraft's held-item model hook (net.minecraft.client.model.ArmedModel).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

/** A model that can move the pose into one of its hands. */
public interface ArmedModel {
    void translateToHand(HumanoidArm arm, PoseStack pose);
}
