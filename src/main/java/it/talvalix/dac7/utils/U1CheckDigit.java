package it.talvalix.dac7.utils;

/**
 * Controllo del carattere di controllo di un codice fiscale di 16 caratteri.
 */
public class U1CheckDigit {

    /**
     * Values of the characters in odd places (1st, 3rd, ... 15th): digit 0 and letter A give 1,
     * 1 and B give 0, and so on through Z.
     */
    private static final int[] DISPARI = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};

    /**
     * Surname, name, year, month, day, comune, check character; the digits may be replaced by the
     * letters L-V (omocodia).
     */
    private static final String FORMATO = "[A-Z]{6}[0-9LMNPQRSTUV]{2}[ABCDEHLMPRST][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]";

    private final String codiceFiscale;

    public U1CheckDigit(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    /**
     * True when the code has the form above and its last letter is the check character of the
     * first fifteen: characters in even places count 0-25 (digits by value, letters from A), and
     * the sum modulo 26 gives the letter.
     */
    public boolean controllaCorrettezza() {
        if (codiceFiscale == null || !codiceFiscale.matches(FORMATO)) {
            return false;
        }
        int somma = 0;
        for (int i = 0; i < 15; i++) {
            char c = codiceFiscale.charAt(i);
            int valore = Character.isDigit(c) ? c - '0' : c - 'A';
            somma += i % 2 == 0 ? DISPARI[valore] : valore;
        }
        return codiceFiscale.charAt(15) == 'A' + somma % 26;
    }
}
