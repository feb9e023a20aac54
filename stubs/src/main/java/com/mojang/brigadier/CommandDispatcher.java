// Stand-in for Brigadier's CommandDispatcher (host stub, not the real library).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Brigadier also follows redirects and forks and tells a result consumer of each run; this stub
 * has none of these and returns the single command's value.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the tree token by token (first matching child wins) and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the space between tokens, checked by the previous child
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            int tried = 0;
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                tried++;
                try {
                    child.parse(reader, arguments);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                input, reader.getCursor());
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (tried == 1 && node != root && error != null) {
                    throw error;
                }
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                        input, start);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
