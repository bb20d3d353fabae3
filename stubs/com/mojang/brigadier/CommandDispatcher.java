// Stand-in for Mojang's brigadier command library: the command tree and its parser (com.mojang.brigadier.CommandDispatcher).
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds registered commands and runs input against them. Words are separated by single spaces;
 * at each node the literal matching the next word is tried, otherwise every argument child the
 * source may use, keeping the parse that got furthest.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs a parsed command. Fails with "Unknown command" when the first word names no command,
     * "Incorrect argument for command" (or the argument's own error) when later input could not
     * be read, and "Incomplete command" when the input stops at a node that runs nothing.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            String message = parse.getNodes().size() <= 1 ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            String message = parse.getNodes().size() <= 1 ? "Unknown command" : "Incomplete command";
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        List<CommandNode<S>> path = new ArrayList<>();
        path.add(root);
        return parseNodes(root, command, source, new LinkedHashMap<>(), path);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source,
                                       Map<String, Object> arguments, List<CommandNode<S>> path) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<CommandNode<S>> childPath = new ArrayList<>(path);
            childPath.add(child);
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, args, childPath);
            } else {
                result = new ParseResults<>(source, reader, args, childPath, Map.of());
            }
            if (best == null || rank(result) > rank(best)) best = result;
        }
        return best != null ? best : new ParseResults<>(source, original, arguments, path, errors);
    }

    /** Complete parses beat partial ones; among these, the one that read further. */
    private static long rank(ParseResults<?> r) {
        long complete = r.getReader().canRead() ? 0 : 1;
        long clean = r.getExceptions().isEmpty() ? 1 : 0;
        return (complete << 40) | (clean << 39) | r.getReader().getCursor();
    }
}
