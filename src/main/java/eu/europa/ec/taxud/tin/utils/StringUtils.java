package eu.europa.ec.taxud.tin.utils;

import java.util.regex.Pattern;

/**
 * Classe di supporto con funzioni di utilità stringa
 * 
 * 
 */
public final class StringUtils {

	/**
	 * Effettua la pulizia di una stringa
	 *
	 * @param stringa input
	 * @return stringa di input pulita da caratteri speciali
	 */
	public static String clearString(String stringa) {
		// Drops every character that is not an ASCII letter or digit, including spaces and
		// accented letters: "AB-12 c" becomes "AB12c".
		return stringa.replaceAll("[^a-zA-Z0-9]", "");
	}

	/**
	 * Verifica se la stringa rispetta la lunghezza
	 *
	 * @param stringa input
	 * @param lunghezza da rispettare
	 * @return true se la stringa è conforme alla lunghezza
	 */
	public static boolean isFollowLength(String stringa, int lunghezza) {
		// Pattern.matches must cover the whole string, so this tests for an exact length. "." does
		// not match line terminators, so a string containing one fails.
		return Pattern.matches(".{" + lunghezza + "}", stringa);
	}

	/**
	 * Verifica se la stringa è conforme alla regular expression
	 */
	public static boolean isFollowPattern(String stringa, String regularExpression) {
		return Pattern.matches(regularExpression, stringa);
	}

	/**
	 * Fornisce il numero alla posizione indicata in una stringa
	 *
	 * @param tin numero
	 * @param pos posizione
	 * @return il numero alla pos-esima posizione
	 */
	public static int digitAt(String tin, int pos) {
		// A character that is not a decimal digit gives -1 instead of an exception.
		return Character.digit(tin.charAt(pos), 10);
	}

	/**
	 * Rimuove il carattere nella posizione indicata se presente
	 *
	 * @param stringa stringa
	 * @param carattere carattere
	 * @param pos posizione
	 * @return la stringa senza il carattere nella posizione indicata
	 */
	public static String removesCharacterAtPos(String stringa, char carattere, int pos) {
		String sinistra;
		String destra;

		// The string comes back unchanged unless pos is inside it and holds carattere: ("12-3",
		// '-', 2) gives "123".
		if (pos <= stringa.length() - 1) {
			char c = stringa.charAt(pos);

			if (c == carattere) {
				sinistra = "";
				if (pos <= stringa.length()) {
					sinistra = stringa.substring(0, pos);
				}

				destra = "";
				if (pos + 1 <= stringa.length() - 1) {
					destra = stringa.substring(pos + 1);
				}

				return sinistra + destra;
			} else {
				return stringa;
			}
		} else {
			return stringa;
		}
	}

	/**
	 * Aggiunge "0" alla tin fino a raggiungere la lunghezza prevista
	 */
	public static String fillWith0UntilLength(String tin, int length) {
		String normalizedTIN = tin;
		while (normalizedTIN.length() < length) {
			// Longer strings are never truncated: "123" with length 5 gives "00123".
			normalizedTIN = "0" + normalizedTIN;
		}
		return normalizedTIN;
	}

}
