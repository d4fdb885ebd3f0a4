/*
 * Runs TINValid.checkTIN on each row of country, TIN and expected code. For MT, RO, SE and SK the
 * first row expects 0, and the later rows change a digit or the length of that TIN.
 */
package eu.europa.ec.taxud.tin.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class TINValidTest {

    @ParameterizedTest
    @CsvSource({
            "MT, 111234532, 0",
            "MT, 111234533, 1",
            "MT, 1234567M, 2",
            "MT, 121234532, 3",
            "MT, 123, 4",
            "RO, 1850307400010, 0",
            "RO, 1850307400011, 1",
            "RO, 1851307400010, 3",
            "RO, 185030740001, 4",
            "SE, 811218-9876, 0",
            "SE, 198112189876, 0",
            "SE, 811218-9875, 1",
            "SE, 811318-9876, 3",
            "SE, 8112189876, 4",
            "SK, 9012310000, 0",
            "SK, 9012310001, 1",
            "SK, 9012320000, 3",
            "SK, 90123100, 4",
            "DE, 12345678901, -1",
            "SE, , -1",
    })
    void checkTIN(String paese, String tin, int atteso) {
        // An empty unquoted CSV cell arrives as null, so the last row passes a null TIN and
        // expects -1, as the unsupported DE row does.
        assertEquals(atteso, TINValid.checkTIN(paese, tin));
    }
}
