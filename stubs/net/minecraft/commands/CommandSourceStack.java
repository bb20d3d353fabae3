// Stand-in for Minecraft's command source (net.minecraft.commands.CommandSourceStack).
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Who runs a command: the server, the level, position and rotation, the permission level, the entity (a
 * player, or none for the console) and where feedback goes.
 */
public class CommandSourceStack {
    private final Consumer<Component> output;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    @Nullable
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(Consumer<Component> output, Vec3 position, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, @Nullable Entity entity, MinecraftServer server) {
        this.output = output;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.entity = entity;
        this.server = server;
    }

    /** A player's source: at the player, turned as it is, feedback as the player's system messages. */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player::sendSystemMessage, player.position(), new Vec2(player.getXRot(), player.getYRot()),
                player.serverLevel(), permissionLevel, player.getGameProfile().getName(), player, player.server);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(output, position, rotation, level, permissionLevel, textName, entity, server);
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        return new CommandSourceStack(output, position, rotation, level, permissionLevel, textName, entity, server);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(output, position, rotation, level, permissionLevel, textName, entity, server);
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }

    /** Pitch ({@code x}) and yaw ({@code y}). */
    public Vec2 getRotation() { return rotation; }

    @Nullable
    public Entity getEntity() { return entity; }

    @Nullable
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity != null) return entity;
        throw new CommandSyntaxException(new LiteralMessage("An entity is required to run this command here"));
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * Feedback to the source (for a player, unless the sendCommandFeedback rule is off); with
     * {@code allowLogging} also shown, as "[name: text]" in gray, to
     * the other operators online.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (entity instanceof ServerPlayer
                && !level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_SENDCOMMANDFEEDBACK)) return;
        Component text = message.get();
        output.accept(text);
        if (!allowLogging) return;
        Component note = Component.literal("[" + textName + ": ").append(text.copy()).append("]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p != entity && server.getPlayerList().getOpLevel(p.getUUID()) >= 2) p.sendSystemMessage(note);
        }
    }

    /** An error to the source, in red. */
    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
