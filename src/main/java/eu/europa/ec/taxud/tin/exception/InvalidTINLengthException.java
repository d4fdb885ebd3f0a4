package eu.europa.ec.taxud.tin.exception;

/**
 * TIN di lunghezza non ammessa.
 */
public class InvalidTINLengthException extends Exception {
	public InvalidTINLengthException(String message) {
		super(message);
	}
}
