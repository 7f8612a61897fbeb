// Stand-in for Mojang Brigadier's com.mojang.brigadier.arguments.StringArgumentType, written for Mike Skills from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    /** One word: letters, digits and {@code _ - . +} (Brigadier's unquoted-string characters). */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Brigadier's word() reads an empty word without error, but this stub rejects it.
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected string");
        }
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            boolean allowed = (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                    || c == '_' || c == '-' || c == '.' || c == '+';
            if (!allowed) {
                throw new CommandSyntaxException("Invalid character '" + c + "' in word '" + word + "'");
            }
        }
        return word;
    }
}
