// Stand-in for Minecraft's item base class (net.minecraft.world.item.Item).
package net.minecraft.world.item;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * An item type. Its {@link Properties} give the default components every new {@link ItemStack}
 * of it starts with (food, max stack size, max damage, ...). The hooks below are called by the
 * stand-in the way the game calls them: {@link #use} on a right-click in the air (food and potions
 * call {@code startUsingItem}; {@link #finishUsingItem} runs when {@link #getUseDuration} ticks have
 * passed), {@link #useOn} on a right-click on a block.
 */
public class Item implements ItemLike {
    /** Ids of the main-hand attack modifiers weapons give (see SwordItem.createAttributes). */
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final Map<DataComponentType<?>, Object> components;
    private final boolean fireResistant;
    private final ItemAttributeModifiers attributes;

    public Item(Properties properties) {
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
        this.fireResistant = properties.fireResistant;
        this.attributes = properties.attributes;
    }

    @Override
    public Item asItem() { return this; }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() { return components; }

    public int getDefaultMaxStackSize() {
        Object v = components.get(DataComponents.MAX_STACK_SIZE);
        return v instanceof Integer i ? i : 64;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers() { return attributes; }

    public ResourceLocation getId() { return BuiltInRegistries.ITEM.getKey(this); }

    /** "item.namespace.path" ("block...." for block items), as in the language files. */
    public String getDescriptionId() {
        ResourceLocation id = getId();
        return id == null ? "item.unregistered" : id.toLanguageKey(this instanceof BlockItem ? "block" : "item");
    }

    /** The item's name: from the namespace's en_us.json when it has one, else the id in title case. */
    public Component getName(ItemStack stack) {
        return Component.literal(displayName());
    }

    protected String displayName() {
        ResourceLocation id = getId();
        if (id == null) return "Unregistered Item";
        String fromLang = Lang.get(id.getNamespace(), getDescriptionId());
        if (fromLang == null && this instanceof BlockItem) fromLang = Lang.get(id.getNamespace(), id.toLanguageKey("item"));
        if (fromLang != null) return fromLang;
        StringBuilder b = new StringBuilder();
        for (String word : id.getPath().split("[_/]")) {
            if (word.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return b.toString();
    }

    // ---- hooks (overridden by items) ----

    /** Right-click in the air. Food is eaten when the player is hungry or it is always edible. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && (food.canAlwaysEat() || player.getFoodData().needsFood())) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /** Right-click on a block. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Right-click on a living entity with this item. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Called when the use time is over: food is eaten (feeding a player) and one is used up. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (entity instanceof Player player) player.getFoodData().eat(food);
            stack.consume(1, entity);
        }
        return stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    /** After a melee hit with this item; true if the hit counts as a use. */
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    /** Whether the stack shows the enchantment glint. */
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    @Override
    public String toString() {
        ResourceLocation id = getId();
        return id == null ? "unregistered_item" : id.toString();
    }

    /** What a tooltip is built for (the stand-in has no extra context). */
    public interface TooltipContext {
    }

    /** The settings an item is made with. */
    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        boolean fireResistant;
        ItemAttributeModifiers attributes = ItemAttributeModifiers.EMPTY;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        /** A damageable item: stacks to 1 and breaks after this many uses. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type);
            else components.put(type, value);
            return this;
        }
    }

    /** Names from assets/&lt;namespace&gt;/lang/en_us.json on the classpath, read once per namespace. */
    static final class Lang {
        private static final Map<String, Map<String, String>> BY_NAMESPACE = new HashMap<>();
        private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

        static synchronized String get(String namespace, String key) {
            return BY_NAMESPACE.computeIfAbsent(namespace, Lang::load).get(key);
        }

        private static Map<String, String> load(String namespace) {
            Map<String, String> map = new HashMap<>();
            try (InputStream in = Item.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in == null) return map;
                Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) map.put(unescape(m.group(1)), unescape(m.group(2)));
            } catch (java.io.IOException ignored) {
                // no names for this namespace
            }
            return map;
        }

        private static String unescape(String s) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\\' || i + 1 >= s.length()) {
                    b.append(c);
                    continue;
                }
                char n = s.charAt(++i);
                switch (n) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'u' -> {
                        b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    default -> b.append(n);
                }
            }
            return b.toString();
        }
    }
}
