package it.talvalix.dac7.types;

import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.impl.ContatoreRigaColonna;
import it.talvalix.dac7.impl.DescriptionProperties;

import java.util.Arrays;

import javax.xml.bind.ValidationEventLocator;
import javax.xml.stream.Location;

/**
 * Rappresenta un errore/avvertimento
 */
public class Dac7Error {

    private static final DescriptionProperties descriptionProperties = DescriptionProperties.getInstance();
    private final String code;
    private final String message;
    /**
     * Both stay 0 until a setRigaColonna call. They take part in equals and hashCode, so set them
     * before storing the error in a hash-based collection.
     */
    private int riga, colonna;
    private String path;
    private Integer index;

    /**
     * Costruttore
     * @param code codice di errore nel formato "E0000"
     */
    public Dac7Error(String code) {
        // The whole code must be one of C, E, S, U or W followed by exactly four digits. "E0012"
        // is accepted and "E00012" is rejected. The same check is repeated in every constructor.
        if (code == null || !code.matches("[CESUW][0-9]{4}"))
            throw new Dac7Exception("Il codice di errore deve avere il formato E00000");
        this.code = code;
        // The message is looked up by code and becomes the empty string when descriptionProperties
        // has no entry for it.
        this.message = descriptionProperties.getProperty(code,"");
    }

    /**
     * Costruttore
     * @param code codice di errore nel formato "E0000"
     * @param message messaggio; per i codici "E" e il percorso dell'elemento su cui si e riscontrato l'errore
     */
    public Dac7Error(String code, String message) {
        if (code == null || !code.matches("[CESUW][0-9]{4}"))
            throw new Dac7Exception("Il codice di errore deve avere il formato E0000");
        this.code = code;
        this.index = null;
        // For codes other than E, the argument is the message itself and path stays null. For E
        // codes it is taken as the path and replaces "{path}" in the looked-up text, so a null
        // argument throws NullPointerException.
        if(!code.startsWith("E"))
            this.message = message;
        else{
            this.path = message;
            this.message = descriptionProperties.getProperty(code,"").replace("{path}", path);
        }
    }


    /**
     * @param code codice di errore nel formato "E0000"
     * @param index an integer value which will be used to replace the placeholder [index]
     */
    public Dac7Error(String code, Integer index) {
        if (code == null || !code.matches("[CESUW][0-9]{4}"))
            throw new Dac7Exception("Il codice di errore deve avere il formato E0000");
        this.code = code;
        this.index = index;
        // The index is written into the placeholder, so 3 turns "[index]" into "[3]" and a null
        // index gives "[null]".
        this.message = descriptionProperties.getProperty(code,"").replace("[index]","["+index+"]");
    }
    
    /**
     * @param code codice di errore nel formato "E0000"
     * @param path percorso dell'elemento su cui si e riscontrato l'errore
     * @param index an integer value which will be used to replace the placeholder [index]
     */
    public Dac7Error(String code, String path, Integer index) {
        if (code == null || !code.matches("[CESUW][0-9]{4}"))
            throw new Dac7Exception("Il codice di errore deve avere il formato E0000");
        this.code = code;
        this.index = index;
        this.path = path;
        // Only "[index]" is substituted here. The path is stored but never written into the
        // message.
        this.message = descriptionProperties.getProperty(code,"").replace("[index]","["+index+"]");
        
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dac7Error dac7Error = (Dac7Error) o;
        // Identity is code plus position only, so message, path and index are ignored. Two errors
        // with the same code at the same line and column count as duplicates.
        return code.equals(dac7Error.code) && (riga == dac7Error.riga) && (colonna == dac7Error.colonna);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{code, riga, colonna});
    }

    /**
     * Imposta la riga e la colonna a cui si trova l'errore
     * @param rigaColonna dati di riga e di colonna dell'errore stesso
     */
    public void setRigaColonna(ContatoreRigaColonna.RigaColonna rigaColonna) {
        // rigaColonna must not be null, unlike the Location and locator overloads below.
        setRigaColonna(rigaColonna.getRiga(), rigaColonna.getColonna());
    }

    /**
     * Imposta la riga e la colonna a cui si trova l'errore
     * @param location dati di riga e di colonna dell'errore stesso
     */
    public void setRigaColonna(Location location) {
        if (location != null) {
            setRigaColonna(location.getLineNumber(), location.getColumnNumber());
        }
    }

    /**
     * Imposta la riga a cui si trova l'errore (colonna a 0)
     * @param locator dati di riga dell'errore stesso
     */
    public void setRigaColonna(ValidationEventLocator locator) {
        if (locator != null) {
            // Setting the column to 0 makes toString omit the position entirely.
            setRigaColonna(locator.getLineNumber(), 0);
        }
    }

    /**
     * Imposta la riga e la colonna a cui si trova l'errore
     * @param lineNumber il numero di riga
     * @param columnNumber il numero di colonna
     */
    public void setRigaColonna(int lineNumber, int columnNumber) {
        this.riga = lineNumber;
        this.colonna = columnNumber;
    }

    /**
     * @return il codice di errore nel formato "E0000"
     */
    public String getCode() {
        return code;
    }

    /**
     * @return il messaggio di errore
     */
    public String getMessage() {
        return message;
    }

    public int getRiga() {
        return riga;
    }

    public int getColonna() {
        return colonna;
    }

    @Override
    public String toString() {
        // The position is printed only when both values are positive. Line 12, column 5 appends "
        // (12:5)", while line 12, column 0 appends nothing.
        return code+" "+message+(riga>0 && colonna>0 ? String.format(" (%d:%d)", riga, colonna) : "");
    }

    public String getPath() {
        return path;
    }

    public Integer getIndex() {
        return index;
    }

}
