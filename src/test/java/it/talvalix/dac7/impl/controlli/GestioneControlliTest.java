/*
 * Checks the phases that come before the semantic rules: byte and character checks, reported with
 * C codes, and schema validation, reported with S0001. Each character case starts from the sample
 * and changes one thing, and its result must hold only C codes and a negative outcome.
 */
package it.talvalix.dac7.impl.controlli;

import static it.talvalix.dac7.Dac7TestSupport.codici;
import static it.talvalix.dac7.Dac7TestSupport.controlla;
import static it.talvalix.dac7.Dac7TestSupport.esempio;
import static it.talvalix.dac7.Dac7TestSupport.variante;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.dac7.ErrorResult;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The character checks and the schema phase that come before the semantic rules.
 */
class GestioneControlliTest {

    static byte[] utf8(String xml) {
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    static Stream<Arguments> caratteri() {
        byte[] esempio = utf8(esempio());
        // Puts the three-byte UTF-8 byte order mark in front of the sample, which must give C0000.
        byte[] bom = new byte[esempio.length + 3];
        bom[0] = (byte) 0xEF;
        bom[1] = (byte) 0xBB;
        bom[2] = (byte) 0xBF;
        System.arraycopy(esempio, 0, bom, 3, esempio.length);
        // C0001 encodes the sample in ISO-8859-1, where the accented letter is a single byte,
        // while C0003 keeps it in valid UTF-8; two different texts both give C0007.
        return Stream.of(
                Arguments.of("C0000", bom),
                Arguments.of("C0001", variante("dac7@", "dac7\u00e8@").getBytes(StandardCharsets.ISO_8859_1)),
                Arguments.of("C0002", utf8(variante("<tel:Intestazione>", "<!-- nota --><tel:Intestazione>"))),
                Arguments.of("C0003", utf8(variante("dac7@", "dac7\u00e8@"))),
                Arguments.of("C0004", utf8(variante("dac7@", "dac7'x@"))),
                Arguments.of("C0005", utf8(variante("dac7@", "dac7/*@"))),
                Arguments.of("C0006", utf8(variante("encoding=\"UTF-8\"", "encoding=\"ISO-8859-1\""))),
                Arguments.of("C0007", utf8(variante("dac7@", "dac7;AMP;@"))),
                Arguments.of("C0007", utf8(variante("dac7@", "dac7&nbsp;@"))),
                Arguments.of("C0008", utf8(variante("dac7@", "dac7\t@"))));
    }

    @ParameterizedTest
    @MethodSource
    void caratteri(String codice, byte[] xml) {
        // Bytes go straight to the in-memory check, so the encoding and the byte order mark reach
        // it unchanged.
        ErrorResult risultato = controlla(xml);

        List<String> codici = codici(risultato);
        assertTrue(codici.contains(codice), codici.toString());
        // a character error skips the schema and the semantic rules
        assertTrue(codici.stream().allMatch(c -> c.startsWith("C")), codici.toString());
        assertFalse(risultato.esito());
    }

    @Test
    void schemaRifiutato() {
        // An unknown element before Contact yields E5007 then S0001, in that order, with E5007 on
        // row 12.
        ErrorResult risultato = controlla(utf8(variante("<dpi:Contact>", "<dpi:Foo>x</dpi:Foo><dpi:Contact>")));

        assertEquals(List.of("E5007", "S0001"), codici(risultato));
        assertEquals(12, risultato.errori().get(0).getRiga());
        assertFalse(risultato.esito());

        // Dropping the closing root tag leaves the document unfinished and gives S0001 alone.
        assertEquals(List.of("S0001"), codici(controlla(utf8(variante("</tel:Messaggio>", "")))));
    }
}
