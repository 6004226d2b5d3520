package com.obrerex.constants;

import java.util.Locale;

/**
 * Constants shared by the PI data access classes.
 */
public interface CommonConstants {

	/**
	 * English, since PI time literals use English month names.
	 */
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
}
