/*
 * Checks the codice fiscale helpers: building a code from surname, name, sex and a ddMMyyyy birth
 * date, and telling apart 16-character personal codes, 11-digit VAT numbers, entity codes, numeric
 * personal codes and foreign placeholder codes.
 */
package it.talvalix.dac7.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CodiceFiscaleTest {

    static final String CF = "RSSMRA85C07H501U";
    static final String PARTITA_IVA = "12345670017";
    /** serial number starting with 9: a non-natural person */
    static final String CF_ENTE = "91234560000";
    /** office 500 is no VAT office: a natural person */
    static final String CF_NUMERICO_PF = "12345675008";

    @Test
    void calcolo() {
        assertEquals("RSSMRA85C07H501A", CodiceFiscale.getCodiceFiscale("ROSSI", "MARIO", "M", "07031985"));
        // Mixed-case input gives the same letters as above, and female sex adds 40 to the day, so
        // 07 becomes 47.
        assertEquals("RSSMRA85C47H501A", CodiceFiscale.getCodiceFiscale("Rossi", "Maria", "F", "07031985"));
        // The partial code stops after the month letter: RSS, MRA, 85 and C for March, with no day
        // and no place.
        assertEquals("RSSMRA85C", CodiceFiscale.getCodiceFiscaleParziale("ROSSI", "MARIO", "07031985"));
    }

    @Test
    void codiciValidi() {
        assertTrue(CodiceFiscale.isCodiceFiscalePF(CF));
        assertTrue(CodiceFiscale.isCodiceFiscalePF(CF_NUMERICO_PF));
        assertTrue(CodiceFiscale.isPartitaIVA(PARTITA_IVA));
        assertTrue(CodiceFiscale.isPIVA_O_CodiceFiscalePG(PARTITA_IVA));
        assertTrue(CodiceFiscale.isPIVA_O_CodiceFiscalePG(CF_ENTE));
        // isCF accepts both the 16-character form and the 11-digit form.
        assertTrue(CodiceFiscale.isCF(CF) && CodiceFiscale.isCF(PARTITA_IVA) && CodiceFiscale.isCF(CF_ENTE));
        assertTrue(CodiceFiscale.isCfEstero("XXXXXXXXXXXXXXXX") && CodiceFiscale.isCfEstero("99999999999"));
        assertTrue(CodiceFiscale.isCfEsteroQLeas("9999999999999999"));
    }

    @Test
    void codiciErrati() {
        // wrong check character or digit
        assertFalse(CodiceFiscale.isCF("RSSMRA85C07H501A"));
        // PARTITA_IVA with its last digit raised from 7 to 8.
        assertFalse(CodiceFiscale.isCF("12345670018"));
        // the kinds of 11-digit numbers are not mixed up
        assertFalse(CodiceFiscale.isPartitaIVA(CF_ENTE));
        assertFalse(CodiceFiscale.isCodiceFiscalePF(PARTITA_IVA));
        assertFalse(CodiceFiscale.isPIVA_O_CodiceFiscalePG(CF_NUMERICO_PF));
        // malformed
        assertFalse(CodiceFiscale.isCF("RSSMRA85Z07H501U"));
        assertFalse(CodiceFiscale.isCF("1234567001"));
        assertFalse(CodiceFiscale.isCF(null));
        assertFalse(CodiceFiscale.isCfEstero("XXXXXXXXXXX"));
        // The QLeas foreign form takes sixteen nines but not eleven.
        assertFalse(CodiceFiscale.isCfEsteroQLeas("99999999999"));
    }
}
