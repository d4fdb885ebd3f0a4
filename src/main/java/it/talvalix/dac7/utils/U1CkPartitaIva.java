package it.talvalix.dac7.utils;

/**
 * Controlli su un numero di 11 cifre: partita IVA o codice fiscale numerico.
 */
public class U1CkPartitaIva {

    private final String partitaIva;

    public U1CkPartitaIva(String partitaIva) {
        this.partitaIva = partitaIva;
    }

    /**
     * True for 11 digits whose last one is the check digit of the first ten: digits in odd
     * places are added as they are, digits in even places are doubled (less 9 above 9), and the
     * check digit brings the sum to a multiple of 10.
     */
    public boolean controllaPartitaIva() {
        if (partitaIva == null || !partitaIva.matches("\\d{11}")) {
            return false;
        }
        int somma = 0;
        for (int i = 0; i < 10; i++) {
            int cifra = partitaIva.charAt(i) - '0';
            if (i % 2 == 1) {
                cifra *= 2;
                if (cifra > 9) {
                    cifra -= 9;
                }
            }
            somma += cifra;
        }
        return (10 - somma % 10) % 10 == partitaIva.charAt(10) - '0';
    }

    /**
     * Kind of number, read from its structure (7 digits of serial number, 3 of office, 1 check):
     * "5" when the serial number starts with 8 or 9, the codice fiscale of a non-natural person;
     * "2" when the office is a VAT office (001-100, 120, 121, 888, 999), a partita IVA; "1"
     * otherwise, the codice fiscale of a natural person. Call it after controllaPartitaIva.
     */
    public String trattPartitaIva() {
        char prima = partitaIva.charAt(0);
        if (prima == '8' || prima == '9') {
            return "5";
        }
        int ufficio = Integer.parseInt(partitaIva.substring(7, 10));
        if ((ufficio >= 1 && ufficio <= 100) || ufficio == 120 || ufficio == 121 || ufficio == 888 || ufficio == 999) {
            return "2";
        }
        return "1";
    }
}
