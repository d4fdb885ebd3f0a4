package it.gov.telrelio.specifichetecniche.telent.v1;

import it.gov.telrelio.specifichetecniche.dpitel.Fornitura;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContenutoType", propOrder = {
    "fornitura"
})
public class ContenutoType {

    // With XmlElementRef the element name comes from the JAXBElement. Any member of the Fornitura
    // substitution group, such as the dpitel one, can appear here, so set a wrapped element from
    // an ObjectFactory, not a bare Fornitura.
    @XmlElementRef(name = "Fornitura", namespace = "www.telrelio.gov.it:specificheTecniche:telent:v1", type = JAXBElement.class)
    protected JAXBElement<Fornitura> fornitura;
    // Written as the CodiceFornitura attribute; when null, the attribute is left out.
    @XmlAttribute(name = "CodiceFornitura")
    protected String codiceFornitura;

    /**
     * Recupera il valore della proprietà fornitura.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Fornitura }{@code >}
     *     
     */
    public JAXBElement<Fornitura> getFornitura() {
        return fornitura;
    }

    /**
     * Imposta il valore della proprietà fornitura.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Fornitura }{@code >}
     *     
     */
    public void setFornitura(JAXBElement<Fornitura> value) {
        this.fornitura = value;
    }

    /**
     * Recupera il valore della proprietà codiceFornitura.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodiceFornitura() {
        return codiceFornitura;
    }

    /**
     * Imposta il valore della proprietà codiceFornitura.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodiceFornitura(String value) {
    	this.codiceFornitura = value;
    }

}
