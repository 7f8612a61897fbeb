// Stand-in for Mojang Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written for Mike Skills from its callers.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
