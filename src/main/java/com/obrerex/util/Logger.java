/*
 * Static calls over java.util.logging that look up the logger named after the given class on each
 * call, so output follows that logger's configuration. debug maps to FINE, warn to WARNING and
 * error to SEVERE, and the enabled checks let callers skip building a message nobody will log.
 */
package com.obrerex.util;

import java.util.logging.Level;

/**
 * Static logging calls over java.util.logging, one logger per calling class.
 */
public final class Logger {

	private static java.util.logging.Logger getLogger(Class<?> cls) {
		return java.util.logging.Logger.getLogger(cls.getName());
	}

	public static boolean isDebugEnabled(Class<?> cls) {
		return getLogger(cls).isLoggable(Level.FINE);
	}

	public static boolean isInfoEnabled(Class<?> cls) {
		return getLogger(cls).isLoggable(Level.INFO);
	}

	public static void debug(String message, Class<?> cls) {
		getLogger(cls).fine(message);
	}

	public static void info(String message, Class<?> cls) {
		getLogger(cls).info(message);
	}

	public static void warn(String message, Class<?> cls) {
		getLogger(cls).warning(message);
	}

	public static void error(String message, Class<?> cls) {
		getLogger(cls).severe(message);
	}
}
