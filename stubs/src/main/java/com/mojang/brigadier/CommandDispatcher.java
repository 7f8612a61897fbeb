// Stand-in for Mojang Brigadier's com.mojang.brigadier.CommandDispatcher, written for Mike Skills from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Returns the node kept in the tree, an earlier same-named node when this one merged into it,
     * whereas Brigadier returns the freshly built node.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /**
     * Parses {@code input} (words separated by spaces, no leading slash) against the registered tree and runs the
     * command of the last node reached. Nodes whose {@code requires} predicate fails for {@code source} are invisible.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        int cursor = 0;
        while (true) {
            while (cursor < input.length() && input.charAt(cursor) == ' ') {
                cursor++;
            }
            if (cursor >= input.length()) {
                break;
            }
            // Each argument gets exactly one space-free word, so no argument type can span or
            // quote several words as Brigadier's reader allows.
            int end = input.indexOf(' ', cursor);
            if (end < 0) {
                end = input.length();
            }
            String word = input.substring(cursor, end);
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;

            CommandNode<S> literal = node.getChild(word);
            if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
                next = literal;
            } else {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        arguments.put(child.getName(), child.parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        argumentError = e;
                    }
                }
            }
            if (next == null) {
                String message = node == root ? "Unknown or incomplete command"
                        : argumentError != null ? argumentError.getMessage() : "Incorrect argument for command";
                throw error(message, input, cursor);
            }
            node = next;
            cursor = end;
        }
        Command<S> command = node.getCommand();
        if (node == root || command == null) {
            throw error("Unknown or incomplete command", input, cursor);
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }

    private static CommandSyntaxException error(String message, String input, int cursor) {
        return new CommandSyntaxException(message + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]");
    }
}
