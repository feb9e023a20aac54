// Stand-in for Brigadier's CommandSyntaxException (host stub, not the real library).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, with the input up to the error position. */
    @Override
    public String getMessage() {
        int at = Math.min(cursor, input.length());
        return message + " at position " + at + ": " + (at > 10 ? "..." : "")
                + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
