package it.talvalix.dac7.types;

import it.talvalix.dac7.ExtractHashSeeds;
import it.talvalix.dac7.ex.Dac7Exception;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Holds the validation engine settings. Fields are assigned only inside caricaConfigurazione and
 * there are no setters, so an instance does not change after loading.
 */
public class ConfigurazioneDac7 {

    /**
     * Because String.valueOf on a Class yields "class " plus the qualified name, the logger is
     * named "class it.talvalix.dac7.types.ConfigurazioneDac7", so logging settings keyed on the bare
     * class name do not apply here.
     */
    private static final Logger logger = Logger.getLogger(String.valueOf(ConfigurazioneDac7.class));

    /**
     * Modalita dell'applicazione. True per ambiente server, false per ambiente client
     */
    private boolean environmentServer;

    /**
     * Data letta dalla configurazione
     */
    private String data;

    /**
     * Versione letta dalla configurazione
     */
    private String versione;

    /**
     * Flag che indica se il controllo BOM e abilitato (true) oppure no (false)
     */
    private boolean controlloBom;

    /**
     * Flag che indica se il controllo UTF-8 e abilitato (true) oppure no (false)
     */
    private boolean controlloUtf8;

    /**
     * Flag che indica se il controllo MispelledCharacterEntity e abilitato (true) oppure no (false)
     */
    private boolean controlloMispelledCharacterEntity;

    /**
     * Flag che indica se il controllo UnicodeControlCharacter e abilitato (true) oppure no (false)
     */
    private boolean controlloUnicodeControlCharacter;

    /**
     * Flag che indica se il controllo CharacterEncodingScheme e abilitato (true) oppure no (false)
     */
    private boolean controlloCharacterEncodingScheme;

    /**
     * Flag che indica se il controllo Comments e abilitato (true) oppure no (false)
     */
    private boolean controlloComments;

    /**
     * Flag che indica se il controllo SpecialChars e abilitato (true) oppure no (false)
     */
    private boolean controlloSpecialChars;

    /**
     * Flag che indica se il controllo Sequences e abilitato (true) oppure no (false)
     */
    private boolean controlloSequences;

    /**
     * Flag che indica se il controllo Ampersand e abilitato (true) oppure no (false)
     */
    private boolean controlloAmpersand;

    /**
     * Flag che indica se il controllo SqlInjection e abilitato (true) oppure no (false)
     */
    private boolean controlloSqlInjection;

    /**
     * Flag che indica se il controllo Semantico e abilitato (true) oppure no (false)
     */
    private boolean controlloSemantico;


    /**
     * ReceivingCountry del messaggio letto dalla configurazione
     */
    private String receivingcountry;

    /**
     * Constant names must match the dac7.level property exactly, including case, because loading
     * uses Level.valueOf.
     */
    public enum Level{COMMON, NATIONAL};
    private Level level;

    /**
     * Caricamento della configurazione del motore di validazione
     * @return La configurazione del motore di validazione
     */
    public static ConfigurazioneDac7 caricaConfigurazione() {

        InputStream isConfig = null;
        try {
            // This relative path is resolved against the working directory. A file found there
            // takes precedence over the copy on the classpath.
            String configFile = "resources/config/configuration.properties";
            File fileprops = new File(configFile);
            if (fileprops.exists()) {
                isConfig = new FileInputStream(fileprops);
            }else {
                // The classpath lookup has no "resources/" prefix. If the resource is absent,
                // isConfig stays null and Properties.load throws NullPointerException, which is
                // not an IOException and so is not wrapped in Dac7Exception.
                configFile = "config/configuration.properties";
                ClassLoader loader = ConfigurazioneDac7.class.getClassLoader();
                isConfig = loader.getResourceAsStream(configFile);
            }

            logger.info("Caricamento configurazione da configuration.properties");
            // Carica la configurazione
            Properties properties = new Properties();
            properties.load(isConfig);

            ConfigurazioneDac7 ret = new ConfigurazioneDac7();

            // Legge data e versione dal "plugin.xml"
            ExtractHashSeeds hashSeeds = new ExtractHashSeeds();

            // Boolean.parseBoolean gives true only for "true" in any case. A missing key or any
            // other text leaves the flag false, and the same holds for every controllo flag below.
            ret.environmentServer = Boolean.parseBoolean(properties.getProperty("dac7.environment.server"));
            // The stored data and versione come from configuration.properties. The hashSeeds
            // values are only logged and are never assigned to these fields.
            ret.data = properties.getProperty("dac7.data");
            ret.versione = properties.getProperty("dac7.versione");
            logger.info("dac7.environment.server = "+ret.environmentServer);
            logger.info("dac7.data (from \'plugin.xml\') = "+hashSeeds.getData());
            logger.info("dac7.versione (from \'plugin.xml\') = "+hashSeeds.getVersione());

            ret.controlloBom = Boolean.parseBoolean(properties.getProperty("dac7.controllo.bom"));
            ret.controlloUtf8 = Boolean.parseBoolean(properties.getProperty("dac7.controllo.utf8"));
            ret.controlloMispelledCharacterEntity = Boolean.parseBoolean(properties.getProperty("dac7.controllo.mispelled.character.entity"));
            ret.controlloUnicodeControlCharacter = Boolean.parseBoolean(properties.getProperty("dac7.controllo.unicode.control.character"));
            ret.controlloCharacterEncodingScheme = Boolean.parseBoolean(properties.getProperty("dac7.controllo.characterEncodingScheme"));
            ret.controlloComments = Boolean.parseBoolean(properties.getProperty("dac7.controllo.comments"));
            ret.controlloSpecialChars = Boolean.parseBoolean(properties.getProperty("dac7.controllo.specialchars"));
            ret.controlloSequences = Boolean.parseBoolean(properties.getProperty("dac7.controllo.sequences"));
            ret.controlloAmpersand = Boolean.parseBoolean(properties.getProperty("dac7.controllo.ampersand"));
            ret.controlloSqlInjection = Boolean.parseBoolean(properties.getProperty("dac7.controllo.sqlInjection"));
            ret.controlloSemantico = Boolean.parseBoolean(properties.getProperty("dac7.controllo.semantico"));
            // This stays null when the key is absent.
            ret.receivingcountry = properties.getProperty("dac7.controllo.message.receivingcountry");
            // A missing key throws NullPointerException and an unknown value throws
            // IllegalArgumentException. Neither is caught, so loading fails with no Dac7Exception
            // wrapping.
            ret.level = Level.valueOf(properties.getProperty("dac7.level"));


            logger.fine("Caricamento configurazione completato");
            return ret;
        } catch (IOException e) {
            // An IOException from opening or reading is logged and rethrown as Dac7Exception. The
            // finally block still closes the stream.
            logger.severe("Impossibile leggere configuration.properties"+e);
            throw new Dac7Exception("Impossibile leggere configuration.properties", e);
        }
        finally{
            // A failure on close is only logged, so it never replaces the returned value or an
            // exception already thrown.
            if(isConfig!=null){
                try {
                    isConfig.close();
                } catch (IOException ex) {
                     logger.severe("Error :"+ex);
                }
            }
        }
    }

    public boolean isEnvironmentServer() {
        return environmentServer;
    }

    public String getData() {
        return data;
    }

    public String getVersione() {
        return versione;
    }

    public boolean isControlloBom() {
        return controlloBom;
    }

    public boolean isControlloUtf8() {
        return controlloUtf8;
    }

    public boolean isControlloMispelledCharacterEntity() {
        return controlloMispelledCharacterEntity;
    }

    public boolean isControlloUnicodeControlCharacter() {
        return controlloUnicodeControlCharacter;
    }

    public boolean isControlloCharacterEncodingScheme() {
        return controlloCharacterEncodingScheme;
    }

    public boolean isControlloComments() {
        return controlloComments;
    }

    public boolean isControlloSpecialChars() {
        return controlloSpecialChars;
    }

    public boolean isControlloSequences() {
        return controlloSequences;
    }

    public boolean isControlloAmpersand() {
        return controlloAmpersand;
    }

    public boolean isControlloSqlInjection() {
        return controlloSqlInjection;
    }

    public boolean isControlloSemantico() {
        return controlloSemantico;
    }

    public String getReceivingcountry() {
        return receivingcountry;
    }

    public Level getLevel() {
        return level;
    }

    

}
