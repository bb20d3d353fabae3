// Stand-in for Mojang's brigadier command library: the outcome of parsing (com.mojang.brigadier.ParseResults).
package com.mojang.brigadier;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * How far the input was understood: the matched nodes (root first), the argument values, the
 * reader (at the first unread character) and the errors of the children that failed there.
 */
public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(S source, StringReader reader, Map<String, Object> arguments, List<CommandNode<S>> nodes,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.reader = reader;
        this.arguments = arguments;
        this.nodes = List.copyOf(nodes);
        this.exceptions = exceptions;
    }

    public StringReader getReader() { return reader; }

    public List<CommandNode<S>> getNodes() { return nodes; }

    public CommandNode<S> getLastNode() { return nodes.get(nodes.size() - 1); }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }

    /** The context the matched command would run with. */
    public CommandContext<S> getContext() {
        return new CommandContext<>(source, reader.getString(), arguments, getLastNode().getCommand());
    }
}
