package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.power.Fx;
import com.melviro.power.TempBlocks;
import com.melviro.registry.ModSounds;
import com.melviro.world.Characters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A short scripted scene played around one player: temporary actors, props,
 * spoken lines and clickable choices, all cleaned up when it ends.
 *
 * <p><b>Extending:</b> one more encounter is one subclass and one line in
 * {@link Encounters#create}. Override what you need; ignore the rest.
 */
public abstract class Encounter {
    public final String id;
    protected final ServerPlayer player;
    protected final ServerLevel level;
    /** How many times this god has met this encounter before. Scripts read it. */
    protected final int met;

    /** Where the scene is centered; straying too far from it ends the encounter. */
    protected Vec3 spot = Vec3.ZERO;
    protected int age;
    private int leaveAt = -1;
    boolean ended;

    final List<Entity> cast = new ArrayList<>();
    private final List<BlockPos> props = new ArrayList<>();
    private final Set<UUID> choosers = new HashSet<>();

    protected Encounter(String id, ServerPlayer player, int met) {
        this.id = id;
        this.player = player;
        this.level = player.serverLevel();
        this.met = met;
    }

    // ---- implementation ------------------------------------------------------

    /** Cast the actors and set the stage. False if it can't be staged. */
    abstract boolean setup();

    /** Called on every update while the encounter runs. */
    abstract void tick();

    /** An actor was right-clicked. Default: consume the click. */
    InteractionResult interact(CharacterEntity c, ServerPlayer p) { return InteractionResult.CONSUME; }

    /** An actor was hit. */
    void poked(CharacterEntity c, ServerPlayer p) {}

    /** The player answered a prompt that was sent to them. */
    void choose(ServerPlayer p, String option) {}

    /** The player spoke. Only heard near the spot. */
    void chat(ServerPlayer p, String message) {}

    /**
     * The player interacted with a cast member that isn't a character.
     * Returning true denies the interaction.
     */
    boolean interactOther(ServerPlayer p, Entity e) { return false; }

    /** A prop was broken. Return true to cancel the break; the default cancels. */
    boolean propBroken(ServerPlayer p, BlockPos pos) { return true; }

    /**
     * Age advances before the leave check, so leave(0) ends the encounter on the next update, and
     * tick() never runs on that update.
     */
    final void update() {
        age++;
        if (leaveAt >= 0 && age >= leaveAt) {
            end(true);
            return;
        }
        tick();
    }

    // ---- tools for scripts ---------------------------------------------------

    /** Cast a temporary character actor tied to this encounter. */
    protected CharacterEntity actor(String look, Vec3 at, float yaw, BodyPose pose, String name) {
        // The "myth_" role prefix is what Encounters.isMyth tests. The BY_ACTOR entry is what
        // stops Encounters.actorTick from discarding the actor.
        var c = CharacterEntity.create(level, "myth_" + id, look, at, yaw, pose, name);
        c.temporary = true;
        level.addFreshEntity(c);
        cast.add(c);
        Encounters.BY_ACTOR.put(c.getUUID(), this);
        return c;
    }

    /** Cast any other entity; it is removed when the encounter ends. */
    protected <T extends Entity> T extra(T e) {
        level.addFreshEntity(e);
        cast.add(e);
        return e;
    }

    /** Equip an actor with an item that never drops. */
    protected static void hold(CharacterEntity c, EquipmentSlot slot, ItemStack stack) {
        c.setItemSlot(slot, stack);
        // A drop chance of 0 keeps the item from dropping when the actor dies.
        c.setDropChance(slot, 0f);
    }

    /** Put a character somewhere and make that its home. */
    protected static void move(CharacterEntity c, Vec3 pos, float yaw) {
        c.setPos(pos.x, pos.y, pos.z);
        c.setHome(pos, yaw);
    }

    /** A yaw facing {@code to} from {@code from} — for anything you place and aim. */
    protected static float yawToward(Vec3 from, Vec3 to) {
        // atan2(dz, dx) gives the angle from +x, and 57.295776 is degrees per radian. Subtracting
        // 90 makes 0 face +z. Example: a target straight along +z gives atan2(1, 0) = 90°, and 90
        // - 90 = 0.
        return (float)(Mth.atan2(to.z - from.z, to.x - from.x) * 57.295776F) - 90f;
    }

    /** Nearest living, present player within range, or null. The actors' gaze. */
    @Nullable
    protected ServerPlayer nearest(Entity from, double range) {
        ServerPlayer best = null;
        for (var p : level.players()) {
            if (!p.isSpectator() && p.isAlive()) {
                double d = p.distanceToSqr(from);
                // Squared distances avoid a square root. The range is exclusive.
                if (d < range * range && (best == null || d < best.distanceToSqr(from))) best = p;
            }
        }
        return best;
    }

    /** Turn toward whoever's nearest, re-checked every ten ticks. */
    protected void lookAtNearest(CharacterEntity c, double range) {
        if (age % 10 == 0) c.setLookTarget(nearest(c, range));
    }

    /** Speak through the character and echo the line in chat to players within 32 blocks. */
    protected void say(CharacterEntity c, String text, Expression face, Gesture move) {
        // A dead actor says nothing, and its line is not echoed to chat.
        if (!c.isAlive()) return;
        Characters.say(c, null, text, face, move);
        var line = Component.literal(c.getName().getString() + ": ").withColor(0xE8C87A)
            .append(Component.literal(text).withColor(0xF2EEDD));
        for (var p : level.players()) if (p.distanceToSqr(c) < 32 * 32) p.sendSystemMessage(line);
    }

    /** A line the player overhears rather than being spoken to — italic, muted. */
    protected void overhear(String text) {
        var line = Component.literal(text).withStyle(s -> s.withColor(0xA8A8A8).withItalic(true));
        for (var p : level.players())
            if (p.position().distanceToSqr(spot) < 72 * 72) p.sendSystemMessage(line);
    }

    protected static void hint(ServerPlayer p, String text) {
        p.sendSystemMessage(Component.literal(text).withColor(0x909090));
    }

    /**
     * A line of buttons from label/option pairs. Clicking one runs
     * {@code /choose <option>}; the player is then awaited for an answer.
     */
    protected void choices(ServerPlayer p, String... pairs) {
        var line = Component.literal("   ➤ ").withColor(0xE8C87A);
        // Pairs are read two at a time. A trailing label without an option is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String label = pairs[i], option = pairs[i + 1];
            line.append(Component.literal("[" + label + "]").withStyle(s -> s
                .withColor(0xFFE08A).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/choose " + option))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(label)))));
            line.append(Component.literal("  "));
        }
        p.sendSystemMessage(line);
        // The player stays awaited until closeChoice. Repeat prompts keep a single entry.
        choosers.add(p.getUUID());
    }

    boolean awaitsChoice(ServerPlayer p) { return choosers.contains(p.getUUID()); }
    void closeChoice(ServerPlayer p) { choosers.remove(p.getUUID()); }

    /** Plant a temporary prop. Breaking it is whatever {@link #propBroken} decides. */
    protected boolean prop(BlockPos pos, BlockState state) {
        // A failed placement is not recorded, so end() never clears that position.
        if (!TempBlocks.place(level, pos, state, 12000)) return false;
        // The position is stored immutable so a caller reusing a mutable position can't change it
        // after ownsProp starts matching on it.
        props.add(pos.immutable());
        return true;
    }

    boolean ownsProp(BlockPos pos) { return props.contains(pos); }

    /** Straight to the inventory, or dropped at the player's feet. */
    protected static void give(ServerPlayer p, ItemStack stack) {
        // Anything the inventory couldn't take is dropped.
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }

    /** Throw an item from the thrower's chest in an arc toward the player. */
    protected void toss(Entity from, ServerPlayer to, ItemStack stack) {
        Vec3 at = from.position().add(0, 1.4, 0);
        var item = new ItemEntity(level, at.x, at.y, at.z, stack);
        Vec3 d = to.position().subtract(at);
        // Horizontal speed scales with distance and the lift is fixed. A player 10 blocks away
        // gives about 1.1 blocks per tick.
        item.setDeltaMovement(d.x * 0.11, 0.28, d.z * 0.11);
        // Nobody can pick the item up for 10 ticks, half a second.
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
    }

    /** A named item: gold title, a line of lore — it reads as story, not stat. */
    protected static ItemStack named(Item item, int count,
                                     String name, String lore) {
        var s = new ItemStack(item, count);
        // Custom names render italic unless told otherwise.
        s.set(DataComponents.CUSTOM_NAME, Component.literal(name)
            .withStyle(st -> st.withItalic(false).withColor(0xFFE08A)));
        s.set(DataComponents.LORE, new ItemLore(List.of(
            Component.literal(lore).withColor(0xA0A0A0))));
        return s;
    }

    protected void sound(Vec3 at, SoundEvent s, float volume, float pitch) {
        level.playSound(null, at.x, at.y, at.z, s, SoundSource.NEUTRAL, volume, pitch);
    }

    /** The encounter ends {@code delay} updates from now, unless already set to end sooner. */
    protected void leave(int delay) {
        // A deadline can only move earlier. At age 100, leave(60) sets 160, and a later leave(100)
        // at age 120 would give 220, so it is ignored.
        if (leaveAt < 0 || age + delay < leaveAt) leaveAt = age + delay;
    }

    protected boolean leaving() { return leaveAt >= 0; }

    void end(boolean poof) {
        // end() can be reached from tickAll, start, clear and scripts, so later calls do nothing.
        if (ended) return;
        ended = true;
        for (var e : cast) {
            // Every cast member is unmapped, including dead ones. Any actor still alive after this
            // is discarded by the orphan sweep.
            Encounters.BY_ACTOR.remove(e.getUUID());
            if (!e.isAlive()) continue;
            if (poof) {
                Fx.burst(level, ParticleTypes.POOF, e.position().add(0, 0.8, 0), 12, 0.3, 0.04);
                if (e instanceof CharacterEntity)
                    Fx.sound(level, e.position(), ModSounds.POOF.get(), 0.6f, 1.1f);
            }
            e.discard();
        }
        for (var pos : props) {
            // Flag 3 updates neighbours and sends the change to clients. Whatever block now sits
            // at a prop position is cleared, and air is left alone.
            if (!level.getBlockState(pos).isAir()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    // ---- geometry helpers ----------------------------------------------------

    protected boolean standable(BlockPos feet) {
        BlockState below = level.getBlockState(feet.below());
        // The top face must be sturdy, and leaves never count even when it is.
        if (!below.isFaceSturdy(level, feet.below(), Direction.UP) || below.is(BlockTags.LEAVES))
            return false;
        // No standing in or on fluids.
        if (!level.getFluidState(feet).isEmpty() || !level.getFluidState(feet.below()).isEmpty())
            return false;
        // A player-sized box at the block's bottom centre must be free of collisions.
        var box = EntityType.PLAYER.getDimensions().makeBoundingBox(Vec3.atBottomCenterOf(feet));
        return level.noCollision(box);
    }

    /**
     * A place to stand, drawn at random: up to 40 tries within {@code spreadDeg}
     * of {@code forwardYaw} and between {@code min} and {@code max} blocks away,
     * returning the first surface spot that is standable, within 10 blocks of
     * the player's height, and passes {@code ok}.
     */
    @Nullable
    protected Vec3 groundAround(Vec3 center, double forwardYaw, double spreadDeg,
                                double min, double max, Predicate<BlockPos> ok) {
        for (int tries = 0; tries < 40; tries++) {
            // The angle is uniform within ±spreadDeg of forwardYaw, and the distance is uniform in
            // [min, max).
            double yaw = forwardYaw + (level.random.nextDouble() * 2 - 1) * spreadDeg;
            double dist = min + level.random.nextDouble() * (max - min);
            double rad = Math.toRadians(yaw);
            // Minecraft forward for yaw is (-sin, +cos).
            double x = center.x - Math.sin(rad) * dist, z = center.z + Math.cos(rad) * dist;
            // The heightmap gives the first free block above the surface, ignoring leaves, so top
            // is a feet position.
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(x, 0, z));
            // This skips columns more than 10 blocks above or below the player, such as cliff tops
            // or ravine floors.
            if (Math.abs(top.getY() - player.getY()) > 10) continue;
            if (standable(top) && ok.test(top)) return Vec3.atBottomCenterOf(top);
        }
        return null;
    }

    /** Ahead of the player first, then a much wider arc. */
    @Nullable
    protected Vec3 groundAhead(double min, double max, Predicate<BlockPos> ok) {
        // The narrow 45° arc is tried first. Only if all 40 tries fail is the 150° arc tried, with
        // another 40.
        Vec3 v = groundAround(player.position(), player.getYRot(), 45, min, max, ok);
        if (v != null) return v;
        return groundAround(player.position(), player.getYRot(), 150, min, max, ok);
    }

}
