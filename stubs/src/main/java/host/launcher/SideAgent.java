// Stand-in for the platform agent of Forge's mod launcher that tells Mixin the side (host stub, not the real launcher).
package host.launcher;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

/** Gives Mixin the side named by the system property {@link Launcher#SIDE}. */
public final class SideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {

    @Override
    public void init() {}

    @Override
    public String getSideName() {
        return Launcher.side();
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }
}
