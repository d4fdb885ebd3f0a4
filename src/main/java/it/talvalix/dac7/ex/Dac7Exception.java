/*
 * Unchecked exception for DAC7 failures, with a message and optional cause.
 */
package it.talvalix.dac7.ex;

public class Dac7Exception extends RuntimeException {
	public Dac7Exception(String m) {
		super(m);
	}
	public Dac7Exception(String m, Throwable cause) {
		super(m, cause);
	}
}
