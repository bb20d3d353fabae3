package com.melviro.entity;

import com.melviro.world.Characters;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A persistent world character. Its idle behaviour, interaction and reaction to being hit are handled by
 * {@link Characters}; per-character state lives in {@link #memory}.
 */
public class CharacterEntity extends AnimatedNpc {

    /** Role id, persisted. */
    private String role = "";
    /** Free-form per-character state used by {@link Characters}; persisted. */
    public CompoundTag memory = new CompoundTag();
    /** True for a temporary character: never saved. */
    public boolean temporary;

    public CharacterEntity(EntityType<? extends CharacterEntity> type, Level level) {
        super(type, level);
    }

    /**
     * A knockback resistance of 1.0 means hits never push the character back.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    /** Create (but don't add) a character at {@code pos} with the given role, appearance, pose and name. */
    public static CharacterEntity create(net.minecraft.server.level.ServerLevel level, String role, String appearance,
                                         net.minecraft.world.phys.Vec3 pos, float yaw, BodyPose pose, String name) {
        // The role is only a field, so it is not synched to clients.
        CharacterEntity e = new CharacterEntity(com.melviro.registry.ModEntities.CHARACTER.get(), level);
        e.role = role;
        e.setAppearance(appearance);
        e.moveTo(pos.x, pos.y, pos.z, yaw, 0f);
        // create takes a ServerLevel, so setHome also writes the synched HOME_YAW here.
        e.setHome(pos, yaw);
        e.setBodyPose(pose);
        e.setCustomName(net.minecraft.network.chat.Component.literal(name));
        // The name is set but hidden above the head by default.
        e.setCustomNameVisible(false);
        return e;
    }

    public String role() { return role; }

    @Override
    protected void idleTick() {
        Characters.tick(this);
    }

    @Override
    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player,
                                                                net.minecraft.world.InteractionHand hand) {
        // Only the main hand acts, so one click does not run the interaction twice.
        if (hand != net.minecraft.world.InteractionHand.MAIN_HAND) return net.minecraft.world.InteractionResult.PASS;
        if (level().isClientSide) return net.minecraft.world.InteractionResult.SUCCESS; // swing locally; act server-side
        // While scripted, the controller owns the character and the click passes.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp && !scripted)
            return Characters.interact(this, sp);
        return net.minecraft.world.InteractionResult.PASS;
    }

    // A player's hit is handed to Characters, unless a controller owns this NPC.
    @Override
    protected void onPoked(net.minecraft.world.entity.player.Player player) {
        // Scripted characters ignore pokes, because the controller owns them.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp && !scripted) Characters.poked(this, sp);
    }

    /** Temporary characters are never saved. */
    @Override
    public boolean shouldBeSaved() { return !temporary && super.shouldBeSaved(); }

    /** Ghosts float unless their memory marks them as wandering. */
    @Override
    public boolean isNoGravity() { return (isGhost() && !memory.getBoolean("wander")) || super.isNoGravity(); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Role", role);
        // The memory tag is stored as it is, not copied.
        tag.put("Memory", memory);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        role = tag.getString("Role");
        // An absent "Memory" entry loads as an empty tag, not null.
        memory = tag.getCompound("Memory");
    }
}
