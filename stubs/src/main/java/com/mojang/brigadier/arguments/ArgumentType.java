// Stand-in for Mojang Brigadier's com.mojang.brigadier.arguments.ArgumentType, written for Mike Skills from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier passes a StringReader, not a word.
 */
public interface ArgumentType<T> {
    /** Parses one space-separated word of the command line. */
    T parse(String word) throws CommandSyntaxException;
}
