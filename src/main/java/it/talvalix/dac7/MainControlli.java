/*
 * Command-line entry point that runs the checks on one file. A static block loads the logging
 * setup from the classpath before main runs. main needs three arguments: the input XML, the
 * diagnostic destination and the destination for the checked copy. It confirms the input exists,
 * runs ControlloDac7 with the loaded configuration, and logs how many errors or warnings were
 * found.
 */
package it.talvalix.dac7;

import it.talvalix.dac7.types.ConfigurazioneDac7;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Punto di avvio dei controlli Dac7 da riga di comando.
 *
 */
public class MainControlli {

    static {
        InputStream stream = MainControlli.class.getClassLoader().getResourceAsStream("logging.properties");
        try (stream) {
            LogManager.getLogManager().readConfiguration(stream);
            // logger is assigned only after the configuration is read, so a read failure leaves it
            // null.
            logger = Logger.getLogger(MainControlli.class.getName());

        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This declaration has no initializer, so it keeps the value the static block above assigned.
     */
    private static Logger logger;

    public static void main(String[] args) throws Exception {

        if (args.length < 3) {
            logger.severe("Parametri insufficienti");
            return;
        }

        File xmlFile = new File(args[0]).getAbsoluteFile();

        if (!xmlFile.exists()) {
            logger.severe("File di input assente");
            return;
        }

        logger.info(String.format("===== [Inizio Controlli Dac7 su %s] ===== ", xmlFile));

        ControlloDac7 controlloDac7 = new ControlloDac7(ConfigurazioneDac7.caricaConfigurazione());
        controlloDac7.controlla(args[0], args[1], args[2]);

        logger.info(String.format("Ho trovato n. %s errori/warning", controlloDac7.getErrorResult().errori().size()));
        logger.info("===== [Fine Controlli Dac7] =====");
  }
}
