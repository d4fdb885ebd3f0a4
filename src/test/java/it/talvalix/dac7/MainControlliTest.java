/*
 * Calls MainControlli.main with argument arrays and checks the files it writes and the messages it
 * logs. A handler attached once before all tests copies the messages into the static list. The
 * list is never cleared, so it gathers the messages of every test in the class.
 */
package it.talvalix.dac7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line: MainControlli input.xml diagnostico.dgn copia.xml.
 */
class MainControlliTest {

    static final List<String> log = new ArrayList<>();

    @TempDir
    Path dir;

    @BeforeAll
    static void ascoltaLog() throws ClassNotFoundException {
        // the class's static block configures logging first
        Class.forName(MainControlli.class.getName());
        // Only the message text is kept, with no level or parameters; flush and close have nothing
        // to do because records stay in memory.
        Logger.getLogger(MainControlli.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    void controllaEsempio() throws Exception {
        // The sample resource is turned into a file path through its URI, since main takes paths
        // as strings.
        Path esempio = Path.of(MainControlliTest.class.getResource(Dac7TestSupport.ESEMPIO).toURI());
        MainControlli.main(new String[] {esempio.toString(), dir.resolve("out.dgn").toString(), dir.resolve("copia.xml").toString()});

        // A clean sample gives the four header lines, the last being the path as passed, plus the
        // copy and a count of zero in the log.
        assertEquals(List.of("01DPI23", "01122026", "010000", esempio.toString()), Files.readAllLines(dir.resolve("out.dgn")));
        assertTrue(Files.exists(dir.resolve("copia.xml")));
        assertTrue(log.contains("Ho trovato n. 0 errori/warning"), log.toString());
    }

    @Test
    void rifiutaArgomentiEInputAssente() throws Exception {
        MainControlli.main(new String[] {"input.xml", "out.dgn"});
        assertTrue(log.contains("Parametri insufficienti"));

        // With only two arguments the refusal is just logged; a missing input logs its own message
        // and writes no .dgn.
        MainControlli.main(new String[] {dir.resolve("assente.xml").toString(), dir.resolve("out.dgn").toString(), "copia.xml"});
        assertTrue(log.contains("File di input assente"));
        assertFalse(Files.exists(dir.resolve("out.dgn")));
    }
}
