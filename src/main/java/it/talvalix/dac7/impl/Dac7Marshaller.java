/*
 * Serializes DPIOECD and Messaggio objects to XML, either into a returned byte array or onto a
 * caller's Writer. All four methods go through one Marshaller built in the constructor from a
 * context that knows both root classes.
 */
package it.talvalix.dac7.impl;

import it.gov.telrelio.specifichetecniche.telent.v1.Messaggio;

import java.io.ByteArrayOutputStream;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import oecd.ties.dpi.v1.DPIOECD;

/**
 * One JAXB Marshaller bound to the DPIOECD and Messaggio context. A Marshaller is not thread-safe,
 * so do not share an instance across threads.
 */
public class Dac7Marshaller {
	private Marshaller marshaller;

	public Dac7Marshaller() {
		try {

			JAXBContext jc = JAXBContext.newInstance(DPIOECD.class, Messaggio.class);
			marshaller = jc.createMarshaller();
			// Output is indented; a JAXBException during setup is rethrown unchecked, so
			// construction either yields a working marshaller or fails.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		} catch (JAXBException je) {
			throw new RuntimeException("Marshaller non creato", je);
		}

	}

	/**
	 * The bytes use the marshaller's default encoding, UTF-8 in JAXB when none is set.
	 */
	public byte[] marshal(Messaggio messaggio) throws JAXBException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		marshaller.marshal(messaggio, bos);
		return bos.toByteArray();
	}

	public void marshal(Messaggio messaggio, Writer writer) throws JAXBException {
		marshaller.marshal(messaggio, writer);
	}

	public byte[] marshalDPI(DPIOECD dpioecd) throws JAXBException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		marshaller.marshal(dpioecd, bos);
		return bos.toByteArray();
	}

	public void marshalDPI(DPIOECD dpioecd, Writer writer) throws JAXBException {
		marshaller.marshal(dpioecd, writer);
	}


}
