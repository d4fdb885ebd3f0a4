/*
 * Reads the check version and date from a plugin.xml configuration, preferring
 * resources/config/plugin.xml on disk and otherwise loading config/plugin.xml from the classpath.
 * Only the first controllo element is used: its data and versione attributes are kept as read, and
 * also in compact forms. The compact date drops every slash, and the compact version joins each
 * dot-separated part as a two-digit number. Any failure while reading or parsing falls back to
 * fixed compact values.
 */
package it.talvalix.dac7;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Estrae versione e data dei controlli dal file di configurazione plugin.xml.
 *
 * 
 */
public class ExtractHashSeeds {
    private static final Logger logger = Logger.getLogger(String.valueOf(ExtractHashSeeds.class));

    private transient String versione;
    private transient String data;
    private transient String dataOrig;
    private transient String versioneOrig;

    public ExtractHashSeeds() {
        try {
            String filePath = "resources/config/plugin.xml";
            File configFile = new File(filePath);

            InputStream is;
            // A file on disk takes precedence over the classpath resource.
            if (configFile.exists()) {
                is = new FileInputStream(configFile);
            } else {
                filePath = "config/plugin.xml";
                is = ExtractHashSeeds.class.getClassLoader().getResourceAsStream(filePath);
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // entità esterne disabilitate
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList controllo = doc.getElementsByTagName("controllo");
            // If no controllo element exists, node is null and the next call throws, which leads
            // to the fallback values.
            Node node = controllo.item(0);

            NamedNodeMap attributes = node.getAttributes();

            Node dataNode = attributes.getNamedItem("data");
            dataOrig = dataNode.getNodeValue();
            // For example "01/08/2021" becomes "01082021".
            data = dataNode.getNodeValue().replaceAll("/", "");

            Node versioneNode = attributes.getNamedItem("versione");

            versioneOrig = versioneNode.getNodeValue();

            for (String st : versioneNode.getNodeValue().split("\\.")) {
                // versione starts null, so it is set to empty before the first append to avoid a
                // leading "null".
                if (versione == null) versione = "";
                // For "4.4.0" the parts give "04", "04" and "00", so versione is "040400".
                versione += normalize(Integer.parseInt(st), 2);
            }

        } catch (Exception e) {
            // The Orig fields keep only what was set before the failure and may stay null.
            e.printStackTrace();
            logger.severe("Errore nel recupero di versione e data: " + e.getMessage());
            data = "01082021";
            versione = "040400";
        }
    }

    /**
     * Formatta il numero con zeri iniziali e lo tronca alla lunghezza indicata.
     *
     * @param number numero della versione
     * @param pad    lunghezza del risultato
     * @return la versione normalizzata
     */
    public static String normalize(int number, int pad) {
        // The number is zero-padded to at least pad digits, then cut to the first pad characters:
        // normalize(4, 2) gives "04" and normalize(123, 2) gives "12".
        return (String.format("%0" + pad + "d", number)).substring(0, pad);
    }

    public String getVersione() {
        return this.versione;
    }

    public String getData() {
        return this.data;
    }

    public String getDataOrig() {
        return this.dataOrig;
    }

    public String getVersioneOrig() {
        return this.versioneOrig;
    }
}
