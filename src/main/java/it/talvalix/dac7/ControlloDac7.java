package it.talvalix.dac7;

import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.impl.ControlloDac7Internal;
import it.talvalix.dac7.impl.DiagnosticoPrinter;
import it.talvalix.dac7.impl.DiagnosticoReport;
import it.talvalix.dac7.types.ConfigurazioneDac7;
import it.talvalix.dac7.types.Dac7Error;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Classe di interfaccia con differenziazioni da verificare.
 *
 * 
 */
public class ControlloDac7 {
    /**
     * The logger name is the class's toString, which starts with "class ", so it differs from
     * getName().
     */
    private static final Logger logger = Logger.getLogger(String.valueOf(ControlloDac7.class));
    private final ControlloDac7Internal impl;
    private Exception exception;
    private ErrorResult errorResult;

    /**
     * Istanzia la classe per i controlli dac7
     *
     * @param configurazione configurazione
     */
    public ControlloDac7(ConfigurazioneDac7 configurazione) {
        this.impl = new ControlloDac7Internal(configurazione);
    }

    /**
     * Realizza i controlli sulla disclosure XML e li scrive in un report
     *
     * @param pathDichiarazione reportXML da controllare
     * @param pathDiagnostico   destinazione del diagnostico
     * @param pathTracciato     destinazione del reportXML controllato
     */
    public void controlla(String pathDichiarazione, String pathDiagnostico, String pathTracciato) {
        exception = null;
        errorResult = null;
        try {
            File xmlFile = new File(pathDichiarazione).getAbsoluteFile();

            if (!xmlFile.exists()) {
                logger.severe("File di input assente");
                // The outer catch takes this exception. A missing input is stored in exception,
                // errorResult stays null, and no diagnostic is written.
                throw new RuntimeException("File di input assente");
            }

            try {
            	errorResult = impl.controlla(xmlFile.getPath());
            } catch (Exception e) {
                logger.severe("Error : errore non gestito");

                exception = e;
                // After an unexpected failure a negative, empty result stands in. The diagnostic
                // is then still written and no copy is made, while getMainException returns the
                // cause.
                errorResult = new ErrorResult() {
                    @Override
                    public List<Dac7Error> errori() {
                        return new ArrayList<Dac7Error>();
                    }

                    @Override
                    public boolean esito() {
                        return false;
                    }
                };
            }
            // The diagnostic is written whatever the outcome, before any copy.
            DiagnosticoPrinter.scriviDiagnostico(errorResult, xmlFile.getPath(), pathDiagnostico);

            // The input is copied to pathTracciato only when the check passes. A failed copy is
            // logged and stored in exception, and leaves the outcome unchanged.
            if (errorResult.esito()) {
                try (FileInputStream is = new FileInputStream(pathDichiarazione);
                     FileOutputStream os = new FileOutputStream(pathTracciato);
                     FileChannel sourceChannel = is.getChannel();
                     FileChannel destChannel = os.getChannel()) {
                    destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                } catch (Exception ex) {
                    logger.severe("Error :" + ex);
                    exception = ex;
                }
            }
        } catch (Exception e) {
            // Nothing is rethrown, so callers must read getMainException and getErrorResult.
            exception = e;
        }
    }

    /**
     * Metodo per scrivere il file di diagnostico
     *
     * @param pathDgn path di scrittura
     */
    public void stampaFileDiagnostico(String pathDgn) {

        // A trailing ".dgn" is replaced case-insensitively: "OUT.DGN" becomes "OUT.wri". A path
        // without that suffix stays unchanged and is rejected below, so the .dgn file is never
        // overwritten.
        String pathWri = Pattern.compile("\\.dgn$", Pattern.CASE_INSENSITIVE)
                .matcher(pathDgn).replaceAll(".wri");

        if (pathDgn.equals(pathWri)) {
            logger.severe("Non riesco a determinare il nome del file WRI");
            throw new Dac7Exception("Non riesco a determinare il nome del file WRI relativo al file "
                    + pathDgn);
        }

        PrintWriter pw = null;
        FileWriter fw = null;
        try {
            fw = new FileWriter(pathWri);
            pw = new PrintWriter(fw);
            DiagnosticoReport.getInstance().print(pw, pathDgn);
        } catch (IOException e) {
            logger.severe("Impossibile scrivere il file .wri" + e);
            throw new Dac7Exception("Impossibile scrivere il file .wri", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    logger.severe("Error : " + e);
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Otteniamo il messaggio di errore
     *
     * @return il messaggio di eccezione, {@code null} se non ci sono eccezioni
     */
    public String getMainException() {
        return exception == null ? null : exception.getMessage();
    }

    /**
     * Ritorna il {@link ErrorResult}.
     *
     * @return l'istanza di {@link ErrorResult}
     */
    public ErrorResult getErrorResult() {
        // This is null until controlla runs, and it stays null if the input file was missing.
        return errorResult;
    }

}
