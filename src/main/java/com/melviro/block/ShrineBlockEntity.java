/*
 * Block entity for a shrine. It stores the owning player, their god, an offering count and a
 * worshipper count, and runs timed behaviour from serverTick. Every 10 ticks it emits god-coloured
 * dust. Unless it is a domain altar, it then advances the festival state and counts down a timer
 * that periodically turns a nearby villager into a worshipper. A festival can start at dusk on a
 * scheduled day once there are at least three worshippers. It plays a looping melody and fireworks
 * for 6000 ticks, then rewards an owner who came within 32 blocks, or sets a one-day sulk if they
 * did not. onUse handles consecration, collecting offerings and status messages. saveAdditional
 * and loadAdditional persist the state.
 */
package com.melviro.block;

import com.melviro.entity.WorshipperEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.TempBlocks;
import com.melviro.registry.ModBlocks;
import com.melviro.registry.ModSounds;
import com.melviro.world.Offerings;
import com.melviro.world.WorldState;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ShrineBlockEntity extends BlockEntity {
    /**
     * Checked only in tryConvert; addWorshipper itself does not cap the count.
     */
    public static final int MAX_WORSHIPPERS = 6;
    /**
     * In ticks: 600 ticks is 30 seconds at 20 ticks per second.
     */
    public static final int CONVERT_INTERVAL = 600;
    /**
     * addOffering stops increasing the count at this value but still marks the entity changed.
     */
    public static final int MAX_OFFERINGS = 24;

    @Nullable private UUID owner;
    private String ownerName = "";
    @Nullable private God god;
    private int offerings;
    /**
     * Starts at half the interval, so a new shrine makes its first attempt after 300 ticks. After
     * that it resets to 600.
     */
    private int convertTimer = 300;
    /**
     * A counter changed only through addWorshipper and removeWorshipper; it is not recounted from
     * live entities.
     */
    private int worshippers;
    /** True for a Domain's altar; such shrines skip festivals and conversions. */
    public boolean domainAltar;

    // Festivals: every few nights worshippers throw a party for their god — drop by or they sulk
    private long festivalUntil;      // game time the party ends
    /**
     * Set the first time the owner comes within range during a festival, and read and cleared by
     * endFestival.
     */
    private boolean festivalAttended;
    private long sulkUntil;          // worshippers are sulking until this game time
    /**
     * -1 means no festival day is scheduled yet; tickFestival then picks one.
     */
    private long nextFestivalDay = -1;
    /**
     * Index into MELODY, wrapped by modulo. It is not saved, so the tune restarts from its first
     * note after a reload.
     */
    private int melodyStep;

    public ShrineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SHRINE_BE.get(), pos, state);
    }

    @Nullable public God god() { return god; }
    @Nullable public UUID owner() { return owner; }
    public String ownerName() { return ownerName; }

    /**
     * Overwrites any existing owner and god without checking them.
     */
    public void consecrate(ServerPlayer player, God god) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        this.god = god;
        setChanged();
    }

    public void addWorshipper() {
        worshippers++;
        setChanged();
    }

    public void removeWorshipper() {
        // Clamped so that extra removals leave the count at 0 rather than negative.
        worshippers = Math.max(0, worshippers - 1);
        setChanged();
    }

    public boolean festival() {
        // festivalUntil 0 means no festival. Past the end time this reports false even on a tick
        // before endFestival has reset the field.
        return level != null && festivalUntil > 0 && level.getGameTime() < festivalUntil;
    }

    public boolean festivalAttended() { return festivalAttended; }

    public boolean sulking() {
        // With the default sulkUntil of 0, this is false because game time is never negative.
        return level != null && level.getGameTime() < sulkUntil;
    }

    /** Debug/admin: throw the party right now. */
    public void startFestivalNow(ServerLevel level) {
        // startFestival sets a 6000-tick end and schedules the next festival for 3 days later; the
        // next line then shortens only the end time.
        startFestival(level, worldPosition, level.getGameTime(), level.getDayTime() / 24000L);
        festivalUntil = level.getGameTime() + 1200; // admin parties are shorter
    }

    /**
     * Semitone offsets played one step every 6 ticks, with -1 as a rest. The 32 steps loop every
     * 192 ticks.
     */
    private static final int[] MELODY = {0, 4, 7, 9, 7, 4, 2, -1, 2, 5, 9, 7, 5, 4, 2, -1,
        4, 7, 12, 11, 9, 7, 4, -1, 2, 4, 7, 4, 0, -1, -1, -1};

    private void tickFestival(ServerLevel level, BlockPos pos) {
        if (owner == null || god == null) return;
        long now = level.getGameTime();
        long dayTime = level.getDayTime();
        // A day is 24000 ticks. A time of day from 12000 to 12199 is the 200-tick window in which
        // a festival may start.
        long day = dayTime / 24000L;
        long tod = dayTime % 24000L;

        if (festivalUntil == 0L) {
            if (nextFestivalDay < 0) {
                // floorMod keeps the result at 0 or 1 even for a negative hash. The first festival
                // is therefore 1 or 2 days away, which staggers shrines at different positions.
                nextFestivalDay = day + 1 + Math.floorMod(pos.hashCode(), 2);
                setChanged();
            }
            // Example: on day 5 with nextFestivalDay 5, 3 worshippers and time of day 12050, the
            // festival starts. Outside the window it waits for the next dusk.
            if (worshippers >= 3 && day >= nextFestivalDay && tod >= 12000 && tod < 12200) {
                startFestival(level, pos, now, day);
            }
            return;
        }

        // p is null when the owner is offline; near is then false, but the festival still runs and
        // ends.
        ServerPlayer p = level.getServer().getPlayerList().getPlayer(owner);
        // Compares squared distance against 32*32 = 1024 and requires the owner to be in the same
        // level.
        boolean near = p != null && p.level() == level
            && p.distanceToSqr(Vec3.atCenterOf(pos)) < 32 * 32;
        if (near && !festivalAttended) {
            festivalAttended = true;
            setChanged();
            p.displayClientMessage(Component.literal("Your worshippers spot you. The crowd goes wild.")
                .withColor(god.color), true);
            level.playSound(null, pos, ModSounds.CROWD_CHEER.get(), SoundSource.NEUTRAL, 1.2f, 1f);
        }
        // One firework every 240 ticks, which is 12 seconds.
        if (now % 240 == 0) firework(level, pos);
        if (now % 6 == 0) {
            int note = MELODY[melodyStep++ % MELODY.length];
            if (note >= 0) {
                // Maps a semitone offset to a pitch: note 0 gives 2^-1*2 = 1.0, note 12 gives 2.0,
                // and note 9 gives about 1.68.
                float pitch = (float) Math.pow(2.0, (note - 12) / 12.0) * 2f;
                level.playSound(null, pos, SoundEvents.NOTE_BLOCK_HARP.value(), SoundSource.RECORDS, 0.9f, pitch);
            }
        }
        // Checked last so the final tick still plays its effects. Ending does not require the
        // owner to be online.
        if (now >= festivalUntil) endFestival(level, pos, p);
    }

    private void startFestival(ServerLevel level, BlockPos pos, long now, long day) {
        // 6000 ticks is 5 minutes of play.
        festivalUntil = now + 6000;
        festivalAttended = false;
        // Moves the next eligible day 3 days ahead of the day the festival starts.
        nextFestivalDay = day + 3;
        setChanged();
        // the feast appears — two temporary cakes
        for (BlockPos spot : new BlockPos[]{pos.offset(2, 0, 1), pos.offset(-2, 0, -1)}) {
            // A cake is placed only on an air block that has a sturdy top face beneath it;
            // otherwise that spot is skipped.
            if (level.getBlockState(spot).isAir() && level.getBlockState(spot.below())
                    .isFaceSturdy(level, spot.below(), Direction.UP)) {
                TempBlocks.place(level, spot, Blocks.CAKE.defaultBlockState(), 6000);
            }
        }
        firework(level, pos);
        // owner can be null here when called through startFestivalNow on an unowned shrine.
        ServerPlayer p = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
        if (p != null && god != null) {
            p.sendSystemMessage(Component.literal("✦ Your worshippers are throwing a festival in your honour tonight! ")
                .withColor(god.color)
                .append(Component.literal("(Shrine at " + pos.getX() + ", " + pos.getZ() + ". Try to show up.)")
                    .withColor(0xAAAAAA)));
            p.playNotifySound(SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    private void endFestival(ServerLevel level, BlockPos pos, @Nullable ServerPlayer p) {
        // Captured before the reset below, because the reward branch needs the value after the
        // field is cleared.
        boolean attended = festivalAttended;
        festivalUntil = 0;
        festivalAttended = false;
        // An unattended festival sets a one-day (24000-tick) sulk even if the owner is offline.
        if (!attended) sulkUntil = level.getGameTime() + 24000;
        setChanged();
        // Rewards and messages go only to an online owner.
        if (p == null || god == null) return;
        if (attended) {
            GodData d = Powers.data(p);
            // Capped at 100: a divinity of 85 becomes 100, not 115.
            d.divinity = Math.min(100f, d.divinity + 30);
            d.dirty = true;
            p.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 6000, 0));
            p.sendSystemMessage(Component.literal("✦ The festival was a hit! Your worshippers are singing your name. Badly, but with feeling.")
                .withColor(god.color));
            Awards.grant(p, "festival");
        } else {
            p.sendSystemMessage(Component.literal("Your worshippers waited all night. You didn't come. They're sulking now.")
                .withColor(0xAAAAAA));
        }
    }

    private void firework(ServerLevel level, BlockPos pos) {
        if (god == null) return;
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        // Picks a random shape and a flight duration of 1 or 2. The god's two colours fade to
        // white, with trail and twinkle both on.
        var shape = level.random.nextBoolean() ? FireworkExplosion.Shape.LARGE_BALL : FireworkExplosion.Shape.STAR;
        rocket.set(DataComponents.FIREWORKS, new Fireworks(1 + level.random.nextInt(2),
            List.of(new FireworkExplosion(shape, IntList.of(god.color, god.secondaryColor),
                IntList.of(0xFFFFFF), true, true))));
        // A random horizontal offset of up to ±3 blocks from the shrine's centre.
        double ox = (level.random.nextDouble() - 0.5) * 6;
        double oz = (level.random.nextDouble() - 0.5) * 6;
        level.addFreshEntity(new FireworkRocketEntity(level,
            pos.getX() + 0.5 + ox, pos.getY() + 1.2, pos.getZ() + 0.5 + oz, rocket));
    }

    public void addOffering() {
        if (offerings < MAX_OFFERINGS) offerings++;
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ShrineBlockEntity be) {
        // Does nothing on the client or on a shrine that has no god.
        if (!(level instanceof ServerLevel sl) || be.god == null) return;
        long t = level.getGameTime();
        // Particles run before the domain-altar check, so domain altars still glow.
        if (t % 10 == 0) {
            Vec3 top = Vec3.atCenterOf(pos).add(0, 0.75, 0);
            Fx.burst(sl, Fx.dust(be.god.color, 1f), top, 1, 0.25, 0);
        }
        if (be.domainAltar) return; // Domain altars don't Olympus-style worship
        be.tickFestival(sl, pos);
        // Pre-decrement: the timer reaches 0, resets to CONVERT_INTERVAL, and then one conversion
        // attempt is made.
        if (--be.convertTimer <= 0) {
            be.convertTimer = CONVERT_INTERVAL;
            be.tryConvert(sl, pos);
        }
    }

    /** Debug/admin: try to convert a villager to the shrine's god immediately. Returns whether someone was converted. */
    public boolean convertNow(ServerLevel level) {
        // tryConvert returns nothing, so success is detected by comparing the count before and
        // after.
        int before = worshippers;
        tryConvert(level, worldPosition);
        return worshippers > before;
    }

    private void tryConvert(ServerLevel level, BlockPos pos) {
        // Stops once 6 worshippers exist, or when the shrine has no owner or god.
        if (worshippers >= MAX_WORSHIPPERS || owner == null || god == null) return;
        // Searches the shrine block's box grown by 16 blocks each way, skipping dead, baby and
        // sleeping villagers.
        var villagers = level.getEntitiesOfClass(Villager.class,
            new AABB(pos).inflate(16), v -> v.isAlive() && !v.isBaby() && !v.isSleeping());
        if (villagers.isEmpty()) return;
        Villager v = villagers.get(level.random.nextInt(villagers.size()));
        WorshipperEntity w = WorshipperEntity.fromVillager(level, v, owner, ownerName, god, pos, true);
        // When fromVillager returns null, no worshipper is counted and no faith is added.
        if (w == null) return;
        addWorshipper();
        WorldState state = WorldState.get(level.getServer());
        // Each conversion adds 1 faith for the owner in the world state, whether or not the owner
        // is online.
        state.addFaith(owner, 1);

        Vec3 at = w.position().add(0, 1, 0);
        Fx.burst(level, ParticleTypes.TOTEM_OF_UNDYING, at, 40, 0.4, 0.3);
        Fx.burst(level, Fx.dust(god.color, 1.4f), at, 30, 0.5, 0.05);
        Fx.sound(level, at, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1f);
        Fx.sound(level, at, SoundEvents.PLAYER_LEVELUP, 0.6f, 1.6f);

        ServerPlayer p = level.getServer().getPlayerList().getPlayer(owner);
        if (p != null) {
            int faith = state.faith(owner);
            p.sendSystemMessage(Component.literal("✦ " + w.getName().getString() + " has converted to the worship of "
                    + god.displayName + "! (Faith " + faith + " — " + Powers.rankTitle(faith) + ")")
                .withColor(god.color));
            Powers.data(p).markDirty();
            // Passes the faith value before and after this conversion.
            Awards.faithGained(p, faith - 1, faith);
        }
    }

    /** Right-clicking the shrine as its owner collects offerings or shows status. */
    public void onUse(ServerPlayer player) {
        // An unconsecrated shrine is claimed by the first player who uses it and whose data says
        // they are a god.
        if (god == null) { // Ungodded shrine — any god can consecrate it by using it
            GodData d = Powers.data(player);
            if (d.isGod()) {
                consecrate(player, d.god);
                player.displayClientMessage(Component.literal("Shrine consecrated to " + d.god.displayName + ".")
                    .withColor(d.god.color), false);
            } else {
                player.displayClientMessage(Component.literal("This shrine has no god to honour... yet.")
                    .withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }
        if (owner != null && owner.equals(player.getUUID())) {
            int faith = WorldState.get(player.server).faith(owner);
            if (offerings > 0) {
                // The amount of loot depends on the number of stored offerings.
                List<ItemStack> gifts = Offerings.roll(god, offerings, player.getRandom());
                for (ItemStack s : gifts) {
                    // A stack that does not fit in the inventory is dropped at the player instead.
                    if (!player.getInventory().add(s)) player.drop(s, false);
                }
                player.displayClientMessage(Component.literal("You accept " + offerings + " offering"
                    + (offerings == 1 ? "" : "s") + " from your worshippers.").withColor(god.color), false);
                // Reset only after the message, which reports the count.
                offerings = 0;
                setChanged();
                Awards.grant(player, "offering");
                if (level instanceof ServerLevel sl) {
                    Fx.burst(sl, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(worldPosition).add(0, 0.8, 0), 20, 0.4, 0.1);
                    Fx.sound(sl, Vec3.atCenterOf(worldPosition), SoundEvents.PLAYER_LEVELUP, 0.7f, 1.3f);
                }
            } else {
                player.displayClientMessage(Component.literal("No offerings yet. Worshippers here: " + worshippers
                        + "/" + MAX_WORSHIPPERS + " — Faith " + faith + " (" + Powers.rankTitle(faith) + ")")
                    .withColor(god.color), true);
            }
        } else {
            // Players who are not the owner see only whose shrine it is.
            player.displayClientMessage(Component.literal("A shrine to " + god.displayName
                    + ", tended for " + ownerName + ".").withColor(god.color), true);
        }
    }

    public void onBroken() {
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putLong("FestivalUntil", festivalUntil);
        tag.putBoolean("FestivalAttended", festivalAttended);
        tag.putLong("SulkUntil", sulkUntil);
        tag.putLong("NextFestivalDay", nextFestivalDay);
        // Owner and god are written only when set, and loading treats a missing Owner key as null.
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
        if (god != null) tag.putString("God", god.id());
        tag.putInt("Offerings", offerings);
        tag.putInt("ConvertTimer", convertTimer);
        tag.putInt("Worshippers", worshippers);
        tag.putBoolean("DomainAltar", domainAltar);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        festivalUntil = tag.getLong("FestivalUntil");
        festivalAttended = tag.getBoolean("FestivalAttended");
        sulkUntil = tag.getLong("SulkUntil");
        // A missing key must load as -1, not getLong's 0. Day 0 would count as already scheduled
        // and make the shrine eligible at the first dusk.
        nextFestivalDay = tag.contains("NextFestivalDay") ? tag.getLong("NextFestivalDay") : -1;
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
        god = God.byId(tag.getString("God"));
        offerings = tag.getInt("Offerings");
        // A missing key starts the timer at the full interval.
        convertTimer = tag.contains("ConvertTimer") ? tag.getInt("ConvertTimer") : CONVERT_INTERVAL;
        worshippers = tag.getInt("Worshippers");
        domainAltar = tag.getBoolean("DomainAltar");
    }

    /**
     * Marking the shrine as a domain altar makes serverTick skip festivals and conversions.
     */
    public void setupDomainAltar(UUID owner, String ownerName, God god) {
        this.owner = owner;
        this.ownerName = ownerName;
        this.god = god;
        this.domainAltar = true;
        setChanged();
    }
}
