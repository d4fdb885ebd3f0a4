package it.gov.telrelio.specifichetecniche.dpitel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oecd.ties.dpi.v1.DPIOECD;

/**
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto nella classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:oecd:ties:dpi:v1}DPI_OECD"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dpioecd"
})
public class Fornitura {

    // The element is qualified with the DPI OECD namespace, not this package's namespace. required
    // only declares the schema rule; the setter still accepts null.
    @XmlElement(name = "DPI_OECD", namespace = "urn:oecd:ties:dpi:v1", required = true)
    protected DPIOECD dpioecd;

    /**
     * Recupera il valore della proprietà dpioecd.
     * 
     * @return
     *     possible object is
     *     {@link DPIOECD }
     *     
     */
    public DPIOECD getDPIOECD() {
        return dpioecd;
    }

    /**
     * Imposta il valore della proprietà dpioecd.
     * 
     * @param value
     *     allowed object is
     *     {@link DPIOECD }
     *     
     */
    public void setDPIOECD(DPIOECD value) {
        this.dpioecd = value;
    }

}
