// Stand-in for KubeJS's ConsoleJS (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A script type's console: its lines go to the log. */
public class ConsoleJS {
    private final Logger logger;

    public ConsoleJS(String name) {
        this.logger = LoggerFactory.getLogger(name);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message, Throwable error) {
        logger.error(message, error);
    }
}
