/*
 * Checks a TIN in two shapes: seven digits followed by a letter, or nine digits ending in a
 * two-digit check number. validate tests length, then pattern, then check number, and returns the
 * StatusCode of the first test that fails. The eight-character shape is tested on the padded copy
 * from fillWith0, while the nine-digit length test and the check number use the raw input. A
 * padded copy of eight characters can never pass isFollowRules, so such a TIN ends as
 * NO_SYNTAX_CHECKER instead of VALID.
 */
package eu.europa.ec.taxud.tin.algorithm;

import eu.europa.ec.taxud.tin.exception.InvalidTINLengthException;
import eu.europa.ec.taxud.tin.utils.StringUtils;

import java.util.regex.Pattern;

public class MTAlgorithm extends TINAlgorithm{

	private static final String LENGTH_1  = "8";
	private static final String PATTERN_1 = "\\d{7}[MGAPLHBZmgaplhbz]";
	private static final String LENGTH_2  = "9";
	private static final String PATTERN_2 = "\\d{9}";

	@Override
	public int validate(String tin) {
		String normaliser_tin = "";
		
		try {
            normaliser_tin = fillWith0(tin);
            // The eight-character test uses the padded copy and the nine-character test uses the
            // raw input.
            if (!isFollowLength1(normaliser_tin) && !isFollowLength2(tin)) {
                return StatusCode.INVALID_LENGTH;
            }
            if (!isFollowPatterns(normaliser_tin)) {
                return StatusCode.INVALID_PATTERN;
            }
        } catch (InvalidTINLengthException e) {
            return StatusCode.INVALID_LENGTH;
        }
        
        // isFollowRules sees the raw input and demands nine characters, so the padded length
        // decides which failure code is returned.
        if (!isFollowRules(tin)) {
        	if (Integer.parseInt(LENGTH_1) == normaliser_tin.length()) {
                return StatusCode.NO_SYNTAX_CHECKER;
            } else {
	        	return StatusCode.INVALID_SYNTAX;
            }
		}

		return StatusCode.VALID;
	}

	public final Boolean isFollowRules(String tin) {
		// The length test runs first, so the check-number rule never reads positions a shorter
		// string lacks.
		return Integer.parseInt(LENGTH_2) == tin.length() && isFollowRuleMalta2(tin);
	}

	
	public final Boolean isFollowPatterns(String tin) {
		return isFollowLength1AndPattern1AndStructureRuleMalta(tin) ||
				isFollowLength2AndPattern2(tin);
	}
	
	public final Boolean isFollowLength1AndPattern1AndStructureRuleMalta(String tin){
		return isFollowLength1(tin) &&
				isFollowPattern1(tin) &&
				isFollowStructureRuleMalta1(tin);
	}
	
	public final Boolean isFollowLength2AndPattern2(String tin){
		return isFollowLength2(tin) && 
				isFollowPattern2(tin);
	}

	public final boolean isFollowLength1(String tin){
		return Pattern.matches(".{8}", tin);
	}
	
	public final boolean isFollowPattern1(String tin){
		return Pattern.matches(PATTERN_1, tin);
	}
	
	public final boolean isFollowLength2(String tin){
		return Pattern.matches(".{9}", tin);
	}
	
	public final boolean isFollowPattern2(String tin){
		// Both leading digits must be equal and neither may be 0 or 9, so 113456707 reaches the
		// all-digit pattern while 123456712 and 003456789 are rejected here.
		int c1=Character.getNumericValue(tin.charAt(0));
		int c2=Character.getNumericValue(tin.charAt(1));
		if ((c1==9) || (c2==9) || (c1==0) || (c2==0)) return false;
		if (c1==c2) return Pattern.matches(PATTERN_2, tin);
		else return false;
	}
	
	

	private Boolean isFollowStructureRuleMalta1(String tin) {
		// The trailing letter chooses the range rule for the seven leading digits. The caller has
		// already matched PATTERN_1, so the parses below see only digits.
		char c = tin.charAt(7);
		String cutTIN = tin.substring(0, 7);
		switch (c) {
		case 'A':
		case 'P':
		case 'a':
		case 'p':
			return testTinRule11(cutTIN);
		case 'B':
		case 'G':
		case 'H':
		case 'L':
		case 'M':
		case 'Z':
		case 'b':
		case 'g':
		case 'h':
		case 'l':
		case 'm':
		case 'z':
			return testTinRule12(cutTIN);
		default:
			return false;
		}
	}

	private Boolean testTinRule11(String tin) {
		// Seven digits cannot exceed 9999999, so in effect only 0000000 fails.
		int value = Integer.parseInt(tin);
		return value >= 1 && value <= 9999999;
	}

	private Boolean testTinRule12(String tin) {
		// Example: 3200099M passes because its first five digits are 32000, while 3200100M fails
		// because 32001 is above 32000.
		int value = Integer.parseInt(tin.substring(0, 5));
		int totalValue =Integer.parseInt(tin.substring(0, 7));
		return value >= 0 && value <= 32000 && totalValue != 0;
	}
	
	// Weighted sum of the first 7 digits; the last two digits hold 37 minus the sum modulo 37
	private Boolean isFollowRuleMalta2(String tin) {
		int c1 = Character.getNumericValue(tin.charAt(0));
		int c2 = Character.getNumericValue(tin.charAt(1));
		int c3 = Character.getNumericValue(tin.charAt(2));
		int c4 = Character.getNumericValue(tin.charAt(3));
		int c5 = Character.getNumericValue(tin.charAt(4));
		int c6 = Character.getNumericValue(tin.charAt(5));
		int c7 = Character.getNumericValue(tin.charAt(6));
		// The last two characters are read as one number, so check numbers from 01 to 37 fit.
		int checkDigit = Integer.parseInt(tin.substring(7));
		
		// Example 113456707: 27+32+48+32+20+12+7 = 178, 178 mod 37 = 30, and 37-30 = 7 matches the
		// trailing 07.
		int sum = c1 * 27 + c2 * 32 + c3 * 16 + c4 * 8 + c5 * 4 + c6 * 2 + c7 *1;
		int remainderBy37 = sum%37;
		
		// A sum that divides evenly by 37 needs the check number 37.
		return checkDigit == 37-remainderBy37;
	}
	
	
	private final String fillWith0(String s) throws InvalidTINLengthException {
		// Inputs under four characters are refused before padding, and validate turns the
		// exception into INVALID_LENGTH.
		if (s.length()< 4){
			throw new InvalidTINLengthException("TIN too short.");
		}
		return StringUtils.fillWith0UntilLength(s, Integer.parseInt(LENGTH_1));
	}
	
}
