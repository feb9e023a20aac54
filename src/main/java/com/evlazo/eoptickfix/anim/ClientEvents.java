/*
 * Wires a client command with start and stop subcommands to ProfilerManager, and forwards client
 * and render ticks to it. The command handlers turn ProfilerManager's boolean results into success
 * or failure replies. The end-of-client-tick handler lets ProfilerManager close a timed session,
 * and the end-of-render-tick handler closes each frame's dispatcher sample.
 */
package com.evlazo.eoptickfix.anim;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The /palladiumprofile client command and the ticks that drive a profiling session.
 */
public final class ClientEvents {
    private ClientEvents() {
    }

    /**
     * The seconds argument is limited to 1..3600 by the command itself, so an out-of-range value
     * never reaches the profiler.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(final RegisterClientCommandsEvent event) {
        // A bare start takes its length from ClientConfig.DEFAULT_DURATION_SECONDS, read when the
        // command runs, so a config change applies to the next start. A start with an integer uses
        // that value, and stop takes no argument.
        event.getDispatcher().register(Commands.m_82127_("palladiumprofile")
                .then(Commands.m_82127_("start")
                        .executes(context -> start(context.getSource(), ClientConfig.DEFAULT_DURATION_SECONDS.get()))
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 3600))
                                .executes(context -> start(context.getSource(), IntegerArgumentType.getInteger(context, "seconds")))))
                .then(Commands.m_82127_("stop")
                        .executes(context -> stop(context.getSource()))));
    }

    private static int start(final CommandSourceStack source, final int seconds) {
        if (!ProfilerManager.start(seconds)) {
            source.m_81352_(Component.m_237113_(PalladiumAnimationProfiler.PREFIX + " Profiling is already running; use /palladiumprofile stop"));
            // Returning 0 rather than SINGLE_SUCCESS marks the command as failed, since
            // ProfilerManager.start changed nothing because a session already runs.
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_(PalladiumAnimationProfiler.PREFIX + " Profiling animations for " + seconds + " s"), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int stop(final CommandSourceStack source) {
        // The reason given here is written into both reports as their stop reason.
        if (!ProfilerManager.stop("stopped by command")) {
            source.m_81352_(Component.m_237113_(PalladiumAnimationProfiler.PREFIX + " No profiling session is running"));
            return 0;
        }
        // The path comes from the same reportDirectory that stop just wrote into, so the message
        // matches the files.
        source.m_288197_(() -> Component.m_237113_(PalladiumAnimationProfiler.PREFIX + " Profiling stopped; reports in " + ProfilerManager.reportDirectory()), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Ends a session whose time is up, telling the player where the reports are, and writes the
     * interim reports.
     */
    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // Only the END phase passes, so clientTick runs once per tick. It also writes interim
        // reports, and it returns true only when it stopped the session because the duration
        // elapsed.
        if (event.phase != TickEvent.Phase.END || !ProfilerManager.clientTick()) {
            return;
        }
        // The player is null outside a world; the session has still ended and its reports are
        // written, only the chat line is skipped.
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(Component.m_237113_(PalladiumAnimationProfiler.PREFIX + " Profiling finished; reports in " + ProfilerManager.reportDirectory()), false);
        }
    }

    @SubscribeEvent
    public static void onRenderTick(final TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Runs even when no session is active, so the frame's dispatcher time and nesting
            // depth are cleared before a session starts.
            ProfilerManager.endFrame();
        }
    }
}
