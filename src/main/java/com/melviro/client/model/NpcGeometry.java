package com.melviro.client.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * NPC body geometry: a part tree with body, face, hair, headwear, accessory and limb parts.
 * The face sits on the Z- side of the head. 128x128 texture sheet.
 */
public final class NpcGeometry {

    private NpcGeometry() {}

    /**
     * This must match the pixel size of the bound texture. Every texOffs is divided by these, so a
     * sheet of another size shifts every part's UVs.
     */
    public static final int TEX_W = 128;
    public static final int TEX_H = 128;

    /**
     * Builds the full part tree. Every part added here must also be looked up in index under the
     * same name and through the same parent chain.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Y grows downward in model space. The whole part sits at Y 24 and the hips 12 above it,
        // so the 12-tall legs end exactly at the whole part's origin.
        PartDefinition whole = root.addOrReplaceChild("whole", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0, 24, 0, 0, 0, 0));
        PartDefinition hips = whole.addOrReplaceChild("hips", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0, -12, 0, 0, 0, 0));

        PartDefinition torso = hips.addOrReplaceChild("torso",
                CubeListBuilder.create().texOffs(29, 21).addBox(-4, -12, -2, 8, 12, 4),
                PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Outer torso layer: a slightly inflated duplicate of the torso box, drawn over the base torso.
        torso.addOrReplaceChild("torso_layer",
                CubeListBuilder.create().texOffs(54, 21).addBox(-4, -12, -2, 8, 12, 4, new CubeDeformation(0.3f)),
                PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // The head pivots at the torso top (Y -12 in torso space), so it turns about the neck. Its
        // box rises 8 from there and spans Z -4..4, which puts the face plane at Z -4. Its 8x8x8
        // box uses 2*(8+8)=32 by 8+8=16 texels from texOffs(60, 0), ending at column 91; the hat
        // sheet starts at 93, just past it.
        PartDefinition head = torso.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(60, 0).addBox(-4, -8, -4, 8, 8, 8),
                PartPose.offsetAndRotation(0, -12, 0, 0, 0, 0));
        // Headwear layer: an inflated duplicate of the head box, drawn over the bare head.
        head.addOrReplaceChild("hat",
                CubeListBuilder.create().texOffs(93, 0).addBox(-4, -8, -4, 8, 8, 8, new CubeDeformation(0.35f)),
                PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Face features are layered by Z, and each box is 0.1 deep around its offset. Eyes at -4.1
        // show a front at -4.15, pupils at -4.18 at -4.23, lids at -4.26 at -4.31, and X-eyes and
        // hearts at -4.3 at -4.35. Each layer sits at least 0.04 nearer than the one it covers, so
        // they do not z-fight. Keep that order when moving any of them.
        head.addOrReplaceChild("eye_r", CubeListBuilder.create().texOffs(77, 94).addBox(-1, -1, -0.05f, 2, 2, 0.1f), PartPose.offsetAndRotation(-2, -3.5f, -4.1f, 0, 0, 0));
        head.addOrReplaceChild("eye_l", CubeListBuilder.create().texOffs(84, 94).addBox(-1, -1, -0.05f, 2, 2, 0.1f), PartPose.offsetAndRotation(2, -3.5f, -4.1f, 0, 0, 0));
        // Pupils: tall ovals (1 wide x 1.3 tall) in front of the eye whites.
        head.addOrReplaceChild("pupil_r", CubeListBuilder.create().texOffs(98, 94).addBox(-0.5f, -0.65f, -0.05f, 1, 1.3f, 0.1f), PartPose.offsetAndRotation(-2, -3.4f, -4.18f, 0, 0, 0));
        head.addOrReplaceChild("pupil_l", CubeListBuilder.create().texOffs(103, 94).addBox(-0.5f, -0.65f, -0.05f, 1, 1.3f, 0.1f), PartPose.offsetAndRotation(2, -3.4f, -4.18f, 0, 0, 0));
        // Upper eyelids: slabs (2.2 wide x 2.1 tall) hung from just above each eye, in front of the pupils.
        head.addOrReplaceChild("lid_r", CubeListBuilder.create().texOffs(19, 94).addBox(-1.1f, 0.0f, -0.05f, 2.2f, 2.1f, 0.1f), PartPose.offsetAndRotation(-2, -4.55f, -4.26f, 0, 0, 0));
        // The lid spans Y -4.55..-2.45, which is 0.05 past the eye white (-4.5..-2.5) at both
        // ends, so it hides the whole eye.
        head.addOrReplaceChild("lid_l", CubeListBuilder.create().texOffs(28, 94).addBox(-1.1f, 0.0f, -0.05f, 2.2f, 2.1f, 0.1f), PartPose.offsetAndRotation(2, -4.55f, -4.26f, 0, 0, 0));
        // Eyebrows: bars (2.5 wide x 0.7 tall) just above each eye, raised slightly off the face.
        head.addOrReplaceChild("brow_r", CubeListBuilder.create().texOffs(26, 101).addBox(-1.25f, -0.35f, -0.05f, 2.5f, 0.7f, 0.1f), PartPose.offsetAndRotation(-2, -5.25f, -4.22f, 0, 0, 0));
        // Brows span Y -5.6..-4.9, wholly above the lid top at -4.55, so brows and lids do not
        // overlap at rest.
        head.addOrReplaceChild("brow_l", CubeListBuilder.create().texOffs(35, 101).addBox(-1.25f, -0.35f, -0.05f, 2.5f, 0.7f, 0.1f), PartPose.offsetAndRotation(2, -5.25f, -4.22f, 0, 0, 0));
        // Mouth shapes; the corners curve up for smile, down for frown, zigzag for wavy.
        head.addOrReplaceChild("mouth_line", CubeListBuilder.create().texOffs(44, 101).addBox(-1.5f, -0.25f, -0.05f, 3, 0.5f, 0.1f), PartPose.offsetAndRotation(0, -1.5f, -4.1f, 0, 0, 0));
        head.addOrReplaceChild("mouth_open", CubeListBuilder.create().texOffs(68, 94).addBox(-1.25f, 0, -0.05f, 2.5f, 1.6f, 0.1f), PartPose.offsetAndRotation(0, -1.8f, -4.12f, 0, 0, 0));
        head.addOrReplaceChild("mouth_smile", CubeListBuilder.create().texOffs(53, 101).addBox(-1, 0, -0.05f, 2, 0.5f, 0.1f).texOffs(109, 101).addBox(-1.8f, -0.45f, -0.05f, 0.8f, 0.5f, 0.1f).texOffs(114, 101).addBox(1, -0.45f, -0.05f, 0.8f, 0.5f, 0.1f), PartPose.offsetAndRotation(0, -1.5f, -4.1f, 0, 0, 0));
        head.addOrReplaceChild("mouth_frown", CubeListBuilder.create().texOffs(60, 101).addBox(-1, -0.45f, -0.05f, 2, 0.5f, 0.1f).texOffs(119, 101).addBox(-1.8f, 0, -0.05f, 0.8f, 0.5f, 0.1f).texOffs(0, 104).addBox(1, 0, -0.05f, 0.8f, 0.5f, 0.1f), PartPose.offsetAndRotation(0, -1.5f, -4.1f, 0, 0, 0));
        // Zigzag: alternating low and high segments.
        head.addOrReplaceChild("mouth_wavy", CubeListBuilder.create().texOffs(5, 104).addBox(-2, 0, -0.05f, 1, 0.45f, 0.1f).texOffs(10, 104).addBox(-1, -0.4f, -0.05f, 1, 0.45f, 0.1f).texOffs(15, 104).addBox(0, 0, -0.05f, 1, 0.45f, 0.1f).texOffs(20, 104).addBox(1, -0.4f, -0.05f, 1, 0.45f, 0.1f), PartPose.offsetAndRotation(0, -1.5f, -4.1f, 0, 0, 0));
        head.addOrReplaceChild("mouth_o", CubeListBuilder.create().texOffs(91, 94).addBox(-0.6f, -0.6f, -0.05f, 1.2f, 1.2f, 0.1f), PartPose.offsetAndRotation(0, -1.45f, -4.1f, 0, 0, 0));
        // Grin: a wide open mouth; the teeth sit just in front of it.
        head.addOrReplaceChild("mouth_grin", CubeListBuilder.create().texOffs(57, 94).addBox(-2, 0, -0.05f, 4, 1.7f, 0.1f), PartPose.offsetAndRotation(0, -2.0f, -4.12f, 0, 0, 0));
        // The teeth front sits at -4.22, 0.05 in front of the grin's -4.17, and both share the top
        // edge at Y -2.0.
        head.addOrReplaceChild("teeth", CubeListBuilder.create().texOffs(15, 101).addBox(-1.8f, 0, -0.05f, 3.6f, 0.55f, 0.1f), PartPose.offsetAndRotation(0, -2.0f, -4.17f, 0, 0, 0));
        // Blush under each cheek.
        head.addOrReplaceChild("blush_r", CubeListBuilder.create().texOffs(67, 101).addBox(-0.8f, -0.3f, -0.05f, 1.6f, 0.6f, 0.1f), PartPose.offsetAndRotation(-2.9f, -2.0f, -4.13f, 0, 0, 0));
        head.addOrReplaceChild("blush_l", CubeListBuilder.create().texOffs(74, 101).addBox(-0.8f, -0.3f, -0.05f, 1.6f, 0.6f, 0.1f), PartPose.offsetAndRotation(2.9f, -2.0f, -4.13f, 0, 0, 0));
        // Sweat drop at the temple.
        head.addOrReplaceChild("sweat", CubeListBuilder.create().texOffs(108, 94).addBox(-0.4f, 0, -0.05f, 0.8f, 1.3f, 0.1f), PartPose.offsetAndRotation(3.4f, -6.4f, -4.25f, 0, 0, 0));
        // Tears running down from under each eye.
        head.addOrReplaceChild("tear_r", CubeListBuilder.create().texOffs(113, 94).addBox(-0.3f, 0, -0.05f, 0.6f, 1.3f, 0.1f), PartPose.offsetAndRotation(-2.5f, -2.5f, -4.24f, 0, 0, 0));
        head.addOrReplaceChild("tear_l", CubeListBuilder.create().texOffs(118, 94).addBox(-0.3f, 0, -0.05f, 0.6f, 1.3f, 0.1f), PartPose.offsetAndRotation(2.5f, -2.5f, -4.24f, 0, 0, 0));
        // X-eyes: crossed strokes over each eye.
        head.addOrReplaceChild("xeye_r1", CubeListBuilder.create().texOffs(37, 94).addBox(-0.28f, -1.25f, -0.05f, 0.56f, 2.5f, 0.1f), PartPose.offsetAndRotation(-2, -3.5f, -4.3f, 0, 0, 0.785f));
        // 0.785 rad is about 45 degrees. Paired strokes share one center and turn opposite ways
        // about Z to form the X, and the vein marks do the same.
        head.addOrReplaceChild("xeye_r2", CubeListBuilder.create().texOffs(42, 94).addBox(-0.28f, -1.25f, -0.05f, 0.56f, 2.5f, 0.1f), PartPose.offsetAndRotation(-2, -3.5f, -4.3f, 0, 0, -0.785f));
        head.addOrReplaceChild("xeye_l1", CubeListBuilder.create().texOffs(47, 94).addBox(-0.28f, -1.25f, -0.05f, 0.56f, 2.5f, 0.1f), PartPose.offsetAndRotation(2, -3.5f, -4.3f, 0, 0, 0.785f));
        head.addOrReplaceChild("xeye_l2", CubeListBuilder.create().texOffs(52, 94).addBox(-0.28f, -1.25f, -0.05f, 0.56f, 2.5f, 0.1f), PartPose.offsetAndRotation(2, -3.5f, -4.3f, 0, 0, -0.785f));
        // Tongue hanging just below the mouth line.
        head.addOrReplaceChild("tongue", CubeListBuilder.create().texOffs(25, 104).addBox(-0.45f, 0, -0.05f, 0.9f, 1.0f, 0.1f), PartPose.offsetAndRotation(0.5f, -1.25f, -4.16f, 0, 0, 0));
        // Vein mark: two crossed strokes at the temple.
        head.addOrReplaceChild("vein_1", CubeListBuilder.create().texOffs(81, 101).addBox(-0.9f, -0.18f, -0.05f, 1.8f, 0.36f, 0.1f), PartPose.offsetAndRotation(2.7f, -6.6f, -4.28f, 0, 0, 0.785f));
        head.addOrReplaceChild("vein_2", CubeListBuilder.create().texOffs(88, 101).addBox(-0.9f, -0.18f, -0.05f, 1.8f, 0.36f, 0.1f), PartPose.offsetAndRotation(2.7f, -6.6f, -4.28f, 0, 0, -0.785f));
        // Heart eyes over each eye: two top lobes, a wider middle and a narrow lower tip.
        head.addOrReplaceChild("heart_r", CubeListBuilder.create().texOffs(30, 104).addBox(-1.1f, -1.1f, -0.05f, 1.0f, 1.0f, 0.1f).texOffs(35, 104).addBox(0.1f, -1.1f, -0.05f, 1.0f, 1.0f, 0.1f).texOffs(95, 101).addBox(-0.8f, -0.3f, -0.05f, 1.6f, 1.0f, 0.1f).texOffs(40, 104).addBox(-0.4f, 0.5f, -0.05f, 0.8f, 0.6f, 0.1f), PartPose.offsetAndRotation(-2, -3.5f, -4.3f, 0, 0, 0));
        head.addOrReplaceChild("heart_l", CubeListBuilder.create().texOffs(45, 104).addBox(-1.1f, -1.1f, -0.05f, 1.0f, 1.0f, 0.1f).texOffs(50, 104).addBox(0.1f, -1.1f, -0.05f, 1.0f, 1.0f, 0.1f).texOffs(102, 101).addBox(-0.8f, -0.3f, -0.05f, 1.6f, 1.0f, 0.1f).texOffs(55, 104).addBox(-0.4f, 0.5f, -0.05f, 0.8f, 0.6f, 0.1f), PartPose.offsetAndRotation(2, -3.5f, -4.3f, 0, 0, 0));
        // Beard and long beard hang from the chin; the long beard is the taller sheet.
        head.addOrReplaceChild("beard", CubeListBuilder.create().texOffs(0, 94).addBox(-4, -1.5f, -4.6f, 8, 5, 1), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        head.addOrReplaceChild("beard_long", CubeListBuilder.create().texOffs(48, 82).addBox(-4, -1.5f, -4.6f, 8, 8, 1), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Mustache under the nose.
        head.addOrReplaceChild("mustache", CubeListBuilder.create().texOffs(0, 101).addBox(-3, -2.8f, -4.45f, 6, 1, 1), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Back hair: a panel hanging down the back of the head, and a ponytail tipped back.
        head.addOrReplaceChild("hair_back", CubeListBuilder.create().texOffs(29, 82).addBox(-4, 0, -0.5f, 8, 9, 1, new CubeDeformation(0.15f)), PartPose.offsetAndRotation(0, -5, 4, 0, 0, 0));
        // 0.436 rad is about 25 degrees about X. With Y pointing down, a positive angle swings the
        // lower end toward +Z, away from the face.
        head.addOrReplaceChild("ponytail", CubeListBuilder.create().texOffs(67, 82).addBox(-1, 0, 0, 2, 7, 2), PartPose.offsetAndRotation(0, -6, 4, 0.436f, 0, 0));
        // Crown: a band around the top of the head.
        head.addOrReplaceChild("crown", CubeListBuilder.create().texOffs(0, 69).addBox(-4.5f, -10.5f, -4.5f, 9, 3, 9), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Wreath: a ring just above the brow line.
        head.addOrReplaceChild("wreath", CubeListBuilder.create().texOffs(37, 69).addBox(-4.5f, -8.6f, -4.5f, 9, 2, 9), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Helmet shell over the top of the head.
        head.addOrReplaceChild("helmet", CubeListBuilder.create().texOffs(0, 55).addBox(-4.5f, -11.0f, -4.5f, 9, 4, 9), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Crest: a thin fin running front to back above the helmet.
        head.addOrReplaceChild("crest", CubeListBuilder.create().texOffs(74, 55).addBox(-0.5f, -14.0f, -5.0f, 1, 3, 10), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Petasos: a broad brim with a crown on top.
        head.addOrReplaceChild("petasos", CubeListBuilder.create().texOffs(64, 38).addBox(-6.5f, -8.6f, -6.5f, 13, 1, 13).texOffs(74, 69).addBox(-4.5f, -10.6f, -4.5f, 9, 2, 9), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Hat wings: flat planes on each side of the hat, splayed about Y.
        head.addOrReplaceChild("hat_wing_r", CubeListBuilder.create().texOffs(76, 82).addBox(0, -3, -1, 0, 3, 5), PartPose.offsetAndRotation(-4.5f, -9.5f, 0.5f, 0, -0.349f, 0));
        // 0.349 rad is about 20 degrees, with opposite signs so the two wings mirror each other. A
        // box with zero X size is a flat YZ plane.
        head.addOrReplaceChild("hat_wing_l", CubeListBuilder.create().texOffs(87, 82).addBox(0, -3, -1, 0, 3, 5), PartPose.offsetAndRotation(4.5f, -9.5f, 0.5f, 0, 0.349f, 0));
        // Polos: a tall cap box rising above the head.
        head.addOrReplaceChild("polos", CubeListBuilder.create().texOffs(37, 55).addBox(-4.5f, -12, -4.5f, 9, 4, 9), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Veil: a slightly inflated shell draped over the head, hanging below the chin.
        head.addOrReplaceChild("veil", CubeListBuilder.create().texOffs(0, 0).addBox(-4.5f, -8.5f, -4.5f, 9, 11, 9, new CubeDeformation(0.2f)), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));

        // Arm pivots sit 2 below the torso top, and each arm box starts 2 above its pivot, so arm
        // tops line up with the torso top at Y -12.
        PartDefinition rightArm = torso.addOrReplaceChild("right_arm", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-5, -10, 0, 0, 0, 0));
        // In torso space the wide arm spans X -8..-4 and the slim arm -7..-4. Both keep the inner
        // edge flush with the torso side at -4, so switching width only moves the outer edge.
        rightArm.addOrReplaceChild("right_arm_wide", CubeListBuilder.create().texOffs(79, 21).addBox(-3, -2, -2, 4, 12, 4), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        rightArm.addOrReplaceChild("right_arm_slim", CubeListBuilder.create().texOffs(34, 38).addBox(-2, -2, -2, 3, 12, 4), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));

        PartDefinition leftArm = torso.addOrReplaceChild("left_arm", CubeListBuilder.create(),
                PartPose.offsetAndRotation(5, -10, 0, 0, 0, 0));
        // Mirror of the right arm: wide spans X 4..8 and slim 4..7, both flush with the torso side
        // at 4.
        leftArm.addOrReplaceChild("left_arm_wide", CubeListBuilder.create().texOffs(96, 21).addBox(-1, -2, -2, 4, 12, 4), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        leftArm.addOrReplaceChild("left_arm_slim", CubeListBuilder.create().texOffs(49, 38).addBox(-1, -2, -2, 3, 12, 4), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));

        // Back accessories, just behind the torso.
        torso.addOrReplaceChild("cape", CubeListBuilder.create().texOffs(37, 0).addBox(-5, 0, 0, 10, 19, 1), PartPose.offsetAndRotation(0, -12, 2.1f, 0.07f, 0, 0));
        // Quiver: a tube hung at the back, tilted about Z.
        torso.addOrReplaceChild("quiver", CubeListBuilder.create().texOffs(97, 55).addBox(-1.5f, 0, 0, 3, 10, 3), PartPose.offsetAndRotation(1.5f, -11, 2.2f, 0, 0, -0.489f));

        // Skirts hang from the hips.
        hips.addOrReplaceChild("skirt_short", CubeListBuilder.create().texOffs(0, 82).addBox(-4.5f, 0, -2.5f, 9, 6, 5), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // The skirts are 9x5 boxes, wider and deeper than the legs' combined -3.9..3.9 by -2..2
        // footprint, so they enclose the legs. The long skirt is 11 tall and stops 1 short of the
        // 12-tall legs.
        hips.addOrReplaceChild("skirt_long", CubeListBuilder.create().texOffs(0, 21).addBox(-4.5f, 0, -2.5f, 9, 11, 5), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));

        // The legs pivot 1.9 off center with 4-wide boxes, so they span -3.9..0.1 and -0.1..3.9
        // and overlap by 0.2 at the middle.
        PartDefinition rightLeg = hips.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 38).addBox(-2, 0, -2, 4, 12, 4),
                PartPose.offsetAndRotation(-1.9f, 0, 0, 0, 0, 0));

        PartDefinition leftLeg = hips.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(17, 38).addBox(-2, 0, -2, 4, 12, 4),
                PartPose.offsetAndRotation(1.9f, 0, 0, 0, 0, 0));

        // Leg wings: zero-width boxes (flat planes) near the feet, splayed ~25deg about Y. Children of
        // the legs so they swing with the walk.
        rightLeg.addOrReplaceChild("leg_wing_r", CubeListBuilder.create().texOffs(98, 82).addBox(0, -3, -1, 0, 3, 5), PartPose.offsetAndRotation(-2.0f, 10, 0.5f, 0, -0.436f, 0));
        // The Y-rotation sign is the reverse of the right wing's, so the pair splays outward
        // symmetrically.
        leftLeg.addOrReplaceChild("leg_wing_l", CubeListBuilder.create().texOffs(109, 82).addBox(0, -3, -1, 0, 3, 5), PartPose.offsetAndRotation(2.0f, 10, 0.5f, 0, 0.436f, 0));

        return LayerDefinition.create(mesh, TEX_W, TEX_H);
    }

    // Maps each part name to its baked ModelPart.
    public static Map<String, ModelPart> index(ModelPart root) {
        // Each lookup reads a parent stored by an earlier line. Moving a child above its parent
        // makes m.get return null and the chained getChild throw a NullPointerException.
        Map<String, ModelPart> m = new HashMap<>();
        m.put("whole", root.getChild("whole"));
        m.put("hips", m.get("whole").getChild("hips"));
        m.put("torso", m.get("hips").getChild("torso"));
        m.put("torso_layer", m.get("torso").getChild("torso_layer"));
        m.put("head", m.get("torso").getChild("head"));
        m.put("hat", m.get("head").getChild("hat"));
        // These names must match the parts added under the head in create, including hair and
        // headwear as well as face features. ModelPart.getChild throws for a name that is missing.
        for (String face : new String[]{"eye_r", "eye_l", "pupil_r", "pupil_l", "lid_r", "lid_l", "brow_r", "brow_l", "mouth_line", "mouth_open", "mouth_smile", "mouth_frown", "mouth_wavy", "mouth_o", "mouth_grin", "teeth", "blush_r", "blush_l", "sweat", "tear_r", "tear_l", "xeye_r1", "xeye_r2", "xeye_l1", "xeye_l2", "tongue", "vein_1", "vein_2", "heart_r", "heart_l", "beard", "beard_long", "mustache", "hair_back", "ponytail", "crown", "wreath", "helmet", "crest", "petasos", "hat_wing_r", "hat_wing_l", "polos", "veil"}) {
            m.put(face, m.get("head").getChild(face));
        }
        m.put("right_arm", m.get("torso").getChild("right_arm"));
        m.put("right_arm_wide", m.get("right_arm").getChild("right_arm_wide"));
        m.put("right_arm_slim", m.get("right_arm").getChild("right_arm_slim"));
        m.put("left_arm", m.get("torso").getChild("left_arm"));
        m.put("left_arm_wide", m.get("left_arm").getChild("left_arm_wide"));
        m.put("left_arm_slim", m.get("left_arm").getChild("left_arm_slim"));
        m.put("cape", m.get("torso").getChild("cape"));
        m.put("quiver", m.get("torso").getChild("quiver"));
        m.put("skirt_short", m.get("hips").getChild("skirt_short"));
        m.put("skirt_long", m.get("hips").getChild("skirt_long"));
        m.put("right_leg", m.get("hips").getChild("right_leg"));
        m.put("left_leg", m.get("hips").getChild("left_leg"));
        m.put("leg_wing_r", m.get("right_leg").getChild("leg_wing_r"));
        m.put("leg_wing_l", m.get("left_leg").getChild("leg_wing_l"));
        // Every call builds a new map. Keys are part names, so a name put twice keeps only the
        // later part.
        return m;
    }
}
