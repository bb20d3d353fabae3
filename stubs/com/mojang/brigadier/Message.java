// Stand-in for Mojang's brigadier command library: a message text (com.mojang.brigadier.Message).
package com.mojang.brigadier;

/** Something that can be shown as text, e.g. an error message. */
public interface Message {
    String getString();
}
