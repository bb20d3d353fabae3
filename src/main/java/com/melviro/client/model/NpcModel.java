package com.melviro.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.melviro.MelviRo;
import com.melviro.entity.AnimatedNpc;
import com.melviro.entity.BodyPose;
import com.melviro.entity.Gesture;

import java.util.Map;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

/**
 * The configurable procedural NPC model.
 * <p>
 * Every body part is one slot named in {@link NpcGeometry}; parts are looked
 * up by name and only their pose is changed here.
 * <p>
 * Motion comes from, in order: the body pose, constant idle motion (gait,
 * breathing, cape/hair drift, head look), the current {@link Gesture}'s
 * keyframes cross-faded with the previous one by weight, the talking overlay,
 * and finally the {@link FaceRig} (face state, tremble and head pops).
 */
public class NpcModel extends HierarchicalModel<AnimatedNpc> implements ArmedModel {

  public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelviRo.id("npc"), "main");

  /** Scratch vector KeyframeAnimations.animate fills with interpolated values. */
  private static final Vector3f CACHE = new Vector3f();
  /**
   * Degrees-to-radians factor. Angles below are written in degrees and ModelPart rotations take
   * radians.
   */
  private static final float DEG = ((float) Math.PI / 180F);

  private final ModelPart root;
  private final Map<String, ModelPart> parts;
  private final ModelPart whole;
  private final ModelPart hips;
  private final ModelPart torso;
  private final ModelPart head;
  private final ModelPart rightArm;
  private final ModelPart leftArm;
  private final ModelPart rightLeg;
  private final ModelPart leftLeg;

  /** Ghosts are drawn semi-transparent with a pale blue vertex color multiplier. */
  private static final int GHOST_TINT = 0x99B8D8FF;

  private boolean ghost;

  public NpcModel(ModelPart root) {
    this.root = root;
    this.parts = NpcGeometry.index(root);
    this.whole = parts.get("whole");
    this.hips = parts.get("hips");
    this.torso = parts.get("torso");
    this.head = parts.get("head");
    this.rightArm = parts.get("right_arm");
    this.leftArm = parts.get("left_arm");
    this.rightLeg = parts.get("right_leg");
    this.leftLeg = parts.get("left_leg");
  }

  public ModelPart root() {
    return root;
  }

  @Override
  public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
    // While ghost is set, the passed color is replaced outright, not combined with the tint.
    super.renderToBuffer(pose, buffer, light, overlay, ghost ? GHOST_TINT : color);
  }

  @Override
  public void setupAnim(AnimatedNpc npc, float limbSwing, float limbAmount, float age,
                        float netHeadYaw, float headPitch) {
    // Most steps below add to rotations and offsets with +=. Without this reset each frame those
    // changes would pile up across frames. Visibility is not part of the pose, so every toggle is
    // set again below.
    root.getAllParts().forEach(ModelPart::resetPose);
    NpcAnimState animState = NpcAnimState.of(npc);

    // Equipment / body-layer toggles from the persona's static look.
    NpcLooks.Look look = NpcLooks.get(npc.appearance());
    boolean statue = npc.isStatue();
    // Kept in a field because renderToBuffer reads it after this method; it holds the last NPC set
    // up.
    ghost = npc.isGhost();
    for (String toggle : NpcLooks.TOGGLES) {
      // Every TOGGLES name must have a part in the index, or get returns null and this throws.
      parts.get(toggle).visible = look.parts().contains(toggle);
    }
    // Exactly one arm cube of each pair is visible.
    parts.get("right_arm_wide").visible = !look.slimArms();
    parts.get("left_arm_wide").visible = !look.slimArms();
    parts.get("right_arm_slim").visible = look.slimArms();
    parts.get("left_arm_slim").visible = look.slimArms();

    // Body pose. Sitting and kneeling offset the whole body and pin the legs
    // while the gesture anims layer on top; lying tips the whole body flat.
    BodyPose pose = npc.bodyPose();
    // Computed before the switch because it also gates the ghost hover, idle motion, talking and
    // the death/stand-up clips.
    boolean lying = pose == BodyPose.LIE_BACK || pose == BodyPose.LIE_FRONT;
    switch (pose) {
      case SIT -> {               // seated: body lowered, thighs forward
        whole.y += 12.0F;
        rightLeg.xRot = -88.0F * DEG;   // thighs horizontal
        leftLeg.xRot = -88.0F * DEG;
        rightLeg.yRot = 6.0F * DEG;     // knees apart
        leftLeg.yRot = -6.0F * DEG;
        // Fold the skirts along the thighs and let the cape hang straight.
        parts.get("skirt_short").xRot = -80.0F * DEG;
        parts.get("skirt_long").xRot = -86.0F * DEG;
        rightArm.xRot = -22.0F * DEG;
        leftArm.xRot = -22.0F * DEG;
        parts.get("cape").xRot = 0.0F;
      }
      case KNEEL -> {             // legs folded, body lowered
        whole.y += 10.0F;
        rightLeg.xRot = 88.0F * DEG;
        leftLeg.xRot = 88.0F * DEG;
        torso.xRot = 6.0F * DEG;
      }
      case LIE_BACK, LIE_FRONT -> {
        // The whole body lies flat, limbs loose; the whole rotation uses the
        // first value of NpcAnimations.LIE_WHOLE.
        whole.xRot = NpcAnimations.LIE_WHOLE[0] * DEG;
        whole.y -= NpcAnimations.LIE_LIFT;
        rightArm.zRot = 70.0F * DEG;    // arms loosen out to the sides
        leftArm.zRot = -70.0F * DEG;
        head.yRot = 20.0F * DEG;        // relaxed head turn
        rightLeg.zRot = 8.0F * DEG;     // legs fall loose
        leftLeg.zRot = -8.0F * DEG;
      }
      default -> {}
    }

    if (ghost && !lying) {
      // Spirits hover with trailing legs.
      whole.y -= 3.0F + Mth.sin(age * 0.08F) * 1.2F;
      rightLeg.xRot += 12.0F * DEG;
      leftLeg.xRot += 8.0F * DEG;
    }

    if (statue) {
      // Statues hold a fixed pose with a raised right arm; only the face
      // keeps updating, with talking off.
      rightArm.xRot = -100.0F * DEG;
      rightArm.zRot = 8.0F * DEG;
      leftArm.zRot = -6.0F * DEG;
      head.xRot = -6.0F * DEG;
      // The statue branch returns before gait, gestures, talking, tremble and head pop. Only the
      // face is updated, with talking false.
      animState.face.update(npc.expression(), false, age, true);
      animState.face.apply(parts, false, age);
      return;
    }

    // --- Constant idle motion ---
    if (pose == BodyPose.STAND && limbAmount > 0.01F) {
      // Gait only while walking: contralateral leg swing + matching arm counter-swing
      float swing = Mth.cos(limbSwing * 0.6662F) * 1.1F * limbAmount;
      rightLeg.xRot += swing;
      leftLeg.xRot -= swing;
      rightArm.xRot -= swing * 0.8F;
      leftArm.xRot += swing * 0.8F;
    }
    if (!lying) {
      // Breathing, drift and head look are skipped while lying.
      float breath = Mth.sin(age * 0.075F);

      // Breathing + torso float, relaxed shoulder droop
      torso.xRot += breath * 0.018F;
      head.y += breath * 0.12F;
      rightArm.zRot += 0.03F + breath * 0.02F;
      leftArm.zRot -= 0.03F + breath * 0.02F;

      // Cloth + hair drift
      parts.get("cape").xRot += 0.04F + Mth.sin(age * 0.05F) * 0.03F;
      parts.get("hair_back").xRot += Mth.sin(age * 0.06F) * 0.02F;
      parts.get("ponytail").xRot += Mth.sin(age * 0.09F) * 0.06F;

      // Head look, clamped yaw/pitch.
      head.yRot += Mth.clamp(netHeadYaw, -75.0F, 75.0F) * DEG;
      head.xRot += Mth.clamp(headPitch, -40.0F, 40.0F) * DEG;
    }

    // --- Gesture: 5-tick cross-fade out of the previous clip ---
    animState.sync(npc, age);
    // The previous clip fades linearly over 5 ticks. Two ticks after a switch it weighs 0.6, and
    // from 5 ticks on it is skipped.
    applyGesture(animState.prev, animState.prevStart, age,
        Math.max(0.0F, 1.0F - (age - animState.switchAge) / 5.0F), lying);
    // The new clip eases in over 4 ticks, except death and stand-up clips,
    // which apply at full weight at once.
    float fadeIn = animState.gesture.isDeath() || animState.gesture == Gesture.STAND_UP
        ? 1.0F : Mth.clamp((age - animState.switchAge) / 4.0F, 0.0F, 1.0F);
    // The new clip is applied after the fading one, so it layers on top.
    applyGesture(animState.gesture, animState.start, age, fadeIn, lying);

    // --- Talking: small head nod and tilt ---
    if (npc.isTalking() && !lying) {
      head.xRot += Mth.sin(age * 0.9F) * 0.035F;
      head.zRot += Mth.sin(age * 0.37F) * 0.03F;
    }

    // --- Face last: its scale (head pops) must apply after gesture scale ---
    FaceRig face = animState.face;
    face.update(npc.expression(), npc.isTalking(), age, false);
    face.apply(parts, look.blush(), age);
    if (face.tremble > 0.0F) {
      // Tremble shakes the head up to 0.09 × tremble radians and the torso a third of that.
      head.xRot += Mth.sin(age * 6.3F) * face.tremble * 0.09F;
      head.zRot += Mth.cos(age * 7.1F) * face.tremble * 0.09F;
      torso.zRot += Mth.sin(age * 5.3F) * face.tremble * 0.03F;
    }
    // Scale is set directly, overwriting any gesture scale on the head, so it must stay after the
    // gestures. A headPopValue of 0.5 gives a scale of 1.07.
    if (Math.abs(face.headPopValue) > 0.001F) {
      float scale = 1.0F + face.headPopValue * 0.14F;
      head.xScale = scale;
      head.yScale = scale;
      head.zScale = scale;
    }
  }

  /** Blends one gesture clip onto the current pose by {@code weight}. */
  private void applyGesture(Gesture gesture, float start, float age, float weight,
                            boolean lying) {
    // NONE, or a weight too small to show, leaves the pose untouched.
    if (gesture == Gesture.NONE || weight <= 0.001F) {
      return;
    }
    // Death and stand-up clips would override the lying pose, so they are
    // skipped while lying.
    if (lying && (gesture.isDeath() || gesture == Gesture.STAND_UP)) {
      return;
    }
    AnimationDefinition definition = NpcAnimations.get(gesture);
    // A gesture with no clip adds nothing.
    if (definition == null) {
      return;
    }
    // Age counts ticks; at 50 ms per tick, 3 ticks after start gives 150 ms. Time before start is
    // clamped to 0.
    long millis = (long) (Math.max(0.0F, age - start) * 50.0F);
    // CACHE is one static scratch vector shared by all instances, so this call cannot run on
    // several threads at once.
    KeyframeAnimations.animate(this, definition, millis, weight, CACHE);
  }

  /** The held item transform: translate+rotate into the given arm. */
  public void translateToHand(HumanoidArm arm, PoseStack pose) {
    // The item follows each part's pose in turn, outermost first. Dropping or reordering a step
    // moves the held item off the arm.
    whole.translateAndRotate(pose);
    hips.translateAndRotate(pose);
    torso.translateAndRotate(pose);
    (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(pose);
  }
}
