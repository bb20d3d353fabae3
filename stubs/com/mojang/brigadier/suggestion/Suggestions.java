// Stand-in for Mojang's brigadier command library: a list of completions (com.mojang.brigadier.suggestion.Suggestions).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The completions offered for one position of the input, sorted by text. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        List<Suggestion> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> a.text().compareToIgnoreCase(b.text()));
        this.list = List.copyOf(sorted);
    }

    public List<Suggestion> getList() { return list; }

    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** All suggestions of several results in one, without duplicate texts. */
    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> out = new ArrayList<>();
        for (Suggestions s : all) {
            for (Suggestion x : s.list) {
                if (out.stream().noneMatch(o -> o.text().equals(x.text()))) out.add(x);
            }
        }
        return new Suggestions(out);
    }

    @Override
    public String toString() { return "Suggestions" + list.stream().map(Suggestion::text).toList(); }
}
