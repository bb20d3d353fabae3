// Stand-in for Mojang's brigadier command library: a plain message (com.mojang.brigadier.LiteralMessage).
package com.mojang.brigadier;

/** A message that is just a string. */
public record LiteralMessage(String getString) implements Message {
    @Override
    public String toString() { return getString; }
}
