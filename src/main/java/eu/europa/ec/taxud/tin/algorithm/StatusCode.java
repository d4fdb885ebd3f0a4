package eu.europa.ec.taxud.tin.algorithm;

/**
 * Result codes of the TIN validation.
 *
 * StatusCode.NO_INFORMATION is used when there is no TIN algorithm
 * for the country code.
 */
public final class StatusCode {
	// Valid
	public static final int VALID           = 0;
	
	/* INVALID: The TIN follows a recognized length and pattern
	 * but fails the syntax check of the algorithm.
	 */
	public static final int INVALID_SYNTAX  = 1;

	/* INVALID: The TIN fails the check and the algorithm
	 * does not provide any syntax check for its format.
	 */
	public static final int NO_SYNTAX_CHECKER = 2;

	// Invalid pattern
	public static final int INVALID_PATTERN = 3;

	// Invalid length
	public static final int INVALID_LENGTH  = 4;

    // No information about country code
    public static final int NO_INFORMATION  = -1;
}
