/*
 * Sends info-level messages to an SLF4J logger named by the EOPTickFix.MOD_ID constant.
 */
package com.evlazo.eoptickfix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class EOPTickFixLog {

  private static final Logger LOGGER = LoggerFactory.getLogger(EOPTickFix.MOD_ID);

  private EOPTickFixLog() {
  }

  static void info(String message) {
    LOGGER.info(message);
  }
}
