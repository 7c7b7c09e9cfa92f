/*
 * Starting and then stopping an Activator is expected to log exactly six messages, in this order,
 * each carrying the plug-in's bracketed prefix; the test catches them with a handler on a parent
 * logger that the records reach.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ActivatorTest {

	@Test
	public void startAndStopRunThroughTheBaseClass() throws Exception {
		final List<String> lines = new ArrayList<String>();
		// The handler keeps only each record's message text, in arrival order, so the prefix is
		// compared as part of the text; flush and close have nothing to do.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// the common parent of the plug-in's and the host base class's loggers
		Logger logger = Logger.getLogger("com.cydavik.polaris.plugins.pdu");
		logger.addHandler(handler);
		try {
			Activator activator = new Activator();
			activator.start(null);
			activator.stop(null);
		} finally {
			// Removing the handler in finally stops it from collecting records from later tests on
			// this JVM-wide logger, even when start or stop throws.
			logger.removeHandler(handler);
		}
		// The square brackets and trailing space match the way ThreadLogger.log joins a pushed
		// prefix to a message.
		String prefix = "[Polaris.CydavikSX.Plugin] ";
		assertEquals(Arrays.asList(prefix + "SX Plugin Activating", prefix + "SNMP activated", prefix + "SX Plugin Activated",
				prefix + "SX Plugin Deactivating", prefix + "SNMP deactivated", prefix + "SX Plugin Deactivated"), lines);
	}
}
