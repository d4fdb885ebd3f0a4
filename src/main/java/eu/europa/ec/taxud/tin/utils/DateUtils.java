package eu.europa.ec.taxud.tin.utils;

import java.time.DateTimeException;
import java.time.LocalDate;

/**
 * Classe di supporto per le date contenute nei TIN
 */
public final class DateUtils {

	/**
	 * Verifica che anno, mese e giorno formino una data esistente
	 *
	 * @return true se la data esiste: 29/02 solo negli anni bisestili
	 */
	public static boolean validate(int year, int month, int day) {
		try {
			LocalDate.of(year, month, day);
			return true;
		} catch (DateTimeException e) {
			return false;
		}
	}
}
