/*
 * Unchecked exception for level script failures, with an optional cause.
 */
package com.telvatra.level.script;

public class LevelScripterException extends RuntimeException {

	public LevelScripterException() {
		super();
	}

	public LevelScripterException(Throwable cause) {
		super(cause);
	}
}
