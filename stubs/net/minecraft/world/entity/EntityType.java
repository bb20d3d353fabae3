// Stand-in for Minecraft's entity type (net.minecraft.world.entity.EntityType).
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of entity: how to make one, its size and category. The game's types are registered in
 * {@code BuiltInRegistries.ENTITY_TYPE} under "minecraft:&lt;name&gt;"; types the stand-in has no
 * own class for are made as the nearest plain class (a husk is a Zombie, a pig-like mob a
 * PathfinderMob, ...), with their own type.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSummon());
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Marker> MARKER = register("marker", Builder.<Marker>of(Marker::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display", Builder.<Display.BlockDisplay>of(Display.BlockDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<SpectralArrow> SPECTRAL_ARROW = register("spectral_arrow", Builder.<SpectralArrow>of(SpectralArrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket", Builder.<FireworkRocketEntity>of(FireworkRocketEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<Boat> BOAT = register("boat", Builder.<Boat>of(Boat::new, MobCategory.MISC).sized(1.375F, 0.5625F));
    public static final EntityType<Bat> BAT = register("bat", Builder.<Bat>of(Bat::new, MobCategory.AMBIENT).sized(0.5F, 0.9F));
    public static final EntityType<Bee> BEE = register("bee", Builder.<Bee>of(Bee::new, MobCategory.CREATURE).sized(0.7F, 0.6F));
    public static final EntityType<Chicken> CHICKEN = register("chicken", Builder.<Chicken>of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<Cow> COW = register("cow", Builder.<Cow>of(Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Dolphin> DOLPHIN = register("dolphin", Builder.<Dolphin>of(Dolphin::new, MobCategory.WATER_CREATURE).sized(0.9F, 0.6F));
    public static final EntityType<Fox> FOX = register("fox", Builder.<Fox>of(Fox::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Goat> GOAT = register("goat", Builder.<Goat>of(Goat::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<Parrot> PARROT = register("parrot", Builder.<Parrot>of(Parrot::new, MobCategory.CREATURE).sized(0.5F, 0.9F));
    public static final EntityType<Pig> PIG = register("pig", Builder.<Pig>of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<Sheep> SHEEP = register("sheep", Builder.<Sheep>of(Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Wolf> WOLF = register("wolf", Builder.<Wolf>of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.<Creeper>of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Drowned> DROWNED = register("drowned", Builder.<Drowned>of(Drowned::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Guardian> GUARDIAN = register("guardian", Builder.<Guardian>of(Guardian::new, MobCategory.MONSTER).sized(0.85F, 0.85F));
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Builder.<Skeleton>of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Skeleton> STRAY = register("stray", Builder.<Skeleton>of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Skeleton> BOGGED = register("bogged", Builder.<Skeleton>of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", Builder.<WitherSkeleton>of(WitherSkeleton::new, MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune());
    public static final EntityType<Slime> SLIME = register("slime", Builder.<Slime>of(Slime::new, MobCategory.MONSTER).sized(0.52F, 0.52F));
    public static final EntityType<Spider> SPIDER = register("spider", Builder.<Spider>of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<Spider> CAVE_SPIDER = register("cave_spider", Builder.<Spider>of(Spider::new, MobCategory.MONSTER).sized(0.7F, 0.5F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> HUSK = register("husk", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<PathfinderMob> ENDERMAN = register("enderman", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<PathfinderMob> ENDERMITE = register("endermite", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<PathfinderMob> SILVERFISH = register("silverfish", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<PathfinderMob> WITCH = register("witch", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<PathfinderMob> WARDEN = register("warden", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.MONSTER).sized(0.9F, 2.9F).fireImmune());
    public static final EntityType<Mob> PHANTOM = register("phantom", Builder.<Mob>of(Mob::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<Mob> WITHER = register("wither", Builder.<Mob>of(Mob::new, MobCategory.MONSTER).sized(0.9F, 3.5F).fireImmune());
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Builder.<Mob>of(Mob::new, MobCategory.MONSTER).sized(16.0F, 8.0F).fireImmune());
    public static final EntityType<PathfinderMob> LLAMA = register("llama", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.CREATURE).sized(0.9F, 1.87F));
    public static final EntityType<PathfinderMob> TRADER_LLAMA = register("trader_llama", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.CREATURE).sized(0.9F, 1.87F));
    public static final EntityType<PathfinderMob> POLAR_BEAR = register("polar_bear", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.CREATURE).sized(1.4F, 1.4F));
    public static final EntityType<PathfinderMob> PUFFERFISH = register("pufferfish", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.WATER_CREATURE).sized(0.7F, 0.7F));
    public static final EntityType<PathfinderMob> SNOW_GOLEM = register("snow_golem", Builder.<PathfinderMob>of(PathfinderMob::new, MobCategory.MISC).sized(0.7F, 1.9F));

    @Nullable private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final String name;

    public EntityType(@Nullable EntityFactory<T> factory, EntityDimensions dimensions, boolean fireImmune, boolean canSummon, String name) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.canSummon = canSummon;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> register(String path, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(path), builder.build(path));
    }

    /** Loads the class so the game's types are registered. */
    public static void bootstrap() {}

    /** Makes a new entity of this type in the level (not added to it); null if it can't be made. */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public boolean fireImmune() { return fireImmune; }

    /** Whether the type is in an entity type tag. */
    public boolean is(TagKey<EntityType<?>> tag) { return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this); }

    /** The registered id of a type (or "minecraft:&lt;build name&gt;" if unregistered). */
    public static ResourceLocation getKey(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // For an unregistered type this stub falls back to "minecraft:" plus the build name. The
        // game's entity type registry is a defaulted one, whose getKey gives its default entry's
        // id instead.
        return id != null ? id : ResourceLocation.withDefaultNamespace(type.name);
    }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl == null ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(rl));
    }

    /** The type's display name, e.g. "Wither Skeleton". */
    public Component getDescription() {
        // The name is built as literal text from the id path: "wither_skeleton" splits into
        // "wither" and "skeleton", each is capitalised, and they join as "Wither Skeleton". Empty
        // pieces from doubled underscores are skipped. The game instead returns a translatable
        // component keyed by the type's description id.
        StringBuilder sb = new StringBuilder();
        for (String w : getKey(this).getPath().split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return Component.literal(sb.toString());
    }

    /** Makes an entity from its saved tag (with "id"); empty if the id is unknown. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        // An unknown id or a type with no factory yields an empty result with no warning logged.
        // The game logs a warning when it skips an entity it cannot make.
        return byString(tag.getString("id")).map(t -> t.create(level)).map(e -> {
            e.load(tag);
            return e;
        });
    }

    /**
     * Makes an entity and its saved passengers; {@code after} is applied to each (it may place
     * them, or return null to drop one). The entities are not added to the level.
     */
    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> after) {
        return create(tag, level).map(after).map(e -> {
            if (tag.contains("Passengers")) {
                ListTag list = tag.getList("Passengers", 10);
                for (int i = 0; i < list.size(); i++) {
                    Entity p = loadEntityRecursive(list.getCompound(i), level, after);
                    if (p != null) p.startRiding(e, true);
                }
            }
            return e;
        }).orElse(null);
    }

    @Override
    public String toString() { return getKey(this).toString(); }

    /** Makes an entity of a type in a level (a constructor reference like {@code Zombie::new}). */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Collects a type's settings. */
    public static class Builder<T extends Entity> {
        @Nullable private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean canSummon = true;

        private Builder(@Nullable EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category argument is dropped here, so types made by this stub keep no mob category,
         * unlike the game's builder, which stores it on the built type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** A type that can't be made by {@link EntityType#create(Level)} (e.g. players). */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            // The category is dropped here too. With a null factory, create(Level) returns null
            // for such a type.
            return new Builder<>(null);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSummon() {
            this.canSummon = false;
            return this;
        }

        /**
         * The range is ignored and the builder comes back unchanged, unlike the game's builder,
         * which records the client tracking range on the built type.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }

        /**
         * The interval is ignored the same way. The game's builder stores the update interval on
         * the type.
         */
        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, dimensions, fireImmune, canSummon, name);
        }
    }
}
