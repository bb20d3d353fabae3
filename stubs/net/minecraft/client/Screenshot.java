// Stand-in for Minecraft's screenshot writer (net.minecraft.client.Screenshot); there are no pixels, so nothing is written.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs the file each grab would write. */
public final class Screenshot {
    private Screenshot() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("Screenshot");

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messageConsumer) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        LOGGER.info("Screenshot {} ({}x{}) would be written to {}", name, target.width, target.height, file.getPath());
        messageConsumer.accept(Component.literal("Saved screenshot as " + name));
    }
}
