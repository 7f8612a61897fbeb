// Stand-in for Mojang Brigadier's com.mojang.brigadier.tree.RootCommandNode, written for Mike Skills from its callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public Object parse(String word) throws CommandSyntaxException {
        // Throws, unlike Brigadier's root node, whose parse does nothing.
        throw new CommandSyntaxException("The root node parses nothing");
    }
}
