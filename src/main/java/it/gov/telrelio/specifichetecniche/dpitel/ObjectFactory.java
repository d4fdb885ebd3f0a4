package it.gov.telrelio.specifichetecniche.dpitel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * This name is in the dpitel namespace. The substitution head declared below is in the telent
     * namespace, and both strings must match their declarations exactly.
     */
    private final static QName _Fornitura_QNAME = new QName("urn:www.telrelio.gov.it:specificheTecniche:dpitel", "Fornitura");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: it.gov.telrelio.specifichetecniche.dpitel
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Fornitura }
     * 
     */
    public Fornitura createFornitura() {
        return new Fornitura();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Fornitura }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:www.telrelio.gov.it:specificheTecniche:dpitel", name = "Fornitura", substitutionHeadNamespace = "www.telrelio.gov.it:specificheTecniche:telent:v1", substitutionHeadName = "Fornitura")
    public JAXBElement<Fornitura> createFornitura(Fornitura value) {
        // A null scope makes this a global element. Being declared a substitute for telent
        // Fornitura, it can fill ContenutoType.fornitura.
        return new JAXBElement<Fornitura>(_Fornitura_QNAME, Fornitura.class, null, value);
    }

}
