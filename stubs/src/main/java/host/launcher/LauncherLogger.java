// Stand-in for the log4j logging Forge's mod launcher gives Mixin (host stub, not the real launcher).
package host.launcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Mixin's logger: warnings and errors go straight to stderr with their stack traces, the rest to SLF4J. */
final class LauncherLogger extends LoggerAdapterAbstract {

    private final Logger log;

    LauncherLogger(String name) {
        super(name);
        this.log = LoggerFactory.getLogger(name);
    }

    @Override
    public String getType() {
        return "Launcher stand-in";
    }

    @Override
    public void catching(Level level, Throwable thrown) {
        log(level, "Catching " + thrown, thrown);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(message, params);
        log(level, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void log(Level level, String message, Throwable thrown) {
        switch (level) {
            case FATAL, ERROR, WARN -> {
                System.err.println("[" + getId() + "/" + level + "] " + message);
                if (thrown != null)
                    thrown.printStackTrace();
            }
            case INFO -> log.info(message, thrown);
            default -> log.debug(message, thrown);
        }
    }

    @Override
    public <T extends Throwable> T throwing(T thrown) {
        log(Level.WARN, "Throwing " + thrown, thrown);
        return thrown;
    }
}
