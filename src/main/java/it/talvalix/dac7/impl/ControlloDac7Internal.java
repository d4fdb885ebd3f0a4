/*
 * Reads a whole DAC7 XML document from a file path or stream into memory and, when the
 * configuration marks a server environment, drops a fixed leading block of bytes. It then passes
 * the bytes to GestioneControlli, which reports problems into a fresh DefaultErrorAdapter that is
 * returned as the result. Read failures become a Dac7Exception.
 */
package it.talvalix.dac7.impl;

import it.talvalix.dac7.ErrorResult;
import it.talvalix.dac7.ex.Dac7Exception;
import it.talvalix.dac7.impl.controlli.GestioneControlli;
import it.talvalix.dac7.types.ConfigurazioneDac7;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Logger;

public class ControlloDac7Internal {

	private static final Logger logger = Logger.getLogger(String.valueOf(ControlloDac7Internal.class));

	private final ConfigurazioneDac7 configurazione;

	public ControlloDac7Internal(ConfigurazioneDac7 configurazione) {
		this.configurazione = configurazione;
	}

	/**
	 * The file stream is closed in finally whether checking returns or throws; a failure to close
	 * is only logged, so it does not replace the result.
	 */
	public ErrorResult controlla(String path) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);

			return controlla(is);
		} catch (FileNotFoundException e) {
			throw new Dac7Exception("Impossibile leggere l'xml dal file '" + path + "'", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					logger.severe("Error :" + ex);
				}

			}
		}

	}

	/**
	 * The stream is read to its end but not closed here, so closing it is left to the caller.
	 */
	public ErrorResult controlla(InputStream input) {
		DefaultErrorAdapter defaultErrorConsumer = new DefaultErrorAdapter();

		try {

			byte[] xmlByteArray = getConvertedXml(loadFully(input));

			new GestioneControlli(configurazione).check(defaultErrorConsumer, xmlByteArray);

			return defaultErrorConsumer;
		} catch (IOException e) {
			throw new Dac7Exception("Impossibile leggere l'xml", e);
		}
	}

	private byte[] getConvertedXml(byte[] xml) {
		// in ambiente server i primi 291 byte vengono scartati
		if (configurazione.isEnvironmentServer()) {
			// Input of 291 bytes or fewer gives an empty array.
			return Arrays.copyOfRange(xml, Math.min(291, xml.length), xml.length);
		}

		return xml;
	}

	private byte[] loadFully(InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		// Reads in 16 KB chunks until read returns -1, writing only the nRead bytes actually
		// filled each time.
		byte[] data = new byte[16384];
		while ((nRead = is.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}
		return buffer.toByteArray();
	}

}
