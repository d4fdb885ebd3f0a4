package eu.europa.ec.taxud.tin.number;

import eu.europa.ec.taxud.tin.exception.NegativeNumberException;

/**
 * Funzioni sulle cifre di un numero non negativo.
 */
public final class Number {

	/**
	 * Somma delle cifre: 14 da' 5.
	 */
	public static int sumDigit(int number) throws NegativeNumberException {
		checkNotNegative(number);
		int sum = 0;
		for (int n = number; n > 0; n /= 10) {
			sum += n % 10;
		}
		return sum;
	}

	/**
	 * Cifra delle unita': 14 da' 4.
	 */
	public static int getUnit(int number) throws NegativeNumberException {
		checkNotNegative(number);
		return number % 10;
	}

	private static void checkNotNegative(int number) throws NegativeNumberException {
		if (number < 0) {
			throw new NegativeNumberException("Numero negativo: " + number);
		}
	}
}
