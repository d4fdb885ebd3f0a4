package eu.europa.ec.taxud.tin.exception;

/**
 * Numero negativo dove e' ammesso solo un numero non negativo.
 */
public class NegativeNumberException extends Exception {
	public NegativeNumberException(String message) {
		super(message);
	}
}
