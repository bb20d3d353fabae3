/*
 * Routes NeoForge server, player, entity, block, chat and interaction events into the mod's god
 * systems. Server ticks advance each subsystem's global state, and player ticks split into a god
 * branch and a mortal branch. Most other handlers look up the player's GodData through
 * Powers.data, then cancel, scale or forward the event to the god's kit from Kits. Logins and
 * respawns reapply god state, return a withheld relic and then sync to the client, in that order.
 * Shared state lives in GodData, WorldState and the subsystems' static stores, most of which the
 * stopping handler clears.
 */
package com.melviro.god;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.cutscene.Summoning;
import com.melviro.cutscene.Visits;
import com.melviro.cutscene.Wrath;
import com.melviro.cutscene.ZeusHunt;
import com.melviro.encounter.Encounters;
import com.melviro.item.RelicItem;
import com.melviro.network.Net;
import com.melviro.power.Allies;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.power.Target;
import com.melviro.power.TempBlocks;
import com.melviro.power.kits.AresKit;
import com.melviro.power.kits.ArtemisKit;
import com.melviro.power.kits.K;
import com.melviro.power.kits.Kits;
import com.melviro.registry.ModItems;
import com.melviro.ritual.Prayers;
import com.melviro.world.Chaos;
import com.melviro.world.Council;
import com.melviro.world.CouncilLife;
import com.melviro.world.CouncilMeeting;
import com.melviro.world.Domains;
import com.melviro.world.HeroTrial;
import com.melviro.world.OlympusBuilder;
import com.melviro.world.Thrones;
import com.melviro.world.Underworld;
import com.melviro.world.VillagerLife;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.EnderManAngerEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Game event hooks for the god systems, all in one place.
 */
@EventBusSubscriber(modid = "melviro")
public final class GodEvents {
    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private GodEvents() {}

    // --- Ticks ---------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs once per server tick in the Post phase, after the world has ticked. Subsystems are
        // updated in exactly this order, so moving a call changes which one sees another's changes
        // first within the same tick.
        Scheduler.tick();
        Allies.tick(event.getServer());
        TempBlocks.tick(event.getServer());
        CutsceneDirector.tickAll(event.getServer());
        Visits.tickAll(event.getServer());
        CouncilLife.tick(event.getServer());
        Underworld.tickAll(event.getServer());
        HeroTrial.tick(event.getServer());
        ZeusHunt.tickAll(event.getServer());
        Encounters.tickAll(event.getServer());
        Pranks.tick(event.getServer());
        Chaos.tick(event.getServer());
        CouncilMeeting.tick(event.getServer());
        VillagerLife.tick(event.getServer());
        OlympusBuilder.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Player ticks also fire on the client, and this check keeps the handler server-side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        // Gods and mortals get disjoint per-tick work. Only mortals run Summoning and the periodic
        // sync here.
        if (data.isGod()) {
            Powers.tickGod(player, data);
            Visits.tick(player, data);
            Prayers.tick(player, data);
            Encounters.playerTick(player, data);
            VillagerLife.playerTick(player, data);
        } else {
            Summoning.tick(player, data);
            // Mortals are synced periodically, or at once when their data changed.
            if (--data.syncCooldown <= 0 || data.dirty) {
                Powers.sync(player, data);
            }
        }
        // These three run for every server player, god or mortal.
        Domains.tick(player, data);
        Underworld.playerTick(player, data);
        Wrath.tick(player, data);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        // Gods, and players descending or who just finished descending, take no fall damage.
        if (data.isGod() || data.vars.getBoolean("descending")
                || player.level().getGameTime() - data.vars.getLong("descend_t") < 200) {
            // Zeroing both the distance and the multiplier removes the damage whichever one the
            // damage calculation reads.
            event.setDistance(0);
            event.setDamageMultiplier(0);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs once the server has fully started, when levels are available to build in.
        OlympusBuilder.ensureBuilt(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clears the static per-session state so none of it leaks into the next server started in
        // the same process, as happens in singleplayer. Chaos is ticked above but not cleared
        // here.
        CutsceneDirector.stopAll();
        Visits.clear();
        CouncilLife.clear();
        Prayers.clear();
        Underworld.clear();
        HeroTrial.clear();
        ZeusHunt.clear();
        Encounters.clear();
        Wrath.clear();
        CouncilMeeting.clear();
        VillagerLife.clear();
        Pranks.clear();
        TempBlocks.clearAll();
        Scheduler.clear();
        Allies.clear();
        OlympusBuilder.clear();
        Council.clear();
    }

    // --- The gods feel everything --------------------------------------------

    /**
     * Encounters sees every chat line; CouncilMeeting may rewrite it.
     */
    @SubscribeEvent
    public static void onChatMessage(ServerChatEvent event) {
        // Encounters sees the raw text before CouncilMeeting can change it. CouncilMeeting.onChat
        // must return a non-null string, since the result is compared with equals.
        Encounters.onChat(event.getPlayer(), event.getRawText());
        String altered = CouncilMeeting.onChat(event.getPlayer(), event.getRawText());
        // The message is replaced only when the text actually changed. A replacement is a plain
        // literal, so it carries no formatting from the original message.
        if (!altered.equals(event.getRawText())) {
            event.setMessage(Component.literal(altered));
        }
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        // When Encounters reports the break as handled, the break is cancelled and the block
        // stays.
        if (event.getPlayer() instanceof ServerPlayer player
                && Encounters.onBreak(player, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Underworld.onLogout(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Order matters. God state is applied before the relic is returned, and the client is
        // synced last so it receives the final state.
        Underworld.onLogin(player);
        GodData data = Powers.data(player);
        Powers.applyGod(player, data);
        giveOwedRelic(player, data);
        // Refreshing forces onNameFormat and onTabName below to run again with the current god.
        player.refreshDisplayName();
        player.refreshTabListName();
        Powers.sync(player, data);
        if (data.isGod()) {
            player.displayClientMessage(Component.literal("Welcome back, ").withColor(0xF2EEDD)
                    .append(Powers.godTitle(player, data)).append(Component.literal(".").withColor(0xF2EEDD)), false);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand. Filtering to the main hand makes the bell and the throne
        // trigger once per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CouncilMeeting.onBell(player, event.getPos());
        
        // A successful throne use cancels the event with SUCCESS, so the block's own use does not
        // also run.
        if (Thrones.tryUse(player, event.getPos())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        // An active ultimate is ended before applyGod, so the respawned player does not keep it.
        if (data.ultimateTicks > 0) Powers.endUltimate(player, data);
        Powers.applyGod(player, data);
        giveOwedRelic(player, data);
        Powers.sync(player, data);
        // Leaving the End is not a death.
        if (!event.isEndConquered()) Roulette.onRespawn(player, data);
        if (data.isGod() && !event.isEndConquered()) {
            // Delayed so the message arrives after the respawn.
            Scheduler.after(30, () -> condolences(player));
        }
    }

    private static void condolences(ServerPlayer player) {
        // The player may have disconnected during the 30-tick delay.
        if (player.hasDisconnected()) return;
        WorldState state = WorldState.get(player.server);
        List<God> alive = new ArrayList<>();
        // Only gods alive in WorldState may speak. If none are alive, nothing is sent.
        for (God g : God.values()) if (state.isAlive(g)) alive.add(g);
        if (alive.isEmpty()) return;
        // Picks uniformly among the living gods.
        God said = alive.get(player.getRandom().nextInt(alive.size()));
        // The switch expression has no default, so every God constant must have a line. A new
        // constant without one will not compile.
        String line = switch (said) {
            case ZEUS -> "Gods. Don't. Die. Is that so hard?";
            case HERA -> "Embarrassing. Truly. The mortals SAW that.";
            case POSEIDON -> "Ha! Rough one! Walk it off!";
            case DEMETER -> "Oh, sweetie. Were you eating properly? You weren't, were you.";
            case ATHENA -> "Gods don't technically die. You're making the rest of us look bad.";
            case APOLLO -> "I would have healed you, but I was busy. Being fabulous.";
            case ARTEMIS -> "Hunted, huh? Happens to the best of us. Well. Not to me.";
            case ARES -> "HA! Did you at least take them with you?";
            case APHRODITE -> "Ugh, death is SO unflattering. Freshen up, darling.";
            case HEPHAESTUS -> "I can fix a lot of things. Not that. Be more careful.";
            case HERMES -> "The Council has been notified of your temporary death. Please try harder.";
            case DIONYSUS -> "*hic* Happens to me every Tuesday!";
            case HESTIA -> "Oh, dear. Come home and have some soup.";
            case HADES -> "I saw you come through. Don't make it a habit. The paperwork, honestly.";
        };
        player.sendSystemMessage(Component.literal(said.displayName + ": ").withColor(said.color)
                .append(Component.literal(line).withColor(0xF2EEDD)));
        player.playNotifySound(said.voice.sound.value(),
                SoundSource.VOICE, 0.8f, said.voicePitch);
    }

    /**
     * Gives back the god's relic that was kept from their death drops.
     */
    private static void giveOwedRelic(ServerPlayer player, GodData data) {
        // The flag is cleared before the relic is created, so a second call, such as a login
        // followed by a respawn, does not hand out a duplicate.
        if (!data.isGod() || !data.relicOwed) return;
        data.relicOwed = false;
        ItemStack relic = new ItemStack(ModItems.relic(data.god));
        // If the inventory has no room, the relic is dropped into the world at the player instead
        // of being lost.
        if (!player.getInventory().add(relic)) player.drop(relic, false);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Runs when one server player starts tracking another. It tells the watcher's client the
        // target's god id, or an empty string for a mortal.
        if (!(event.getTarget() instanceof ServerPlayer target)
                || !(event.getEntity() instanceof ServerPlayer watcher)) return;
        GodData data = Powers.data(target);
        PacketDistributor.sendToPlayer(watcher, new Net.PlayerGod(target.getId(),
                data.isGod() ? data.god.id() : ""));
    }

    // --- Names, tab, nameplates ----------------------------------------------

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        if (!data.isGod()) return;
        // Produces "[<god displayName>] " in the god's colour, followed by the name the event
        // already holds. Mortals keep their name unchanged.
        MutableComponent prefix = Component.literal("[" + data.god.displayName + "] ").withColor(data.god.color);
        event.setDisplayname(prefix.append(event.getDisplayname()));
    }

    @SubscribeEvent
    public static void onTabName(PlayerEvent.TabListNameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        if (!data.isGod()) return;
        // Builds from the raw profile name in white rather than the event's current display name,
        // so the tab entry reads exactly "[<god>] <name>".
        MutableComponent label = Component.literal("[" + data.god.displayName + "] ").withColor(data.god.color)
                .append(Component.literal(player.getGameProfile().getName()).withStyle(ChatFormatting.WHITE));
        event.setDisplayName(label);
    }

    // --- Damage --------------------------------------------------------------

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The checks run in a fixed order. Full immunities cancel first, then ally friendly fire,
        // then kit modifiers adjust the amount.
        LivingEntity target = event.getEntity();
        Entity attacker = event.getSource().getEntity();
        // Players in a cutscene or the ceremony cannot be hurt.
        
        if (target instanceof ServerPlayer player && (CutsceneDirector.isInCutscene(player) 
            || Powers.data(player).stage == GodData.Stage.CEREMONY)) {
                event.setCanceled(true);
                return;
        }
        
        // Null when the target is not an ally mob. A player can never hurt an ally they own.
        UUID targetOwner = Allies.ownerOf(target);
        if (attacker instanceof ServerPlayer pa && targetOwner != null && targetOwner.equals(pa.getUUID())) {
            event.setCanceled(true);
            return;
        }
        
        // Null when there is no attacker entity, as with fall damage, or when the attacker is not
        // an ally. An owned ally never hurts its owner or another ally of the same owner. When
        // targetOwner is null, equals returns false.
        UUID attackerOwner = attacker == null ? null : Allies.ownerOf(attacker);
        if (attackerOwner != null && (target.getUUID().equals(attackerOwner) || attackerOwner.equals(targetOwner))) {
            event.setCanceled(true);
            return;
        }

        // The victim's kit adjusts the amount first, then the attacker's kit. For 10 damage that
        // the victim's kit halves to 5, an attacker kit adding 20% yields 6.
        float amount = event.getAmount();
        if (target instanceof ServerPlayer ps) {
            GodData data = Powers.data(ps);
            if (data.isGod()) amount = Kits.get(data.god).onTakeDamage(ps, data, event.getSource(), amount);
        }
        // A player hurting themselves skips the attacker-side kit hook.
        if (attacker instanceof ServerPlayer pa && attacker != target) {
            GodData data = Powers.data(pa);
            if (data.isGod()) {
                amount = Kits.get(data.god).onDealDamage(pa, data, target, event.getSource(), amount);
                // Damage from the DIVINE source is not reported to onAnyDamageDealt.
                if (!event.getSource().is(Target.DIVINE)) Powers.onAnyDamageDealt(pa, amount);
            }
        }
        // Damage dealt by an ally mob of Artemis goes through her kit.
        
        if (attackerOwner != null && attacker instanceof Mob) {
            ServerPlayer owner = target.getServer() == null
                    ? null : target.getServer().getPlayerList().getPlayer(attackerOwner);
            if (owner != null && Powers.data(owner).god == God.ARTEMIS)
                amount = ArtemisKit.allyDamage(owner, Powers.data(owner), target, amount);
        }
        // Any amount of zero or less cancels the event rather than applying a zero hit.
        if (amount <= 0) event.setCanceled(true);
        else event.setAmount(amount);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Prayers sees every living death, not only players.
        Prayers.onDeath(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer dead) {
            Obituaries.onPlayerDeath(dead, event.getSource());
        }
        // Self-kills are excluded from onKill.
        if (event.getSource().getEntity() instanceof ServerPlayer killer
                && event.getEntity() != killer) {
            Powers.onKill(killer, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // For a player's death, each drop of a relic belonging to the player's own god is removed
        // and recorded as owed. giveOwedRelic then returns one relic on respawn or login.
        if (event.getEntity() instanceof ServerPlayer dead) {
            GodData data = Powers.data(dead);
            // The god's own relic is kept back and returned on respawn.
            Iterator<ItemEntity> it = event.getDrops().iterator();
            while (it.hasNext()) {
                ItemEntity drop = it.next();
                if (drop.getItem().getItem() instanceof RelicItem relic && relic.god == data.god) {
                    it.remove();
                    data.relicOwed = true;
                }
            }
            // Returning here keeps player deaths out of the Artemis doubling below.
            return;
        }
        // Artemis doubles the drops of animals she kills.
        if (event.getSource().getEntity() instanceof ServerPlayer killer
                && event.getEntity() instanceof Animal
                && Powers.data(killer).god == God.ARTEMIS
                && Powers.data(killer).isGod()) {
            // Copies are collected into a separate list first, because adding to the drops while
            // iterating them would modify the collection mid-iteration. With 3 drop entities, 6
            // end up in the drops, each copy at the same spot with a copied stack.
            List<ItemEntity> extra = new ArrayList<>();
            for (ItemEntity drop : event.getDrops()) {
                extra.add(new ItemEntity(drop.level(), drop.getX(), drop.getY(), drop.getZ(), drop.getItem().copy()));
            }
            event.getDrops().addAll(extra);
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Allies gets the first say. If it cancels, the remaining rules are skipped.
        Allies.onChangeTarget(event);
        if (event.isCanceled()) return;
        LivingEntity self = event.getEntity();
        LivingEntity newTarget = event.getNewAboutToBeSetTarget();
        // A null target means the mob is dropping its target, which is always allowed.
        if (newTarget == null) return;
        
        // Entranced mobs cannot take any target. Mad mobs cannot target players but may still
        // target other entities.
        if (K.isEntranced(self)) {
            event.setCanceled(true);
            return;
        }
        if (K.isMad(self) && newTarget instanceof Player) {
            event.setCanceled(true);
            return;
        }
        if (newTarget instanceof ServerPlayer player && self instanceof Mob mob) {
            GodData data = Powers.data(player);
            // Players in a cutscene or the ceremony cannot be targeted, matching their damage
            // immunity.
            if (CutsceneDirector.isInCutscene(player) || data.stage == GodData.Stage.CEREMONY) {
                event.setCanceled(true);
                return;
            }
            // The kit veto and the dread check apply only to gods. Either one alone cancels the
            // targeting.
            if (data.isGod() && !Kits.get(data.god).mobMayTarget(player, data, mob)) event.setCanceled(true);
            if (data.isGod() && dreaded(player, mob)) event.setCanceled(true);
        }
    }

    /**
     * Whether an ordinary monster (no boss, at most 30 max health) is too afraid
     * of a god of rank 3 or higher to fight.
     */
    public static boolean dreaded(ServerPlayer god, LivingEntity monster) {
        // Only Enemy types outside the bosses tag qualify. A monster with 20 max health is dreaded
        // by a god of rank 3, while one with 40 is not, whatever the rank.
        if (!(monster instanceof Enemy)) return false;
        if (monster.getType().is(Tags.EntityTypes.BOSSES)) return false;
        if (monster.getMaxHealth() > 30f) return false;
        GodData data = Powers.data(god);
        return data.isGod() && Powers.rank(god) >= 3;
    }

    @SubscribeEvent
    public static void onEndermanAnger(EnderManAngerEvent event) {
        // Endermen never become angry at a player who is the god Aphrodite.
        if (event.getPlayer() instanceof ServerPlayer player
                && Powers.data(player).god == God.APHRODITE 
                && Powers.data(player).isGod()) {
                    event.setCanceled(true);
                }
    }

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        // Only block drops broken by a god go to that god's kit, which receives the event itself
        // so it can change the drops.
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        if (!data.isGod()) return;
        Kits.get(data.god).onBlockDrops(player, data, event, event.getState(), event.getTool());
    }

    @SubscribeEvent
    public static void onXp(PlayerXpEvent.XpChange event) {
        // Only gains are scaled. Spending and loss events pass through unchanged.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0) return;
        GodData data = Powers.data(player);
        // Athena gains 1.5 times the experience, rounded half up. A gain of 3 becomes 4.5 and
        // rounds to 5, and a gain of 1 becomes 2.
        if (data.isGod() && data.god == God.ATHENA)
            event.setAmount(Math.round(event.getAmount() * 1.5f));
    }

    @SubscribeEvent
    public static void onCrit(CriticalHitEvent event) {
        // Only hits that are already critical are boosted. Athena multiplies the existing
        // multiplier, so 1.5 becomes 2.25.
        if (!(event.getEntity() instanceof ServerPlayer player) || !event.isCriticalHit()) return;
        GodData data = Powers.data(player);
        if (data.isGod() && data.god == God.ATHENA) 
            event.setDamageMultiplier(event.getDamageMultiplier() * 1.5f);
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        if (!data.isGod()) return;
        // The cast relies on Kits.get(God.ARES) returning an AresKit. When blocksHealing is true,
        // every heal to Ares is cancelled.
        if (data.god == God.ARES && ((AresKit) Kits.get(God.ARES)).blocksHealing(data)) {
            event.setCanceled(true);
        } else if (data.god == God.APOLLO) {
            // Apollo heals 25% more. A heal of 4 becomes 5.
            event.setAmount(event.getAmount() * 1.25f);
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        if (!data.isGod() || data.god != God.DIONYSUS) return;
        Holder<MobEffect> effect = event.getEffectInstance().getEffect();
        // Holders are compared by reference against the MobEffects constants. A match stops
        // Dionysus from receiving poison, nausea or hunger from any source.
        if (effect == MobEffects.POISON || effect == MobEffects.CONFUSION || effect == MobEffects.HUNGER) 
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }

    @SubscribeEvent
    public static void onFinishUsing(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GodData data = Powers.data(player);
        if (!data.isGod()) return;
        ItemStack stack = event.getItem();
        // The potion's effects have already been applied when use finishes. Each non-instant
        // effect is added again with twice its duration, so 3600 ticks becomes 7200. Instant
        // effects such as healing are skipped and so are not doubled.
        if (data.god == God.DIONYSUS && stack.getItem() instanceof PotionItem) {
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents == null) return;
            for (MobEffectInstance inst : contents.getAllEffects()) {
                if (!inst.getEffect().value().isInstantenous())
                    player.addEffect(new MobEffectInstance(inst.getEffect(), inst.getDuration() * 2, inst.getAmplifier()));
            }
        } else if (data.god == God.HESTIA) {
            // Hestia gains an extra meal worth half the nutrition, at least 1, and half the
            // saturation. Nutrition 5 gives 2 through integer division, and nutrition 1 gives 0,
            // which is raised to 1.
            FoodProperties food = stack.getFoodProperties(player);
            if (food != null) player.getFoodData().eat(Math.max(1, food.nutrition() / 2), food.saturation() * 0.5f);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Interacting with one of Zeus's disguises unmasks it.
        if (event.getTarget() instanceof Mob suspect && ZeusHunt.isDisguise(suspect)) {
            if (event.getHand() == InteractionHand.MAIN_HAND) ZeusHunt.reveal(player, suspect);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (Encounters.onEntityInteract(player, event.getTarget())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        // Cerberus has its own interaction.
        if (event.getTarget() instanceof Wolf cerberus && Underworld.isCerberus(cerberus)) {
            if (event.getHand() == InteractionHand.MAIN_HAND) Underworld.interactWolf(player, cerberus);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        // The god-specific interactions below apply only when none of the special targets above
        // handled the click.
        GodData data = Powers.data(player);
        if (!data.isGod()) return;
        Entity target = event.getTarget();
        ItemStack held = event.getItemStack();
        switch (data.god) {
            case ARTEMIS -> {
                // Artemis tames an untamed wolf with one bone, which is not consumed in creative
                // mode.
                if (target instanceof Wolf w && !w.isTame() && held.is(Items.BONE)) {
                    w.tame(player);
                    if (!player.isCreative()) held.shrink(1);
                    Fx.burst(player.serverLevel(), ParticleTypes.HEART, w.position().add(0, 1, 0), 7, 0.4, 0.05);
                    event.setCanceled(true);
                }
            }
            case ARES -> {
                // Ares cannot trade. Every villager interaction is cancelled with a refusal
                // message and sound.
                if (target instanceof AbstractVillager v) {
                    player.displayClientMessage(Component.literal("The villager is far too terrified to trade with the God of War.")
                            .withColor(0xC62828), true);
                    v.playSound(SoundEvents.VILLAGER_NO, 1, 1);
                    event.setCanceled(true);
                }
            }
            case APHRODITE -> {
                // Aphrodite needs an empty hand and an adult animal that can fall in love and
                // whose age is 0, meaning it is not on a breeding cooldown.
                if (target instanceof Animal a && held.isEmpty() && !a.isBaby() && a.canFallInLove() && a.getAge() == 0) {
                    a.setInLove(player);
                    event.setCanceled(true);
                }
            }
            default -> {}
        }
    }

    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        // Entities joining client levels are ignored.
        if (event.getLevel().isClientSide) return;
        Entity entity = event.getEntity();
        CouncilMeeting.onSpawn(entity, event.loadedFromDisk());
        VillagerLife.onLoad(entity);
        // Owned ally mobs re-register with Allies whenever they join a level, including after
        // loading from disk.
        if (entity instanceof Mob m && Allies.ownerOf(m) != null) Allies.track(m);
        // Wild monsters flee from gods that dread them.
        if (entity instanceof PathfinderMob pm && pm instanceof Enemy && Allies.ownerOf(pm) == null) {
            pm.goalSelector.addGoal(1, new AvoidEntityGoal<>(pm, Player.class,
                    7f, 1.1, 1.45, t -> t instanceof ServerPlayer sp && dreaded(sp, pm)));
        }
        // Apollo's arrows burn and hit harder; the tag makes sure this happens only once.
        if (entity instanceof AbstractArrow arrow
                && arrow.getOwner() instanceof ServerPlayer player) {
            // The tag is stored in persistent data and survives saving, so an arrow that joins the
            // level again is not boosted twice. This return ends the handler, since this is the
            // last step.
            if (arrow.getPersistentData().getBoolean("melviro_apollo")) return;
            GodData data = Powers.data(player);
            if (data.isGod() && data.god == God.APOLLO) {
                arrow.getPersistentData().putBoolean("melviro_apollo", true);
                arrow.igniteForSeconds(100);
                // The base damage grows by 30%, so 2.0 becomes 2.6.
                arrow.setBaseDamage(arrow.getBaseDamage() * 1.3);
            }
        }
    }

    /**
     * Returns null only when no god is assigned. It checks the god field rather than isGod, so a
     * kit is returned whenever data.god is set.
     */
    public static GodKit kitOf(ServerPlayer p) {
        GodData data = Powers.data(p);
        return data.god == null ? null : Kits.get(data.god);
    }
}
