package it.gov.telrelio.specifichetecniche.telent.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the message: Intestazione is always written before Contenuto.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "intestazione",
    "contenuto"
})
@XmlRootElement(name = "Messaggio")
public class Messaggio {

    @XmlElement(name = "Intestazione", required = true)
    protected IntestazioneType intestazione;
    @XmlElement(name = "Contenuto", required = true)
    protected ContenutoType contenuto;

    /**
     * Recupera il valore della proprietà intestazione.
     * 
     * @return
     *     possible object is
     *     {@link IntestazioneType }
     *     
     */
    public IntestazioneType getIntestazione() {
        return intestazione;
    }

    /**
     * Imposta il valore della proprietà intestazione.
     * 
     * @param value
     *     allowed object is
     *     {@link IntestazioneType }
     *     
     */
    public void setIntestazione(IntestazioneType value) {
        this.intestazione = value;
    }

    /**
     * Recupera il valore della proprietà contenuto.
     * 
     * @return
     *     possible object is
     *     {@link ContenutoType }
     *     
     */
    public ContenutoType getContenuto() {
        return contenuto;
    }

    /**
     * Imposta il valore della proprietà contenuto.
     * 
     * @param value
     *     allowed object is
     *     {@link ContenutoType }
     *     
     */
    public void setContenuto(ContenutoType value) {
        this.contenuto = value;
    }

}
