/*
 * Validates personal and coordination numbers written either as eleven characters, YYMMDD-NNNN, or
 * as twelve digits, YYYYMMDDNNNN. validate tests length, then the four pattern-plus-date branches
 * of isFollowPatterns, then the check digit chosen by length, and returns the first failing
 * StatusCode. Coordination numbers differ only in a day raised by 60, which their date checks
 * subtract before validating. Both check routines run the same computation over the ten digits
 * after any century, so the century never changes the check digit.
 */
package eu.europa.ec.taxud.tin.algorithm;

import eu.europa.ec.taxud.tin.exception.NegativeNumberException;
import eu.europa.ec.taxud.tin.number.Number;
import eu.europa.ec.taxud.tin.utils.DateUtils;

import java.util.regex.Pattern;

public class SEAlgorithm extends TINAlgorithm{

	/**
	 * Shared by the short personal and coordination forms, with the dash counted in the eleven.
	 */
	private static final int LENGTH_1_AND_2  = 11;
	private static final String PATTERN_1 = "\\d{2}[0-1]\\d[0-3]\\d-\\d{4}";
	/**
	 * A day tens digit of 6 to 9 marks a short-form coordination number.
	 */
	private static final String PATTERN_2 = "\\d{2}[0-1]\\d[6-9]\\d-\\d{4}";
	private static final int LENGTH_3_AND_4  = 12;
	/**
	 * The long form limits the century to 18, 19 or 20, months to 01-12 and days to 01-31.
	 */
	private static final String PATTERN_3 = "(1[89]|20)\\d{2}(0[1-9]|1[012])(0[1-9]|[1-2][0-9]|3[0-1])\\d{4}";
	/**
	 * Days 61-91 stand for calendar days 1-31 raised by 60.
	 */
	private static final String PATTERN_4 = "(1[89]|20)\\d{2}(0[1-9]|1[012])(6[1-9]|[7-8][0-9]|9[0-1])\\d{4}";

	@Override
	public int validate(String tin) {
		if (!isFollowLength1And2(tin) && 
			!isFollowLength3And4(tin))
			return StatusCode.INVALID_LENGTH;
		
		if (!isFollowPatterns(tin)) return StatusCode.INVALID_PATTERN;
		if (!isFollowRules(tin)) return StatusCode.INVALID_SYNTAX;

		return StatusCode.VALID;
	}


	public final Boolean isFollowPatterns(String tin) {
		// Each branch tests its pattern before its date check, so the date parsers only see
		// strings of the matching shape.
		return
			isFollowPatternAndIsValidDate(tin)    ||
			isFollowPattern2AndIsValidDate2(tin)  ||
			isFollowPattern3AndIsValidDate3(tin)  ||
			isFollowPattern4AndIsValidDate4(tin);
	}

	public final Boolean isFollowPatternAndIsValidDate(String tin) {
		return isFollowPattern(tin) && isValidDate(tin);
	}

	public final Boolean isFollowPattern2AndIsValidDate2(String tin) {
		return isFollowPattern2(tin) && isValidDate2(tin);
	}

	public final Boolean isFollowPattern3AndIsValidDate3(String tin) {
		return isFollowPattern3(tin) && isValidDate3(tin);
	}

	public final Boolean isFollowPattern4AndIsValidDate4(String tin) {
		return isFollowPattern4(tin) && isValidDate4(tin);
	}


	/**
	 * Reached only after a pattern has matched, so each routine reads the layout it expects.
	 */
	public final Boolean isFollowRules(String tin) {
        // Each length has its own check digit rule
        return (isFollowLength1And2(tin) && isFollowSwedenRule1And2(tin)) ||
                (isFollowLength3And4(tin) && isFollowSwedenRule3And4(tin));
	}

	public final boolean isFollowLength1And2(String tin){
	    int len =tin.length();
		return LENGTH_1_AND_2 == len;
    }

    public final boolean isFollowLength3And4(String tin){
		int len =tin.length();
		return LENGTH_3_AND_4 == len;
	}
	
	public final boolean isFollowPattern(String tin){
		return Pattern.matches(PATTERN_1, tin);
	}

	public final boolean isFollowPattern2(String tin){
		return Pattern.matches(PATTERN_2, tin);
	}

	public final boolean isFollowPattern3(String tin){
		return Pattern.matches(PATTERN_3, tin);
	}

	public final boolean isFollowPattern4(String tin){
		return Pattern.matches(PATTERN_4, tin);
	}

    /**
     *  Control Digit
     *
     *  The control digit is computed with the Luhn algorithm (mod 10)
     *  over the ten digits, skipping the '-' separator.
     *
     */
	public final boolean isFollowSwedenRule1And2(String tin){
		int c1  = Character.getNumericValue(tin.charAt(0));
		int c2  = Character.getNumericValue(tin.charAt(1));
		int c3  = Character.getNumericValue(tin.charAt(2));
		int c4  = Character.getNumericValue(tin.charAt(3));
		int c5  = Character.getNumericValue(tin.charAt(4));
		int c6  = Character.getNumericValue(tin.charAt(5));
		char c7 = tin.charAt(6);
		int c8  = Character.getNumericValue(tin.charAt(7));
		int c9  = Character.getNumericValue(tin.charAt(8));
		int c10 = Character.getNumericValue(tin.charAt(9));
		int c11 = Character.getNumericValue(tin.charAt(10));

		
		// Both short patterns already require a dash here, so this test matters only for direct
		// calls.
		if (c7!='-') return false;
			
		int sum;
		try {
			// Digits 1, 3, 5, 8 and 10 are doubled and passed through Number.sumDigit, while
			// digits 2, 4, 6 and 9 are added unchanged and the dash at index 6 is skipped. For
			// 900101-1239, the doubled digits 9, 0, 0, 1 and 3 give 9+0+0+2+6 = 17 and the plain
			// digits give 0+1+1+2 = 4, for a sum of 21.
			sum = ((c2)+(c4)+(c6)+(c9)+Number.sumDigit(c1*2)+Number.sumDigit(c3*2)+Number.sumDigit(c5*2)+Number.sumDigit(c8*2)+Number.sumDigit(c10*2));
			// The check digit is ten minus the sum's unit digit, with 10 wrapped to 0, so a sum of
			// 21 requires 9, as in 900101-1239.
			int a=10-Number.getUnit(sum);
			if (a==10) return (c11==0);
			return (c11==a);
		} catch (NegativeNumberException e) {
			return false;
		}
	}

    /**
     *  Control Digit 
     *
     *  The control digit is computed with the Luhn algorithm (mod 10)
     *  over the last ten digits.
     *
     */
	public final boolean isFollowSwedenRule3And4(String tin){
		int c3  = Character.getNumericValue(tin.charAt(2));
		int c4  = Character.getNumericValue(tin.charAt(3));
		int c5  = Character.getNumericValue(tin.charAt(4));
		int c6  = Character.getNumericValue(tin.charAt(5));
		int c7  = Character.getNumericValue(tin.charAt(6));
		int c8  = Character.getNumericValue(tin.charAt(7));
		int c9  = Character.getNumericValue(tin.charAt(8));
		int c10 = Character.getNumericValue(tin.charAt(9));
		int c11 = Character.getNumericValue(tin.charAt(10));
		int c12 = Character.getNumericValue(tin.charAt(11));

		int sum;
		try {
			// This is the same computation shifted past the two century digits, so 199001011239
			// also sums to 21 and needs the check digit 9.
			sum = ((c4)+(c6)+(c8)+(c10)+Number.sumDigit(c3*2)+Number.sumDigit(c5*2)+Number.sumDigit(c7*2)+Number.sumDigit(c9*2)+Number.sumDigit(c11*2));
			int a=10-Number.getUnit(sum);
			if (a==10) return (c12==0); 
			return (c12==a);
		} catch (NegativeNumberException e) {
			return false;
		}
	}

    /*
     *  Validation of the date in personal numbers and coordination numbers
     *
     *  YYMMDD-NNNN   short format
     *  YYYYMMDDNNNN  long format
     *
     *  In a coordination number DD is increased by 60.
     *
     */
	private boolean isValidDate(String tin) {
		int yy, mm, dd;

		try {
			yy = Integer.parseInt(tin.substring(0, 2));
			mm = Integer.parseInt(tin.substring(2, 4));
			dd = Integer.parseInt(tin.substring(4, 6));

            // Check short format personal number
            if (!DateUtils.validate(1900 + yy, mm, dd)) {
                if (!DateUtils.validate(2000 + yy, mm, dd)) {
                    return false;
                }
            }
		} catch (NumberFormatException e) {
            return false;
		}
		return true;
	}

	private boolean isValidDate2(String tin) {
		int yy, mm, dd;

		try {
			yy = Integer.parseInt(tin.substring(0, 2));
			mm = Integer.parseInt(tin.substring(2, 4));
			dd = Integer.parseInt(tin.substring(4, 6));

            // Check short format coordination number
            if (!DateUtils.validate(1900 + yy, mm, dd - 60)) {
                if (!DateUtils.validate(2000 + yy, mm, dd - 60)) {
                    return false;
                }
            }
		} catch (NumberFormatException e) {
            return false;
		}
		return true;
	}

	private boolean isValidDate3(String tin) {
		int yyyy, mm, dd;

		try {
			yyyy = Integer.parseInt(tin.substring(0, 4));
			mm = Integer.parseInt(tin.substring(4, 6));
			dd = Integer.parseInt(tin.substring(6, 8));

            // Check long format personal number
            if (!DateUtils.validate(yyyy, mm, dd)) {
                return false;
            }
		} catch (NumberFormatException e) {
            return false;
		}
		return true;
	}

	private boolean isValidDate4(String tin) {
		int yyyy, mm, dd;

		try {
			yyyy = Integer.parseInt(tin.substring(0, 4));
			mm = Integer.parseInt(tin.substring(4, 6));
			dd = Integer.parseInt(tin.substring(6, 8));

            // Check long format coordination number
            if (!DateUtils.validate(yyyy, mm, dd - 60)) {
                return false;
            }
		} catch (NumberFormatException e) {
            return false;
		}
		return true;
	}


}
