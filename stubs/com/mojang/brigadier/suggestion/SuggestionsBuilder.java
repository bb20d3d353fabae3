// Stand-in for Mojang's brigadier command library: collects completions (com.mojang.brigadier.suggestion.SuggestionsBuilder).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Gathers completions for the word being typed; none is typed here, so every candidate fits. */
public class SuggestionsBuilder {
    private final List<Suggestion> result = new ArrayList<>();

    public String getRemainingLowerCase() { return ""; }

    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(text));
        return this;
    }

    public Suggestions build() { return new Suggestions(result); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
