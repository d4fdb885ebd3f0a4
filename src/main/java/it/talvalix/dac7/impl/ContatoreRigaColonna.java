/*
 * Turns a character offset into a one-based line and column by feeding characters one at a time to
 * advance, which updates the running counters; getLocation copies them into an immutable
 * RigaColonna.
 */
package it.talvalix.dac7.impl;

public class ContatoreRigaColonna {
    private int riga = 1;
    private int colonna = 1;

    /**
     * Set after a carriage return, so a following line feed in a CRLF pair does not count as a
     * second new line.
     */
    private boolean cr = false;

    public static RigaColonna contaTutto(CharSequence charSequence, int index) {
        ContatoreRigaColonna contatore = new ContatoreRigaColonna();
        int length = charSequence.length();
        // Stops at index or at the end of the text, whichever comes first, so an index past the
        // end gives the position after the last character.
        for (int i = 0; i < index && i < length; i++) {
            contatore.advance(charSequence.charAt(i));
        }
        return contatore.getLocation();
    }

    public void advance(char c) {
        if (c == '\n') {
            if (cr) {
                cr = false;
            } else {
                riga++;
                colonna = 1;
            }
        } else if (c == '\r') {
            cr = true;
            riga++;
            colonna = 1;
        } else {
            cr = false;
            if (c == '\t') {
                // Tabs jump to the next stop every four columns: from column 2, 4 - (1 % 4) = 3,
                // giving column 5.
                colonna += 4 - (colonna - 1) % 4;
            } else {
                colonna++;
            }
        }
    }

    public int getRiga() {
        return riga;
    }

    public int getColonna() {
        return colonna;
    }

    public RigaColonna getLocation() {
        return new RigaColonna(getRiga(), getColonna());
    }

    public static class RigaColonna {
        private final int riga;
        private final int colonna;

        public RigaColonna(int riga, int colonna) {
            this.riga = riga;
            this.colonna = colonna;
        }

        public int getRiga() {
            return riga;
        }

        public int getColonna() {
            return colonna;
        }
    }
}
