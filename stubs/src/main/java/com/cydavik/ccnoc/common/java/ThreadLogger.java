// Stand-in for the host's logging library: a per-thread prefix stack in front of java.util.logging.
package com.cydavik.ccnoc.common.java;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadLogger {

	private static final ThreadLocal<Deque<String>> s_prefixes = new ThreadLocal<Deque<String>>() {
		@Override
		protected Deque<String> initialValue() {
			return new ArrayDeque<String>();
		}
	};

	private final Logger logger;

	private ThreadLogger(Logger logger) {
		this.logger = logger;
	}

	public static ThreadLogger getLogger(Class<?> cls) {
		return new ThreadLogger(Logger.getLogger(cls.getName()));
	}

	public static void pushPrefix(String prefix) {
		s_prefixes.get().push(prefix);
	}

	public static void popPrefix() {
		s_prefixes.get().poll();
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public void debug(String message) {
		log(Level.FINE, message);
	}

	public void info(String message) {
		log(Level.INFO, message);
	}

	public void warn(String message) {
		log(Level.WARNING, message);
	}

	public void error(String message) {
		log(Level.SEVERE, message);
	}

	private void log(Level level, String message) {
		String prefix = s_prefixes.get().peek();
		logger.logp(level, logger.getName(), null, prefix == null ? message : "[" + prefix + "] " + message);
	}
}
