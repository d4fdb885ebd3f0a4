/**
 * Elements of this package are written qualified with the telent namespace.
 */
@XmlSchema(namespace = "www.telrelio.gov.it:specificheTecniche:telent:v1", elementFormDefault = XmlNsForm.QUALIFIED)
package it.gov.telrelio.specifichetecniche.telent.v1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
