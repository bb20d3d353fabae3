// Stand-in for Minecraft's recipe kinds (net.minecraft.world.item.crafting.RecipeType).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of recipe (crafting, smelting, ...), registered in {@code BuiltInRegistries.RECIPE_TYPE}. */
public interface RecipeType<T extends Recipe<?>> {
    /**
     * Stonecutting and smithing kinds are absent here.
     */
    RecipeType<Recipe<?>> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<SmeltingRecipe> BLASTING = register("blasting");
    RecipeType<SmeltingRecipe> SMOKING = register("smoking");
    RecipeType<SmeltingRecipe> CAMPFIRE_COOKING = register("campfire_cooking");

    static <T extends Recipe<?>> RecipeType<T> register(String id) {
        RecipeType<T> type = new RecipeType<>() {
            // Gives the namespaced id, where vanilla gives the bare id.
            @Override
            public String toString() { return "minecraft:" + id; }
        };
        Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }
}
