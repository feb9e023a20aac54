// Stand-in for Brigadier's RootCommandNode (host stub, not the real library).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
    }
}
