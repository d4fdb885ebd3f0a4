/**
 * Elements bound by this package's classes are read and written namespace-qualified.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED)
package it.gov.telrelio.specifichetecniche.dpitel;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
