package com.melviro.client.cutscene;

import com.melviro.entity.AnimatedNpc;
import com.melviro.entity.BodyPose;
import com.melviro.network.Net;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the cinematic camera client-side.
 *
 * Each shot resolves to a world position + a look target. We position a hidden {@link Marker}
 * entity at the camera point and make it the camera entity, so vanilla's world render does the work.
 *
 * Parameters per shot kind:
 * - "fixed":  p = eye position, l = focus point. Static.
 * - "face":   e = entity, d = distance along the subject's facing, dy = height offset, side = yaw
 *             offset. The entity's position is re-read each frame, so it follows the subject.
 * - "push":   e + from/to distance + ticks. Like "face" but the distance eases in.
 * - "orbit":  c = centre, r = radius, h = height, a = start angle, s = degrees/tick.
 * - "over":   e = entity whose shoulder we film over, t = entity being looked at.
 *
 * Each shot may carry its own FOV.
 */
public final class CutsceneClient
{
    /**
     * Holds static state only and is never instantiated.
     */
    private CutsceneClient() {}

    public static boolean active;
    /** How long Shift must be held to force-skip a skippable shot. */
    public static final int SKIP_HOLD = 30;
    static record Pose(Vec3 pos, float yaw, float pitch) {}
    private static boolean skippable;
    /** letterbox 0..1, eased for the bars-in/out. */
    public static float letterbox;
    public static float letterboxO;
    /** ticks Shift has been held, for the skip progress bar. */
    public static int skipHold;
    private static boolean skipSent;

    @Nullable private static Marker cam;
    @Nullable private static CameraType savedCameraType;

    private static @Nullable CompoundTag shot;
    private static int shotAge;
    private static int blendTicks;
    private static Vec3 blendFromPos = Vec3.ZERO;
    private static float blendFromYaw, blendFromPitch;

    /** Last resolved pose, the starting point for the next shot's blend. */
    private static Vec3 curPos = Vec3.ZERO;
    private static float curYaw, curPitch;
    private static boolean hasPose;

    /** Begins the sequence. The first shot cuts straight in; later shots use their own blend. */
    public static void start(boolean canSkip)
    {
        active = true;
        skippable = canSkip;
        skipHold = 0;
        skipSent = false;
        hasPose = false;
        shot = null;

        Minecraft mc = Minecraft.getInstance();
        // Captured only when nothing is saved yet, so a second start() without stop() keeps the
        // player's own view type instead of saving the forced first-person one.
        if (savedCameraType == null) savedCameraType = mc.options.getCameraType();
        // Third person would orbit the view behind the marker, so the camera is forced to first
        // person.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }

    /** Ends the sequence and hands the view back to the player. */
    public static void stop()
    {
        active = false;

        Minecraft mc = Minecraft.getInstance();
        // The view is handed back only when the player is not already the camera entity.
        if (mc.player != null && mc.getCameraEntity() != mc.player) mc.setCameraEntity(mc.player);
        if (savedCameraType != null)
        {
            mc.options.setCameraType(savedCameraType);
            savedCameraType = null;
        }
        // Dropping the marker makes the next sequence build a fresh one.
        cam = null;
        shot = null;
        DialogueBox.clear();
    }

    public static void shot(CompoundTag t)
    {
        // A blend needs a previous pose to start from, so the first shot of a sequence always
        // cuts.
        if (hasPose)
        {
            blendFromPos = curPos;
            blendFromYaw = curYaw;
            blendFromPitch = curPitch;
            blendTicks = t.getInt("blend");
        }
        else blendTicks = 0; // first shot cuts straight in
        shot = t;
        shotAge = 0;
    }

    public static void tick()
    {
        letterboxO = letterbox;
        // Runs even when inactive so the bars ease back out: 0.08 per tick takes about 13 ticks
        // from 0 to 1.
        letterbox = Mth.clamp(letterbox + (active ? 0.08f : -0.08f), 0f, 1f);

        Minecraft mc = Minecraft.getInstance();
        // The letterbox update stays above this return so the bars still retract after stop().
        if (!active || mc.level == null || mc.player == null) return;

        // Hold Shift to skip a skippable shot; the request is sent to the server once per hold.
        if (skippable && mc.options.keyShift.isDown())
        {
            skipHold++;
            if (skipHold >= SKIP_HOLD && !skipSent)
            {
                skipSent = true;
                Net.toServer(new Net.KeyAction(Net.ACTION_SKIP));
            }
        }
        else
        {
            // Releasing drains the bar at 2 per tick, so a full 30-tick hold takes 15 ticks to
            // empty.
            skipHold = Math.max(0, skipHold - 2);
            // The skip can be sent again only after the bar has fully emptied, so one long hold
            // sends a single request.
            if (skipHold == 0) skipSent = false;
        }

        if (shot == null) return;

        // A marker from another level is replaced, and the pose is reset so the first frame there
        // cuts in.
        if (cam == null || cam.level() != mc.level)
        {
            cam = new Marker(EntityType.MARKER, mc.level);
            hasPose = false;
        }

        Pose p = evaluate(mc, shot, shotAge);
        // Age advances even when the subject is missing, so push and orbit timing keeps running
        // while the camera holds its last pose.
        shotAge++;
        if (p == null) return;

        Vec3 pos = p.pos;
        float yaw = p.yaw, pitch = p.pitch;

        // Ease into the new shot so cuts glide rather than teleport. smoothstep keeps it soft.
        if (blendTicks > 0 && shotAge <= blendTicks && hasPose)
        {
            // Age has already been incremented, so with blend 10 the first frame gives t = 0.1
            // (0.028 after smoothstep) and frame 10 gives exactly 1.
            float t = (float) shotAge / blendTicks;
            t = t * t * (3f - 2f * t);
            pos = blendFromPos.lerp(p.pos, t);
            // Wrapping the difference takes the short way round: going from 170 to -170 turns 20
            // degrees, not 340.
            yaw = blendFromYaw + Mth.wrapDegrees(p.yaw - blendFromYaw) * t;
            pitch = Mth.lerp(t, blendFromPitch, p.pitch);
        }

        // Snapshot the old pose before moving, so frame interpolation doesn't slide the camera in
        // from the point it happened to be on the previous shot.
        if (!hasPose)
        {
            cam.moveTo(pos.x, pos.y, pos.z, yaw, pitch);
            // Old and new pose are made equal so the first frame does not interpolate from
            // wherever the marker was made.
            cam.setOldPosAndRot();
        }
        else
        {
            cam.setOldPosAndRot();
            cam.setPos(pos.x, pos.y, pos.z); // bypass moveTo's wrapping; we set both sides ourselves
            cam.setYRot(yaw);
            cam.setXRot(pitch);
            // Unwrap yaw around the blend so yRotO and yRot never straddle the ±180 seam.
            cam.yRotO = cam.getYRot() - Mth.wrapDegrees(cam.getYRot() - cam.yRotO);
        }

        curPos = pos;
        curYaw = yaw;
        curPitch = pitch;
        hasPose = true;

        // Carry the shot's FOV.
        fov = shot.contains("fov") ? shot.getFloat("fov") : 70f;

        if (mc.getCameraEntity() != cam) mc.setCameraEntity(cam);
    }

    /** Target FOV for the current shot. */
    public static float fov = 70f;

    // ----------------------------------------------------------------------

    /**
     * If blocks sit between the subject and the framed camera point, pull the
     * camera in so it films over the object instead of through it. Returns the
     * requested point unchanged when the sightline is clear.
     */
    private static Vec3 unobstructed(Vec3 target, Vec3 cam)
    {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return cam;
        BlockHitResult hit = mc.level.clip(new ClipContext(
                target, cam, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE,
                CollisionContext.empty()));
        // With a clear sightline the requested point is kept as is.
        if (hit.getType() == HitResult.Type.MISS) return cam;

        Vec3 dir = cam.subtract(target);
        double len = dir.length();
        // A camera sitting on the target has no direction to scale along.
        if (len < 1e-4) return cam;
        // The camera sits 0.25 short of the hit along the same ray, never closer than 0.4: a hit 3
        // blocks out gives 2.75.
        double d = Math.max(0.4, target.distanceTo(hit.getLocation()) - 0.25);
        return target.add(dir.scale(d / len));
    }

    /**
     * Yaw/pitch that make {@code from} look at {@code at}, on MC conventions:
     * yaw 0 = south, 90 = west, forward = {@code (-sin y, cos y)}.
     */
    private static Pose look(Vec3 from, Vec3 at)
    {
        Vec3 d = at.subtract(from);
        double h = Math.sqrt(d.x * d.x + d.z * d.z);
        // Aiming due south (+z) gives atan2(1, 0) = 90, which becomes yaw 0.
        float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90f;
        // Minecraft pitch is positive looking down, hence the negation. Straight up or down gives
        // ∓90.
        float pitch = (float) -(Mth.atan2(d.y, h) * Mth.RAD_TO_DEG);
        return new Pose(from, yaw, pitch);
    }

    private static Vec3 vec(CompoundTag t, String k)
    {
        // Reads keys such as "px", "py", "pz". A missing key reads as 0.
        return new Vec3(t.getDouble(k + "x"), t.getDouble(k + "y"), t.getDouble(k + "z"));
    }

    /** Horizontal forward from a yaw: the direction the yaw FACES, the inverse of {@code look}. */
    private static Vec3 forward(float yawDeg)
    {
        float r = yawDeg * Mth.DEG_TO_RAD;
        // Yaw 0 gives (0, 0, 1), south. Yaw 90 gives (-1, 0, 0), west.
        return new Vec3(-Mth.sin(r), 0, Mth.cos(r));
    }

    /** Where to aim the camera for an entity. For NPCs this is a fixed offset per body pose,
     *  scaled with the NPC; other entities use their eye position. */
    static Vec3 headPos(Entity e)
    {
        if (e instanceof AnimatedNpc n)
        {
            float s = n.getScale();
            BodyPose pose = n.bodyPose();
            Vec3 feet = n.position();
            return switch (pose)
            {
                case SIT -> feet.add(0, 0.95 * s, 0);
                case KNEEL -> feet.add(0, 1.10 * s, 0);
                case LIE_BACK, LIE_FRONT ->
                    // Lying down, the head rests back along the body, close to the ground.
                    feet.add(forward(n.yBodyRot).scale(-1.55 * s)).add(0, 0.30 * s, 0);
                default -> feet.add(0, 1.55 * s, 0);
            };
        }
        return e.getEyePosition();
    }

    /** Which way a subject is TURNED. An NPC turns toward the player, at most 70 degrees off its
     *  body facing; other living entities use their head rotation. */
    static float faceYaw(Entity e)
    {
        if (e instanceof AnimatedNpc n)
        {
            Entity viewer = Minecraft.getInstance().player;
            float body = n.yBodyRot;
            if (viewer == null || viewer.level() != n.level()) return body;
            Vec3 d = viewer.position().subtract(n.position());
            // Within one block horizontally, the direction to the viewer swings wildly, so the
            // body facing is used.
            if (d.horizontalDistanceSqr() < 1.0) return body;
            float toViewer = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90f;
            // Body 0 with the viewer at 120 turns the head only to 70.
            float turn = Mth.clamp(Mth.wrapDegrees(toViewer - body), -70f, 70f);
            return body + turn;
        }
        if (e instanceof LivingEntity l) return l.getYHeadRot();
        return e.getYRot();
    }

    /** @return world position + yaw/pitch for this frame, or {@code null} if the subject is gone. */
    private static @Nullable Pose evaluate(Minecraft mc, CompoundTag t, int age)
    {
        String kind = t.getString("type");
        switch (kind)
        {
            case "fixed" ->
            {
                return look(vec(t, "p"), vec(t, "l"));
            }

            case "orbit" ->
            {
                Vec3 c = vec(t, "c");
                double r = t.getDouble("r");
                // The angle is in degrees: start a plus s per tick of age.
                double ang = Math.toRadians(t.getFloat("a") + t.getFloat("s") * age);
                // h is a height offset from the centre. The camera keeps looking at c.
                Vec3 pos = c.add(Math.cos(ang) * r, t.getDouble("h"), Math.sin(ang) * r);
                return look(pos, c);
            }

            case "face", "push" ->
            {
                Entity e = mc.level.getEntity(t.getInt("e"));
                if (e == null) return null;
                Vec3 head = headPos(e);

                double dist;
                if (kind.equals("push"))
                {
                    // A ticks value of 0 is read as 1, so the push lands at "to" after one tick.
                    float f = Mth.clamp((float) age / Math.max(1, t.getInt("ticks")), 0f, 1f);
                    f = f * f * (3f - 2f * f); // ease the push, so it touches down rather than stopping dead
                    dist = Mth.lerp(f, t.getDouble("from"), t.getDouble("to"));
                }
                else dist = t.getDouble("d");

                // An NPC lying down is filmed from above, looking down at its head.
                if (e instanceof AnimatedNpc n && (n.bodyPose() == BodyPose.LIE_BACK || n.bodyPose() == BodyPose.LIE_FRONT))
                {
                    // The camera hangs over a point 0.40 ahead of the head along the body, at 0.95
                    // × distance up.
                    Vec3 at = head.add(forward(n.yBodyRot).scale(0.40));
                    Vec3 framed = at.add(0, dist * 0.95, 0);
                    Vec3 pos = unobstructed(head.add(0, 0.2, 0), framed);
                    return look(pos, head);
                }

                float yaw = faceYaw(e) + t.getFloat("side");
                // Players are framed by their own yaw rather than faceYaw's head rotation.
                if (e instanceof Player) yaw = e.getYRot() + t.getFloat("side");

                // Put the camera IN FRONT (along their facing), raised slightly with distance.
                Vec3 framed = head.add(forward(yaw).scale(dist)).add(0, t.getDouble("dy") + 0.05 * dist, 0);
                // Pull in if blocks sit between them and us, so we film over them.
                Vec3 pos = unobstructed(head, framed);
                return look(pos, head.add(0, -0.05, 0)); // aim nearer the face than the collar
            }

            // Over-the-shoulder: tuck the lens behind `e`, off to one side, looking toward `t` so
            // both are in frame.
            case "over" ->
            {
                Entity from = mc.level.getEntity(t.getInt("e"));
                Entity to = mc.level.getEntity(t.getInt("t"));
                if (from == null || to == null) return null;

                Vec3 eye = headPos(from);
                Vec3 target = headPos(to);
                Vec3 dirFlat = new Vec3(target.x - eye.x, 0, target.z - eye.z);
                Vec3 fwd = dirFlat.normalize();
                // This is fwd turned 90 degrees: facing south (0, 0, 1) gives (-1, 0, 0), to the
                // right of e as it looks toward t.
                Vec3 side = new Vec3(-fwd.z, 0, fwd.x);

                // The farther away the other person is, the further back and aside we sit.
                double d = Math.min(1.0, target.subtract(eye).length() / 12.0);
                // Behind the shoulder, beside the head, and slightly below eye level.
                Vec3 pos = eye.subtract(fwd.scale(1.7 + 0.8 * d)).add(side.scale(0.75 + 0.35 * d)).add(0, -0.05, 0);
                return look(pos, target.add(0, -0.10, 0));
            }
            default ->
            {
                // An unknown shot type returns null, so the camera holds its last pose.
                return null;
            }
        }
    }
}
