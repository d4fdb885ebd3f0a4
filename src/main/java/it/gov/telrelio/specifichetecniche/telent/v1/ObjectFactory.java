package it.gov.telrelio.specifichetecniche.telent.v1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the it.gov.telrelio.specifichetecniche.telent.v1 package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This namespace string has no "urn:" prefix. It must stay identical to the
     * substitutionHeadNamespace in the dpitel ObjectFactory and to the namespace in ContenutoType,
     * or the dpitel element will not resolve as a substitute.
     */
    private final static QName _Fornitura_QNAME = new QName("www.telrelio.gov.it:specificheTecniche:telent:v1", "Fornitura");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: it.gov.telrelio.specifichetecniche.telent.v1
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Messaggio }
     * 
     */
    public Messaggio createMessaggio() {
        return new Messaggio();
    }

    /**
     * Create an instance of {@link IntestazioneType }
     * 
     */
    public IntestazioneType createIntestazioneType() {
        return new IntestazioneType();
    }

    /**
     * Create an instance of {@link ContenutoType }
     * 
     */
    public ContenutoType createContenutoType() {
        return new ContenutoType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "www.telrelio.gov.it:specificheTecniche:telent:v1", name = "Fornitura")
    public JAXBElement<Object> createFornitura(Object value) {
        // Typed as Object, this is the substitution head. Any value can be wrapped under the
        // telent Fornitura name.
        return new JAXBElement<Object>(_Fornitura_QNAME, Object.class, null, value);
    }

}
