/*
 * Runs ControlloDac7 end to end in a temporary folder and reads back the files it writes. Each
 * test names an input, a .dgn path and a copy path. The .dgn starts with four header lines, the
 * last being the input path, and each finding follows as code:type:row:column.
 * stampaFileDiagnostico turns a .dgn into a readable .wri beside it, so wri needs a .dgn written
 * first.
 */
package it.talvalix.dac7;

import static it.talvalix.dac7.Dac7TestSupport.esempio;
import static it.talvalix.dac7.Dac7TestSupport.variante;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.impl.DefaultErrorAdapter;
import it.talvalix.dac7.impl.DiagnosticoPrinter;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.types.Dac7Error;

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

    /**
     * Every call overwrites input.xml and reuses the names out.dgn and copia.xml, so each test
     * runs one check on a ControlloDac7 built fresh from the loaded configuration.
     */
    private ControlloDac7 controlla(String xml) throws IOException {
        Path input = dir.resolve("input.xml");
        Files.writeString(input, xml);
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controllo.controlla(input.toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString());
        return controllo;
    }

    /**
     * The report takes the .dgn name with the .wri extension, which is why out.wri is read after
     * printing out.dgn.
     */
    private List<String> wri(ControlloDac7 controllo) throws IOException {
        controllo.stampaFileDiagnostico(dir.resolve("out.dgn").toString());
        return Files.readAllLines(dir.resolve("out.wri"));
    }

    @Test
    void esempioPassaEVieneCopiato() throws IOException {
        ControlloDac7 controllo = controlla(esempio());

        assertTrue(controllo.getErrorResult().esito());
        assertTrue(controllo.getErrorResult().errori().isEmpty());
        // A clean sample leaves only the four header lines, and the copy matches the input text
        // exactly.
        assertEquals(4, Files.readAllLines(dir.resolve("out.dgn")).size());
        assertEquals(esempio(), Files.readString(dir.resolve("copia.xml")));
        assertTrue(String.join("\n", wri(controllo)).contains("| LA COMUNICAZIONE PUO' ESSERE TRASMESSA."));
        assertNull(controllo.getMainException());
    }

    @Test
    void copiaNonScrittaRiportaEccezione() throws IOException {
        Files.writeString(dir.resolve("input.xml"), esempio());
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controllo.controlla(dir.resolve("input.xml").toString(), dir.resolve("out.dgn").toString(),
                dir.resolve("assente/copia.xml").toString());

        // A copy that cannot be written, here under a missing folder, leaves the outcome positive
        // but sets the main exception.
        assertTrue(controllo.getErrorResult().esito());
        assertNotNull(controllo.getMainException());
    }

    @Test
    void erroreConPosizioneNelDgnENelReport() throws IOException {
        ControlloDac7 controllo = controlla(variante(" legalAddressType=\"OECD_304\"", ""));

        assertFalse(controllo.getErrorResult().esito());
        // Removing the attribute gives an error, and with an error no copy is written.
        assertFalse(Files.exists(dir.resolve("copia.xml")));
        List<String> dgn = Files.readAllLines(dir.resolve("out.dgn"));
        // The finding names the code, the type where it was found, then row 21 and column 38; the
        // report repeats row and column in words after a tab.
        assertEquals(List.of("01DPI23", "01122026", "010000", dir.resolve("input.xml").toString(),
                "E6010:oecd.ties.dpi.v1.AddressType:21:38"), dgn);
        List<String> wri = wri(controllo);
        assertTrue(wri.contains("| LA COMUNICAZIONE NON PUO' ESSERE TRASMESSA A CAUSA DEGLI     |"));
        assertTrue(wri.contains("E6010\tIl gestore deve avere un indirizzo di tipo OECD_304 (alla riga 21 colonna 38)"), wri.toString());
    }

    @Test
    void soloSegnalazioniPassaConCopia() throws IOException {
        ControlloDac7 controllo = controlla(variante("dac7@example.it", "dac7"));

        // W0030 is only a warning: the outcome stays positive, the copy is written and the report
        // lists it under the warnings heading.
        assertTrue(controllo.getErrorResult().esito());
        assertTrue(Files.exists(dir.resolve("copia.xml")));
        List<String> wri = wri(controllo);
        assertTrue(wri.contains("| TUTTAVIA SONO PRESENTI LE SEGNALAZIONI SOTTO RIPORTATE       |"));
        assertTrue(wri.contains("W0030\tIl Contact non contiene un indirizzo email valido (alla riga 9 colonna 34)"), wri.toString());
    }

    @Test
    void reportConIndiceEPosizione() throws IOException {
        DefaultErrorAdapter errori = new DefaultErrorAdapter();
        // The .dgn is written directly with DiagnosticoPrinter, and the ControlloDac7 that prints
        // it never ran a check, so the report needs only the file; the text DocRefId X follows the
        // rule's message after a colon.
        Dac7Error errore = new Dac7Error("E8000", "DocRefId X", 3);
        errore.setRigaColonna(12, 7);
        errori.add(null, errore);
        DiagnosticoPrinter.scriviDiagnostico(errori, "input.xml", dir.resolve("out.dgn").toString());

        List<String> wri = wri(new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione()));
        assertTrue(wri.contains("E8000\tIl DocRefId deve essere univoco: DocRefId X (alla riga 12 colonna 7)"), wri.toString());
    }

    @Test
    void inputAssenteNonScriveDiagnostico() {
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controllo.controlla(dir.resolve("assente.xml").toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString());

        // A missing input stops before any check: no result, the message as main exception, and no
        // .dgn at all.
        assertNull(controllo.getErrorResult());
        assertEquals("File di input assente", controllo.getMainException());
        assertFalse(Files.exists(dir.resolve("out.dgn")));
    }

    @Test
    void erroreNonGestitoScriveE9999() throws IOException {
        // a folder in place of the input file cannot be read
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        // A folder as input fails inside the check, so the outcome is negative and the fifth .dgn
        // line, the first after the header, carries E9999 with empty type, row and column.
        controllo.controlla(dir.toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString());

        assertFalse(controllo.getErrorResult().esito());
        assertNotNull(controllo.getMainException());
        assertEquals("E9999:::Errore non gestito", Files.readAllLines(dir.resolve("out.dgn")).get(4));
    }

    @Test
    void reportRifiutaPercorsoSenzaDgn() {
        ControlloDac7 controllo = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        // A path not ending in .dgn is refused with Dac7Exception before anything is written
        // there.
        assertThrows(Dac7Exception.class, () -> controllo.stampaFileDiagnostico(dir.resolve("out.txt").toString()));
        assertFalse(Files.exists(dir.resolve("out.txt")));
    }
}
