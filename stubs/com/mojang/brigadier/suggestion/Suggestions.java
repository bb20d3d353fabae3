// Stand-in for Mojang's brigadier command library: a list of completions (com.mojang.brigadier.suggestion.Suggestions).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

/** The completions offered for one position of the input, sorted by text. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        List<Suggestion> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> a.text().compareToIgnoreCase(b.text()));
        this.list = List.copyOf(sorted);
    }

    @Override
    public String toString() { return "Suggestions" + list.stream().map(Suggestion::text).toList(); }
}
