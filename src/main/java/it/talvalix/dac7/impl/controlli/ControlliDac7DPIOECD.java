/*
 * Compares the root DPIOECD element's version attribute with CURRENT_SCHEMA_VERSION through one
 * shared instance that holds no state. A missing version, or any other string such as "1.08", adds
 * E0002 with the expected version passed as the extra argument.
 */
package it.talvalix.dac7.impl.controlli;

import it.talvalix.dac7.impl.Dac7ErrorConsumer;

import java.util.logging.Logger;

import oecd.ties.dpi.v1.DPIOECD;

public class ControlliDac7DPIOECD {
	public static final String CURRENT_SCHEMA_VERSION = "1.09";

	private static final Logger logger = Logger.getLogger(String.valueOf(ControlliDac7DPIOECD.class));

	private static final ControlliDac7DPIOECD INSTANCE = new ControlliDac7DPIOECD();

	public static ControlliDac7DPIOECD getInstance() {
		return INSTANCE;
	}

	public void check(Dac7ErrorConsumer errors, DPIOECD dpioecd) {
		logger.fine("Inizio controlli su DPIOECD");
		// E0002
		if (dpioecd.getVersion() == null || !CURRENT_SCHEMA_VERSION.equals(dpioecd.getVersion())) {
			errors.add(dpioecd, "E0002", CURRENT_SCHEMA_VERSION);
		}
		logger.fine("Fine controlli su DPIOECD");
	}
}
