/*
 * Shared helpers for the DAC7 tests. The sample message is read from the classpath as UTF-8, and
 * variants are made by plain text replacement. The check runs in memory through
 * ControlloDac7Internal and returns an ErrorResult whose codes the tests compare.
 */
package it.talvalix.dac7;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.dac7.impl.ControlloDac7Internal;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.types.Dac7Error;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The sample message of the README, its variants, and the check as ControlloDac7 runs it.
 */
public final class Dac7TestSupport {

    public static final String ESEMPIO = "/dac7-esempio.xml";

    public static String esempio() {
        try (InputStream is = Dac7TestSupport.class.getResourceAsStream(ESEMPIO)) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sample with each text replaced by the one after it; each must stand in the sample.
     */
    public static String variante(String... daA) {
        String xml = esempio();
        // Arguments come in from/to pairs applied in order, so a later pair sees the text left by
        // earlier ones, and replace changes every occurrence. The assertion fails the calling test
        // when a text is absent, so an edit to the sample cannot quietly turn a variant back into
        // the plain sample.
        for (int i = 0; i < daA.length; i += 2) {
            assertTrue(xml.contains(daA[i]), "assente nell'esempio: " + daA[i]);
            xml = xml.replace(daA[i], daA[i + 1]);
        }
        return xml;
    }

    public static ErrorResult controlla(byte[] xml) {
        return new ControlloDac7Internal(ConfigurazioneDac7.caricaConfigurazione())
                .controlla(new ByteArrayInputStream(xml));
    }

    public static List<String> codici(ErrorResult risultato) {
        return risultato.errori().stream().map(Dac7Error::getCode).collect(Collectors.toList());
    }

    public static List<String> codici(String xml) {
        return codici(controlla(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
