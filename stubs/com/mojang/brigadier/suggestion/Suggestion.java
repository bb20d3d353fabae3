// Stand-in for Mojang's brigadier command library: one completion (com.mojang.brigadier.suggestion.Suggestion).
package com.mojang.brigadier.suggestion;

/** One suggested text, to replace the input from {@code start} on. */
public record Suggestion(int start, String text) {
    public String getText() { return text; }
}
