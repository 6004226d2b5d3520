package com.obrerex.exception;

/**
 * Unchecked exception raised by the PI data access classes.
 */
public class EHRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 2364583094128376412L;

	public EHRuntimeException(String message) {
		super(message);
	}

	public EHRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
