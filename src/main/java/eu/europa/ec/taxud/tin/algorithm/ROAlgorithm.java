/*
 * Validates a thirteen-digit personal number by checking length, then shape, then a weighted
 * mod-11 check digit, and returns the first failing StatusCode. Two shapes are accepted. In the
 * birth-date shape, the first digit, the date and a two-digit district are checked. In the shape
 * starting 9000, none of these inner fields are checked. Both shapes must pass the same
 * check-digit rule.
 */
package eu.europa.ec.taxud.tin.algorithm;

import eu.europa.ec.taxud.tin.utils.DateUtils;

import java.util.regex.Pattern;

public class ROAlgorithm extends TINAlgorithm{
	private static final String LENGTH_1  = "13";
	private static final String LENGTH_2  = "13";
	private static final String PATTERN_1 = "[1-9]\\d{2}[0-1]\\d[0-3]\\d{7}";
	private static final String PATTERN_2 = "9(0{3})\\d{9}";

	@Override
	public  int validate(String tin) {
		// Both length constants are 13, so the two tests are identical and any other length stops
		// here.
		if (!isFollowLength1(tin) &&
			!isFollowLength2(tin)) return StatusCode.INVALID_LENGTH;

		if (!isFollowPatterns(tin)) return StatusCode.INVALID_PATTERN;

		if (!isFollowRules(tin)) return StatusCode.INVALID_SYNTAX;

		return StatusCode.VALID;
	}

	public final boolean isFollowLength1(String tin) {
		return Pattern.matches(".{13}", tin);
	}

	public final boolean isFollowLength2(String tin) {
		return Pattern.matches(".{13}", tin);
	}

	public final boolean isFollowPattern1(String tin) {
		return Pattern.matches(PATTERN_1, tin);
	}

	public final boolean isFollowPattern2(String tin) {
		return Pattern.matches(PATTERN_2, tin);
	}

	public final Boolean isFollowPatterns(String tin) {
		// A number starting 9000 skips the date and district checks. Any other number needs the
		// birth-date shape, a real date and an accepted district.
		return isFollowPattern2(tin) ||
			   (isFollowPattern1AndNot2(tin) && isValidDateAndDistrictCode(tin));
	}

	public final Boolean isValidDateAndDistrictCode(String tin) {
		// When reached from isFollowPatterns, PATTERN_1 has already matched, so every substring
		// parsed by these checks holds digits.
		return isValidDate(tin) && checkDistrictCode(tin);
	}

	public final Boolean isFollowPattern1AndNot2(String tin) {
		return isFollowPattern1(tin) && !isFollowPattern2(tin);
	}

	public final Boolean isFollowRules(String tin) {
		return isFollowRomaniaRule(tin);
	}

	public final boolean isFollowRomaniaRule(String tin) {
		int c1  = Character.getNumericValue(tin.charAt(0));
		int c2  = Character.getNumericValue(tin.charAt(1));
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
		int c13 = Character.getNumericValue(tin.charAt(12));
		// Example 1800101221144: 2+56+0+0+4+0+3+10+16+2+7+36 = 136, and 136 mod 11 = 4 matches the
		// last digit.
		int sum = c1*2 + c2*7 + c3*9 + c4*1 + c5*4 + c6*6 + c7*3 + c8*5 + c9*8 + c10*2 + c11*7 + c12*9;
		int remainder = sum % 11;

		// A remainder of 10 does not fit in one digit, so the check digit must then be 1.
		if(remainder == 10) {
			return c13 == 1;
		}
		else {
			return c13 == remainder;
		}
	}

	/*
	 *  The first digit gives the century of the date of birth:
	 *
	 *  1, 2	1900 - 1999
	 *  3, 4	1800 - 1899
	 *  5, 6	2000 - 2099
	 *  7, 8, 9	any of the centuries above
	 *
	 */
	private boolean isValidDate(String tin) {
		int firstDigit;
		int year, month, day;
		boolean isValid;

		try {
			// The first digit selects the century, and the next three digit pairs are year, month
			// and day.
			firstDigit = Character.getNumericValue(tin.charAt(0));
			year       = Integer.parseInt(tin.substring(1, 3));
			month      = Integer.parseInt(tin.substring(3, 5));
			day        = Integer.parseInt(tin.substring(5, 7));
	
			switch (firstDigit) {
			// Born in the XX century (1900 - 1999)
			case 1:
			case 2:
                if (!DateUtils.validate(1900 + year, month, day)) return false;
				break;
	
			// Born in the XIX century (1800 - 1899)
			case 3:
			case 4:
                if (!DateUtils.validate(1800 + year, month, day)) return false;
				break;
	
			// Born in the XXI century (2000 - 2099)
			case 5:
			case 6:
                if (!DateUtils.validate(2000 + year, month, day)) return false;
				break;
	
			// The century is not given, any of them is accepted
			case 7:
			case 8:
			case 9:
				// Any century that gives a real date is enough.
				isValid = DateUtils.validate(1800 + year, month, day) ||
						  DateUtils.validate(1900 + year, month, day) ||
						  DateUtils.validate(2000 + year, month, day);
                if (!isValid) return false;
				break;
	
			default:
				// A leading 0 names no century and fails.
				return false;
			}
		} catch (NumberFormatException e) {
            return false;
		}
		return true;
	}

	// Accepted district codes: 01 - 47, 51 and 52
	private boolean checkDistrictCode(String tin) {
		// Reads the eighth and ninth characters, which the preceding pattern check guarantees are
		// digits.
		int districtCode = Integer.parseInt(tin.substring(7, 9));
		return ((districtCode > 0) && (districtCode < 48 || districtCode == 51 || districtCode == 52));
	}

}
