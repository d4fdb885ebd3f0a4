/*
 * Parses DAC7 XML into JAXB objects and validates it against a schema compiled once in the
 * constructor from five classpath XSD resources. Each unmarshal call builds a StAX reader with
 * external entities and DTDs turned off, plus a fresh unmarshaller bound to that schema. The
 * Messaggio path also attaches a listener that records where each object starts, when the consumer
 * accepts locations, and an event handler that turns validation events into E5007 errors for the
 * consumer. The DPIOECD path sets no handler, so JAXB's default validation handling applies there.
 */
package it.talvalix.dac7.impl;

import it.gov.telrelio.specifichetecniche.telent.v1.Messaggio;
import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.types.Dac7Error;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oecd.ties.dpi.v1.DPIOECD;

public class Dac7Unmarshaler {
	private static final Logger logger = Logger.getLogger(String.valueOf(Dac7Unmarshaler.class));


	private final Schema schema;

	public Dac7Unmarshaler() {
		logger.info("Creo Dac7Unmarshaler");
		try {
			// il nostro oggetto xsd è diviso in tanti file, con Source
			// diciamo quali file deve includere


			SchemaFactory schemaFactory = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
			schema = schemaFactory.newSchema(new Source[] {
					loadStreamSource("xsd/DAC7/isodpitypes_v1.0.xsd"),
					loadStreamSource("xsd/DAC7/oecddpitypes_v1.0.xsd"),
					loadStreamSource("xsd/DAC7/DPIXML_v1.0.xsd"),
					loadStreamSource("xsd/telematico/telematico_v1.xsd"),
					loadStreamSource("xsd/telematico/fornituraDPIT_v1.0.0.xsd"),
					});


		} catch (Dac7Exception e) {
			// A Dac7Exception from a missing resource is rethrown unchanged, so its message naming
			// the file is kept; any other failure is wrapped.
			throw e;
		} catch (Exception e) {
			logger.severe("Impossibile inizializzare JaxbHelper");
			throw new Dac7Exception("Impossibile inizializzare JaxbHelper", e);
		}
	}

	private StreamSource loadStreamSource(String filePath) throws FileNotFoundException {
		InputStream stream = Dac7Unmarshaler.class.getClassLoader().getResourceAsStream(filePath);
		// getResourceAsStream returns null when the resource is absent from the classpath, so a
		// missing XSD stops construction with its path in the message.
		if (stream == null) {
			throw new Dac7Exception("Impossibile trovare " + filePath);
		}
		return new StreamSource(stream);
	}


	public Messaggio unmarshal(Reader xmlContent) throws JAXBException, XMLStreamException {
		return unmarshal(xmlContent, Dac7ErrorConsumer.EMPTY);
	}

	public DPIOECD unmarshalDPI(byte[] bytes) throws JAXBException, XMLStreamException {
		// The bytes are decoded as UTF-8, the only encoding the checks accept.
		return unmarshalDPI(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
	}

	public DPIOECD unmarshalDPI(Reader xmlContent) throws JAXBException, XMLStreamException {

		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
		xif.setProperty("javax.xml.stream.supportDTD", false);
		XMLStreamReader xsr = xif.createXMLStreamReader(xmlContent);

		JAXBContext jc = JAXBContext.newInstance(DPIOECD.class);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		unmarshaller.setSchema(schema);

		return (DPIOECD) unmarshaller.unmarshal(xsr);

	}

	public Messaggio unmarshal(Reader xmlContent, Dac7ErrorConsumer consumer) throws JAXBException, XMLStreamException {
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
		xif.setProperty("javax.xml.stream.supportDTD", false);
		XMLStreamReader xsr = xif.createXMLStreamReader(xmlContent);

		JAXBContext jc = JAXBContext.newInstance(Messaggio.class);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// The cast happens only when the consumer supports locations; otherwise null is passed and
		// the listener records nothing.
		LocationListener ll = new LocationListener(xsr, consumer instanceof Dac7ErrorConsumerWithLocation
				? (Dac7ErrorConsumerWithLocation) consumer : null);
		unmarshaller.setListener(ll);
		unmarshaller.setSchema(schema);

		unmarshaller.setEventHandler(new MyEventHandler(consumer));
		// Listener and handler are set before this call because unmarshalling drives both while it
		// reads.
		return (Messaggio) unmarshaller.unmarshal(xsr);

	}

	private static class MyEventHandler implements ValidationEventHandler {

		Dac7ErrorConsumer consumer;

		public MyEventHandler(Dac7ErrorConsumer consumer) {
			this.consumer = consumer;
		}

		@Override
		public boolean handleEvent(ValidationEvent event) {
			Dac7Error errore = new Dac7Error("E5007", event.getMessage());
			errore.setRigaColonna(event.getLocator());
			// A null target means no stored object position applies; the line and column come from
			// the event's locator set just above.
			consumer.add(null, errore);
			// Returning false tells JAXB to stop at this first event, so after the error is
			// recorded the unmarshal call ends with an exception.
			return false;
		}
	}


	private static class LocationListener extends Unmarshaller.Listener {
		private final XMLStreamReader xsr;
		private final Dac7ErrorConsumerWithLocation consumer;

		public LocationListener(XMLStreamReader xsr, Dac7ErrorConsumerWithLocation consumer) {
			this.xsr = xsr;
			this.consumer = consumer;
		}

		@Override
		public void beforeUnmarshal(Object target, Object parent) {
			if (consumer != null) {
				// Runs as each object is created, before its content is read, and stores the
				// reader's current position against it so later errors about that object can be
				// placed in the text.
				consumer.add(target, xsr.getLocation());
			}
		}
	}



}
