package it.talvalix.dac7;

import static it.talvalix.dac7.Dac7TestSupport.esempio;
import static it.talvalix.dac7.Dac7TestSupport.variante;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.types.ConfigurazioneDac7;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check as a library call, its .dgn and copy, and the readable report (.wri).
 */
class ControlloDac7Test {

    @TempDir
    Path dir;

    private ControlloDac7 controlla(String xml) throws IOException {
        Path input = dir.resolve("input.xml");
        Files.writeString(input, xml);
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controllo.controlla(input.toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString());
        return controllo;
    }

    private List<String> wri(ControlloDac7 controllo) throws IOException {
        controllo.stampaFileDiagnostico(dir.resolve("out.dgn").toString());
        return Files.readAllLines(dir.resolve("out.wri"));
    }

    @Test
    void esempioPassaEVieneCopiato() throws IOException {
        ControlloDac7 controllo = controlla(esempio());

        assertTrue(controllo.getErrorResult().esito());
        assertTrue(controllo.getErrorResult().errori().isEmpty());
        assertEquals(4, Files.readAllLines(dir.resolve("out.dgn")).size());
        assertEquals(esempio(), Files.readString(dir.resolve("copia.xml")));
        assertTrue(String.join("\n", wri(controllo)).contains("| LA COMUNICAZIONE PUO' ESSERE TRASMESSA."));
    }

    @Test
    void erroreConPosizioneNelDgnENelReport() throws IOException {
        ControlloDac7 controllo = controlla(variante(" legalAddressType=\"OECD_304\"", ""));

        assertFalse(controllo.getErrorResult().esito());
        assertFalse(Files.exists(dir.resolve("copia.xml")));
        List<String> dgn = Files.readAllLines(dir.resolve("out.dgn"));
        assertEquals(List.of("01DPI23", "01122026", "010000", dir.resolve("input.xml").toString(),
                "E6010:oecd.ties.dpi.v1.AddressType:21:38"), dgn);
        List<String> wri = wri(controllo);
        assertTrue(wri.contains("| LA COMUNICAZIONE NON PUO' ESSERE TRASMESSA A CAUSA DEGLI     |"));
        assertTrue(wri.contains("E6010\tIl gestore deve avere un indirizzo di tipo OECD_304 (alla riga 21 colonna 38)"), wri.toString());
    }

    @Test
    void soloSegnalazioniPassaConCopia() throws IOException {
        ControlloDac7 controllo = controlla(variante("dac7@example.it", "dac7"));

        assertTrue(controllo.getErrorResult().esito());
        assertTrue(Files.exists(dir.resolve("copia.xml")));
        List<String> wri = wri(controllo);
        assertTrue(wri.contains("| TUTTAVIA SONO PRESENTI LE SEGNALAZIONI SOTTO RIPORTATE       |"));
        assertTrue(wri.contains("W0030\tIl Contact non contiene un indirizzo email valido (alla riga 9 colonna 34)"), wri.toString());
    }

    @Test
    void inputAssenteNonScriveDiagnostico() {
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controllo.controlla(dir.resolve("assente.xml").toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString());

        assertNull(controllo.getErrorResult());
        assertEquals("File di input assente", controllo.getMainException());
        assertFalse(Files.exists(dir.resolve("out.dgn")));
    }

    @Test
    void reportRifiutaPercorsoSenzaDgn() {
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        assertThrows(Dac7Exception.class, () -> controllo.stampaFileDiagnostico(dir.resolve("out.txt").toString()));
        assertFalse(Files.exists(dir.resolve("out.txt")));
    }
}
