/*
 * Checks that a configuration.properties under the working directory replaces the one bundled in
 * the jar. The bundled file is copied there with server on and comments off, and a full
 * ControlloDac7 check must then pass and write the copy.
 */
package it.talvalix.dac7.types;

import static it.talvalix.dac7.Dac7TestSupport.variante;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.dac7.ControlloDac7;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * resources/config/configuration.properties under the working directory wins over the one in the
 * jar: here it turns server mode on and the comment check off.
 */
class ConfigurazioneDac7Test {

    /**
     * This path is relative, so it resolves against the process working directory and not the temp
     * dir, and the file outlives the test unless it is removed.
     */
    static final Path LOCALE = Path.of("resources/config/configuration.properties");

    @TempDir
    Path dir;

    @AfterEach
    void rimuovi() throws IOException {
        // Removes the override so later tests load the jar configuration; deleteIfExists also
        // copes with a test that failed before writing it.
        Files.deleteIfExists(LOCALE);
    }

    private ControlloDac7 controllaInServer(String contenuto) throws IOException {
        try (InputStream is = ConfigurazioneDac7.class.getResourceAsStream("/config/configuration.properties")) {
            String props = new String(is.readAllBytes(), StandardCharsets.ISO_8859_1);
            Files.createDirectories(LOCALE.getParent());
            // Each replace only matches the exact text server=false or comments=true, so a setting
            // written any other way stays as bundled.
            Files.writeString(LOCALE, props.replace("server=false", "server=true").replace("comments=true", "comments=false"));
        }
        Path input = dir.resolve("input.xml");
        Files.writeString(input, contenuto);
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controllo.controlla(input.toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString());
        return controllo;
    }

    @Test
    void serverScartaIPrimi291ByteEIlCommentoEAmmesso() throws IOException {
        // 291 filler characters come before the document, and a comment comes before its
        // Intestazione element.
        String xml = "x".repeat(291) + variante("<tel:Intestazione>", "<!-- nota --><tel:Intestazione>");
        ControlloDac7 controllo = controllaInServer(xml);

        assertTrue(controllo.getErrorResult().errori().isEmpty(), controllo.getErrorResult().errori().toString());
        assertTrue(Files.exists(dir.resolve("copia.xml")));
    }
}
