/*
 * Checked exception pairing its message with an int code set at construction.
 */
package com.ellaza.obd.foundation.net;

public class FailureException extends Exception {
	private int code=0;
	public FailureException(int code, String message) {
		super(message);
		this.code=code;
	}

}
