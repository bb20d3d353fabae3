/*
 * Maps persona appearance keys to fixed Look records: a slim-arm flag, a blush flag and the set of
 * optional part names to show. The table is a HashMap filled once in the static initializer and
 * only read afterwards through get, so every caller shares the same Look instances. Each part set
 * here uses only names listed in TOGGLES, which a renderer can loop over to switch each part on or
 * off.
 */
package com.melviro.client.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static per-persona look data for the procedural NPC model: which optional
 * equipment parts are shown, which arm width to use, and whether the face gets
 * default blush. Part names match the cubes {@link NpcGeometry} defines; an
 * unknown appearance falls back to {@link #DEFAULT}.
 */
public final class NpcLooks {

  /** Optional (toggleable) parts a look may show. */
  public static final Set<String> TOGGLES = Set.of(
      "torso_layer", "hat", "beard", "beard_long", "mustache",
      "hair_back", "ponytail", "crown", "wreath", "helmet", "crest",
      "petasos", "hat_wing_r", "hat_wing_l", "polos", "veil", "cape", "quiver",
      "skirt_short", "skirt_long", "leg_wing_r", "leg_wing_l");

  /**
   * Private and written only during class initialization; putting the same key twice would
   * silently keep the later Look.
   */
  private static final Map<String, Look> LOOKS = new HashMap<>();
  /**
   * Not stored in LOOKS, so it is reachable only as the miss result of get: wide arms, no blush,
   * hat and short skirt.
   */
  private static final Look DEFAULT = new Look(false, false, Set.of("hat", "skirt_short"));
  static {
    // Olympians.
    LOOKS.put("zeus", new Look(false, false, Set.of("hat", "beard_long", "mustache", "crown", "cape", "skirt_long")));
    // Set.of rejects duplicate or null elements, so a repeated part name in any entry makes class
    // initialization fail.
    LOOKS.put("hera", new Look(true, false, Set.of("hat", "hair_back", "polos", "cape", "skirt_long")));
    LOOKS.put("poseidon", new Look(false, false, Set.of("hat", "beard_long", "mustache", "crown", "cape", "skirt_short")));
    LOOKS.put("demeter", new Look(true, false, Set.of("hat", "hair_back", "wreath", "skirt_long")));
    LOOKS.put("athena", new Look(true, false, Set.of("hat", "ponytail", "helmet", "crest", "torso_layer", "cape", "skirt_short")));
    LOOKS.put("apollo", new Look(false, false, Set.of("hat", "wreath", "cape", "quiver", "skirt_short")));
    LOOKS.put("artemis", new Look(true, false, Set.of("hat", "ponytail", "wreath", "quiver", "skirt_short")));
    LOOKS.put("ares", new Look(false, false, Set.of("hat", "beard", "helmet", "crest", "cape", "skirt_short")));
    LOOKS.put("aphrodite", new Look(true, true, Set.of("hat", "hair_back", "wreath", "skirt_long")));
    LOOKS.put("hephaestus", new Look(false, false, Set.of("hat", "beard_long", "mustache", "torso_layer", "skirt_short")));
    LOOKS.put("hermes", new Look(false, false, Set.of("hat", "petasos", "hat_wing_r", "hat_wing_l", "cape", "skirt_short", "leg_wing_r", "leg_wing_l")));
    LOOKS.put("dionysus", new Look(false, true, Set.of("hat", "wreath", "torso_layer", "skirt_long")));
    // Unlike most entries this set has no "hat", so a looping renderer would hide the hat and show
    // the veil and long skirt.
    LOOKS.put("hestia", new Look(true, false, Set.of("veil", "skirt_long")));
    LOOKS.put("hades", new Look(false, false, Set.of("hat", "beard", "crown", "cape", "skirt_long")));
    // Mortals.
    LOOKS.put("mortal_0", new Look(false, false, Set.of("hat", "skirt_short", "beard")));
    // Some mortal entries hold the same parts as DEFAULT but are kept as explicit keys, so they
    // still hit the map instead of the fallback.
    LOOKS.put("mortal_1", new Look(false, false, Set.of("hat", "skirt_short")));
    LOOKS.put("mortal_2", new Look(false, false, Set.of("hat", "skirt_short", "beard_long")));
    LOOKS.put("mortal_3", new Look(false, false, Set.of("hat", "skirt_short")));
    LOOKS.put("mortal_4", new Look(true, false, Set.of("hat", "hair_back", "skirt_long")));
    LOOKS.put("mortal_5", new Look(true, false, Set.of("veil", "skirt_long")));
    LOOKS.put("mortal_6", new Look(true, false, Set.of("hat", "ponytail", "skirt_long")));
    LOOKS.put("mortal_7", new Look(true, false, Set.of("veil", "skirt_long")));
    LOOKS.put("charon", new Look(false, false, Set.of("veil", "beard_long", "cape", "skirt_long")));
    LOOKS.put("sisyphus", new Look(false, false, Set.of("hat", "beard", "skirt_short")));
    LOOKS.put("oracle", new Look(true, false, Set.of("veil", "skirt_long")));
    // Heroes and other figures.
    LOOKS.put("hero", new Look(false, false, Set.of("hat", "helmet", "crest", "cape", "skirt_short")));
    LOOKS.put("icarus", new Look(false, false, Set.of("hat", "cape", "skirt_short")));
    LOOKS.put("narcissus", new Look(true, true, Set.of("hat", "wreath", "skirt_short")));
    LOOKS.put("midas", new Look(false, false, Set.of("hat", "beard", "crown", "cape", "skirt_long")));
    LOOKS.put("pandora", new Look(true, false, Set.of("hat", "hair_back", "skirt_long")));
    LOOKS.put("orpheus", new Look(false, false, Set.of("hat", "wreath", "cape", "skirt_short")));
    LOOKS.put("prometheus", new Look(false, false, Set.of("hat", "beard", "skirt_short")));
    LOOKS.put("diogenes", new Look(false, false, Set.of("hat", "beard_long", "skirt_short")));
    LOOKS.put("eurydice", new Look(true, false, Set.of("hat", "hair_back", "wreath", "skirt_long")));
    LOOKS.put("medusa", new Look(true, false, Set.of("hat", "hair_back", "skirt_long")));
    LOOKS.put("siren", new Look(true, false, Set.of("hat", "hair_back", "skirt_long")));
    LOOKS.put("achilles", new Look(false, false, Set.of("hat", "helmet", "crest", "cape", "skirt_short")));
    LOOKS.put("cyclops", new Look(false, false, Set.of("hat", "beard_long", "skirt_short")));
  }

  /**
   * The first flag selects slim over wide arm cubes and the second turns on default blush; parts
   * names the optional parts to show.
   */
  public record Look(boolean slimArms, boolean blush, Set<String> parts) {}

  /**
   * Private so the class is used only through its static members.
   */
  private NpcLooks() {}

  /** Returns the look for the given persona appearance key, or the default. */
  public static Look get(String appearance) {
    // A missing key returns DEFAULT; a null key also does, since HashMap allows null lookups and
    // no null key is stored. For example, get("hestia") returns slim arms, no blush, veil and long
    // skirt, while get("unknown") returns wide arms, hat and short skirt.
    return LOOKS.getOrDefault(appearance, DEFAULT);
  }
}
