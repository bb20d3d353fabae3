// Stand-in for Minecraft's furnace recipe (net.minecraft.world.item.crafting.SmeltingRecipe).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One input item cooked into a result, with experience and cooking time. */
public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    private final RecipeType<SmeltingRecipe> type;
    private final Item input;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public SmeltingRecipe(RecipeType<SmeltingRecipe> type, Item input, ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.input = input;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /**
     * Compares one item, where vanilla tests an Ingredient that can list several items or a tag.
     */
    @Override
    public boolean matches(SingleRecipeInput in, Level level) { return in.item().is(input); }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public RecipeType<?> getType() { return type; }
}
