// Stand-in for Minecraft's tutorial steps (net.minecraft.client.tutorial.TutorialSteps).
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT,
    FIND_TREE,
    PUNCH_TREE,
    OPEN_INVENTORY,
    CRAFT_PLANKS,
    NONE
}
