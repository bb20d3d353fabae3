// Stand-in for NeoForge's three-valued answer (net.neoforged.neoforge.common.util.TriState).
package net.neoforged.neoforge.common.util;

/** Yes, no, or "do what the game would do". */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE;
}
