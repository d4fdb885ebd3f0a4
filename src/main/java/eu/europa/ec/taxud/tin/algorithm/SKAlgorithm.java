/*
 * Validates a birth-number form in nine or ten digits and a second ten-digit form. validate first
 * builds a normalised copy with StringUtils.removesCharacterAtPos(tin, '/', 6), then checks
 * length, pattern and rule in turn. The normalised copy is used for the birth-number forms and the
 * raw input for the other ten-digit form. Birth numbers with year 54-99 need ten digits and a
 * mod-11 check digit. Years 00-53 need nine digits and have no rule, so they end as
 * NO_SYNTAX_CHECKER. The other ten-digit form must be divisible by 11.
 */
package eu.europa.ec.taxud.tin.algorithm;

import eu.europa.ec.taxud.tin.utils.DateUtils;
import eu.europa.ec.taxud.tin.utils.StringUtils;

import java.util.regex.Pattern;

public class SKAlgorithm extends TINAlgorithm{ 
	private static final String LENGTH_1 = "10";
	private static final String LENGTH_1_EXCEPTION = "9";
	private static final String LENGTH_2 = "10";
	/**
	 * Month tens 0, 1, 5 and 6 let months 51-62 through, and the trailing four or five digits
	 * serve both the nine- and ten-digit forms.
	 */
	private static final String PATTERN_1 = "\\d{2}[0156]\\d[0-3]\\d{4,5}";
	/**
	 * The first digit must be 1-9 and the third must be 2, 3, 4, 7, 8 or 9.
	 */
	private static final String PATTERN_2 = "[1-9]\\d[234789]\\d{7}";

	@Override
	public int validate(String tin) {
		String normaliser_tin = StringUtils.removesCharacterAtPos(tin, '/', 6);

		if (!isFollowLengths(normaliser_tin, tin)) return StatusCode.INVALID_LENGTH;
		if (!isFollowPatterns(normaliser_tin, tin)) return StatusCode.INVALID_PATTERN;
		if (!isFollowRules(normaliser_tin, tin)) {
			// A nine-character normalised copy has no rule to pass, so its failure is reported as
			// NO_SYNTAX_CHECKER.
			if (isFollowLength1Exception(normaliser_tin)) return StatusCode.NO_SYNTAX_CHECKER;
			else return StatusCode.INVALID_SYNTAX;
		}

		return StatusCode.VALID;
	}

	public final Boolean isFollowLengths(String normaliser_tin, String tin) {
		return isFollowLength1(normaliser_tin) ||
				isFollowLength2(tin) ||
				isFollowLength1Exception(normaliser_tin);
	}

	public final Boolean isFollowRules(String normaliser_tin, String tin) {
		// Either rule can satisfy a ten-character input, whichever pattern branch matched it.
		return (isFollowLength1(normaliser_tin) && isFollowSlovakiaRule1(normaliser_tin)) ||
		(isFollowLength2(tin) && isFollowSlovakiaRule2(tin));
	}

	public final Boolean isFollowPatterns(String normaliser_tin, String tin) {
		// Years 54-99 take the ten-digit branch and years 00-53 the nine-digit branch, and both
		// also need PATTERN_1 and a real date.
		return (isFollowLength1(normaliser_tin) && !isFollowYearRuleAlgo1Exception(normaliser_tin)
				&& isFollowPattern1(normaliser_tin) && isValidDate(normaliser_tin)) ||
		(isFollowLength1Exception(normaliser_tin)&& isFollowYearRuleAlgo1Exception(normaliser_tin)
				&& isFollowPattern1(normaliser_tin) && isValidDate(normaliser_tin)) ||
		(isFollowLength2(tin) && isFollowPattern2(tin));
	}

	public final boolean isFollowLength1(String tin){
		return Pattern.matches(".{10}", tin);
	}

	public final boolean isFollowLength1Exception(String tin){
		return Pattern.matches(".{9}", tin);
	}

	public final boolean isFollowLength2(String tin){
		return Pattern.matches(".{10}", tin);
	}

	public final boolean isFollowPattern1(String tin){
		return Pattern.matches(PATTERN_1, tin);
	}

	private boolean isFollowYearRuleAlgo1Exception(String tin){
		try{
			int yy = Integer.parseInt(tin.substring(0,2));
			if(yy >= 0 && yy < 54) return true;
			else return false;
		}
		catch(Exception e){ return false; }
	}

	// A month between 51 and 62 is the real month increased by 50
	private boolean isValidDate(String tin) {
		int yy, mm, dd;

		try {
			yy = Integer.parseInt(tin.substring(0, 2));
			mm = Integer.parseInt(tin.substring(2, 4));
			dd = Integer.parseInt(tin.substring(4, 6));

			// Month 51 maps to January and 62 to December, and the 1800s, 1900s and 2000s are each
			// tried in turn.
			if(mm>= 51 && mm<= 62) {
				if( !DateUtils.validate(1800 + yy, mm-50, dd)) {
					if( !DateUtils.validate(1900 + yy, mm-50, dd)) {
						if( !DateUtils.validate(2000 + yy, mm-50, dd)) {
							return false;
						}
					}
				} 
			}
			else {

				if (!DateUtils.validate(1800 + yy, mm, dd)) {
					if (!DateUtils.validate(1900 + yy, mm, dd)) {
						if (!DateUtils.validate(2000 + yy, mm, dd)) {
                            return false;
						}
					}
				}
			}
		} catch (NumberFormatException e) {
            return false;
		}
		return true;
	}

	public final boolean isFollowPattern2(String tin){
		return Pattern.matches(PATTERN_2, tin);
	}

	private Boolean isFollowSlovakiaRule1(String tin) {
		try{
			// Example 8551011238: 855101123 mod 11 = 8 matches the last digit, and a remainder of
			// 10 requires a 0.
			long num = Long.parseLong(tin.substring(0, 9));
			int control = Character.getNumericValue(tin.charAt(9));
			long valueRest = num % 11;
			return control == valueRest ||	(valueRest == 10 && control == 0);
		}
		catch(Exception e){ return false; }
	}

	private Boolean isFollowSlovakiaRule2(String tin) {
		try{
			// Example 1130000003 = 11 * 102727273, so it passes. A non-digit makes the parse
			// throw, and the catch returns false.
			long num = Long.parseLong(tin.substring(0, 10));
			long mod = num % 11;
			return mod==0;
		}
		catch(Exception e){ return false; }
	}

}
