// Stand-in for Minecraft's world creation/opening flow (net.minecraft.client.gui.screens.worldselection.WorldOpenFlows).
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Records a request to create a world; the start honours it (see {@link Minecraft#takeWorldRequest()}). */
public class WorldOpenFlows {
    private final Minecraft minecraft;

    /** A world the client asked for: its name and settings. */
    public record Request(String levelName, LevelSettings settings) {}

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public <A, D> void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options,
                                        Function<A, D> dimensions, Screen lastScreen) {
        minecraft.requestWorld(new Request(levelName, settings));
    }
}
