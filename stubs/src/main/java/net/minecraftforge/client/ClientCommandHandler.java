// Stand-in for Forge's ClientCommandHandler (host stub, not the real Forge).
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client-side command dispatcher: built (posting RegisterClientCommandsEvent) when first asked for in a game. */
public final class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    private ClientCommandHandler() {
    }

    public static synchronized CommandDispatcher<CommandSourceStack> getDispatcher() {
        if (dispatcher == null) {
            CommandDispatcher<CommandSourceStack> fresh = new CommandDispatcher<>();
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(fresh));
            dispatcher = fresh;
        }
        return dispatcher;
    }

    /** Forgets the dispatcher, so the next game builds it again from its listeners. */
    public static synchronized void reset() {
        dispatcher = null;
    }

    /**
     * Runs a command typed in chat (without its slash) as the local player. A syntax or command
     * error is shown to the player as a chat line and gives false.
     */
    public static boolean runCommand(String command) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        CommandSource chat = player != null ? player : message -> minecraft.f_91065_.m_93076_().m_93785_(message);
        CommandSourceStack source = new CommandSourceStack(chat);
        try {
            getDispatcher().execute(command, source);
            return true;
        } catch (CommandSyntaxException e) {
            chat.m_213846_(Component.m_237113_(e.getMessage()));
            return false;
        } catch (RuntimeException e) {
            chat.m_213846_(Component.m_237113_("Command failed: " + e.getMessage()));
            return false;
        }
    }
}
