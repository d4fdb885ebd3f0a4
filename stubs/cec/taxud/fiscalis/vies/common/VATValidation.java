package cec.taxud.fiscalis.vies.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VIES VAT number check, written from its one caller (ControlliParty, W0010): it
 * checks the format of a VAT number for each EU member state, without its check digits.
 */
public class VATValidation {

	private static final Map<String, String> FORMATI = new HashMap<>();

	static {
		FORMATI.put("AT", "U\\d{8}");
		FORMATI.put("BE", "[01]\\d{9}");
		FORMATI.put("BG", "\\d{9,10}");
		FORMATI.put("CY", "\\d{8}[A-Z]");
		FORMATI.put("CZ", "\\d{8,10}");
		FORMATI.put("DE", "\\d{9}");
		FORMATI.put("DK", "\\d{8}");
		FORMATI.put("EE", "\\d{9}");
		FORMATI.put("EL", "\\d{9}");
		FORMATI.put("ES", "[A-Z0-9]\\d{7}[A-Z0-9]");
		FORMATI.put("FI", "\\d{8}");
		FORMATI.put("FR", "[A-HJ-NP-Z0-9]{2}\\d{9}");
		FORMATI.put("HR", "\\d{11}");
		FORMATI.put("HU", "\\d{8}");
		FORMATI.put("IE", "\\d{7}[A-W][A-IW]?|\\d[A-Z+*]\\d{5}[A-W]");
		FORMATI.put("IT", "\\d{11}");
		FORMATI.put("LT", "\\d{9}|\\d{12}");
		FORMATI.put("LU", "\\d{8}");
		FORMATI.put("LV", "\\d{11}");
		FORMATI.put("MT", "\\d{8}");
		FORMATI.put("NL", "\\d{9}B\\d{2}");
		FORMATI.put("PL", "\\d{10}");
		FORMATI.put("PT", "\\d{9}");
		FORMATI.put("RO", "[1-9]\\d{1,9}");
		FORMATI.put("SE", "\\d{10}01");
		FORMATI.put("SI", "\\d{8}");
		FORMATI.put("SK", "\\d{10}");
	}

	/**
	 * @param vat         number without the country prefix
	 * @param countryCode VAT prefix of the member state (EL for Greece)
	 * @return true if the number has the format of that state; false for any other country
	 */
	public static boolean check(String vat, String countryCode) {
		String formato = FORMATI.get(countryCode);
		return formato != null && vat != null && vat.matches(formato);
	}
}
