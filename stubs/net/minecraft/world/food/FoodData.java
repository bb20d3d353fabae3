// Stand-in for Minecraft's player hunger state (net.minecraft.world.food.FoodData).
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

/** A player's food level (0-20), saturation and exhaustion. */
public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    /** Adds food and saturation; saturation never exceeds the food level. */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel + nutrition));
        saturationLevel = Math.max(0.0F, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) {
        eat(food.nutrition(), food.saturation());
    }

    /**
     * One tick: every 4 exhaustion costs one saturation, or one food when saturation is gone;
     * with food at 18 or more the player heals 1 every 80 ticks (for 6 exhaustion).
     */
    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        if (foodLevel >= 18 && player.getHealth() > 0 && player.getHealth() < player.getMaxHealth()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public void addExhaustion(float amount) {
        exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F);
    }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setSaturation(float saturation) { this.saturationLevel = saturation; }

    public float getExhaustionLevel() { return exhaustionLevel; }

    public void setExhaustion(float exhaustion) { this.exhaustionLevel = exhaustion; }

    public boolean needsFood() { return foodLevel < MAX_FOOD; }
}
