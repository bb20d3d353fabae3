// Stand-in for NeoForge's mod entry-point annotation (net.neoforged.fml.common.Mod).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the mod's main class; {@code value} is the mod id. Built with (IEventBus, ModContainer). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
