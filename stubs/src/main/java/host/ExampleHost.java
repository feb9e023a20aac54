// Example host: the part of Minecraft with Forge and KubeJS that starts the mod on a client (stand-in, not the real game).
package host;

import dev.latvian.mods.kubejs.KubeJS;
import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * {@code ExampleHost <game folder>}, run under the launcher agent: loads the mod as Forge does on a client
 * with Palladium and KubeJS present, lets KubeJS run its plugins over the folder's addon-pack scripts, then
 * reads chat lines from standard input until it ends. A line starting with {@code /} is a client command;
 * after every line one client tick and one rendered frame run. The chat is printed as {@code [CHAT]} lines,
 * the log goes to standard error.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -javaagent:<stubs jar> -cp <class path> host.ExampleHost <game folder> < chat-lines");
            System.exit(2);
        }
        Class<?> mod = Class.forName("com.evlazo.eoptickfix.EOPTickFix");
        ModLoader.loadMods(Dist.CLIENT, Path.of(args[0]), List.of("palladium", "kubejs"), mod);
        ModLoader.modBus("eoptickfix").post(new RegisterKeyMappingsEvent());
        ClientCommandHandler.getDispatcher(); // posts RegisterClientCommandsEvent on Forge's bus
        List<KubeJSPlugin> plugins = KubeJS.loadPlugins(ExampleHost.class.getClassLoader());
        for (ScriptType type : ScriptType.values()) {
            KubeJS.loadScripts(type, plugins);
        }

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("/")) {
                ClientCommandHandler.runCommand(line.substring(1));
            } else if (!line.isBlank()) {
                minecraft.f_91065_.m_93076_().m_93785_(Component.m_237113_("<Player> " + line));
            }
            minecraft.m_91398_();
            minecraft.f_91063_.m_109093_(1.0F, System.nanoTime(), true);
        }
    }
}
