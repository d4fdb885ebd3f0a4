package it.gov.telrelio.specifichetecniche.telent.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order: CodiceFiscaleFornitore is always written before
 * SpazioServizioTelematico.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntestazioneType", propOrder = {
    "codiceFiscaleFornitore",
    "spazioServizioTelematico"
})
public class IntestazioneType {

    // required is a schema declaration only; nothing here stops a null value from being set.
    @XmlElement(name = "CodiceFiscaleFornitore", required = true)
    protected String codiceFiscaleFornitore;
    // This element is optional; when the value is null it is not written.
    @XmlElement(name = "SpazioServizioTelematico")
    protected String spazioServizioTelematico;

    /**
     * Recupera il valore della proprietà codiceFiscaleFornitore.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodiceFiscaleFornitore() {
        return codiceFiscaleFornitore;
    }

    /**
     * Imposta il valore della proprietà codiceFiscaleFornitore.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodiceFiscaleFornitore(String value) {
        this.codiceFiscaleFornitore = value;
    }

    /**
     * Recupera il valore della proprietà spazioServizioTelematico.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSpazioServizioTelematico() {
        return spazioServizioTelematico;
    }

    /**
     * Imposta il valore della proprietà spazioServizioTelematico.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSpazioServizioTelematico(String value) {
        this.spazioServizioTelematico = value;
    }

}
