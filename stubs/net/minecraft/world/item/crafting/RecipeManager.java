// Stand-in for Minecraft's recipe book of a server (net.minecraft.world.item.crafting.RecipeManager).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The known recipes. It starts with a small real furnace table (ores and raw metals, raw meat and
 * fish, sand, cobblestone); more can be added.
 */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /**
     * Fixed in code, where the game loads its recipes from data packs.
     */
    public RecipeManager() {
        smelt(Items.RAW_IRON, Items.IRON_INGOT, 0.7F);
        smelt(Items.IRON_ORE, Items.IRON_INGOT, 0.7F);
        smelt(Items.DEEPSLATE_IRON_ORE, Items.IRON_INGOT, 0.7F);
        smelt(Items.RAW_GOLD, Items.GOLD_INGOT, 1.0F);
        smelt(Items.GOLD_ORE, Items.GOLD_INGOT, 1.0F);
        smelt(Items.DEEPSLATE_GOLD_ORE, Items.GOLD_INGOT, 1.0F);
        smelt(Items.RAW_COPPER, Items.COPPER_INGOT, 0.7F);
        smelt(Items.COPPER_ORE, Items.COPPER_INGOT, 0.7F);
        smelt(Items.DEEPSLATE_COPPER_ORE, Items.COPPER_INGOT, 0.7F);
        smelt(Items.COAL_ORE, Items.COAL, 0.1F);
        smelt(Items.DIAMOND_ORE, Items.DIAMOND, 1.0F);
        smelt(Items.ANCIENT_DEBRIS, Items.NETHERITE_SCRAP, 2.0F);
        smelt(Items.SAND, Items.GLASS, 0.1F);
        smelt(Items.COBBLESTONE, Items.STONE, 0.1F);
        smelt(Items.POTATO, Items.BAKED_POTATO, 0.35F);
        smelt(Items.BEEF, Items.COOKED_BEEF, 0.35F);
        smelt(Items.PORKCHOP, Items.COOKED_PORKCHOP, 0.35F);
        smelt(Items.CHICKEN, Items.COOKED_CHICKEN, 0.35F);
        smelt(Items.MUTTON, Items.COOKED_MUTTON, 0.35F);
        smelt(Items.RABBIT, Items.COOKED_RABBIT, 0.35F);
        smelt(Items.COD, Items.COOKED_COD, 0.35F);
        smelt(Items.SALMON, Items.COOKED_SALMON, 0.35F);
        smelt(Items.KELP, Items.DRIED_KELP, 0.1F);
    }

    private void smelt(Item in, Item out, float xp) {
        // Only furnace recipes; vanilla also has blasting recipes for ores and smoking recipes for
        // food.
        add(new RecipeHolder<>(new SmeltingRecipe(RecipeType.SMELTING, in, new ItemStack(out), xp, 200)));
    }

    public void add(RecipeHolder<?> recipe) { recipes.add(recipe); }

    /** The first recipe of this type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> h : recipes) {
            if (h.value().getType() == type && ((T) h.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        }
        return Optional.empty();
    }
}
