// Stand-in for Mojang's brigadier command library: one completion (com.mojang.brigadier.suggestion.Suggestion).
package com.mojang.brigadier.suggestion;

/** One suggested text. */
public record Suggestion(String text) {
}
