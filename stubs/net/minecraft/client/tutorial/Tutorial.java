// Stand-in for Minecraft's tutorial hints (net.minecraft.client.tutorial.Tutorial).
package net.minecraft.client.tutorial;

import net.minecraft.client.Options;

/** Keeps the current tutorial step in the options. */
public class Tutorial {
    private final Options options;

    public Tutorial(Options options) {
        this.options = options;
    }

    public void setStep(TutorialSteps step) {
        options.tutorialStep = step;
    }
}
