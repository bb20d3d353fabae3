// Stand-in for NeoForge's physical side marker (net.neoforged.api.distmarker.Dist).
package net.neoforged.api.distmarker;

/** The physical side: the game client (which also runs the integrated server) or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
