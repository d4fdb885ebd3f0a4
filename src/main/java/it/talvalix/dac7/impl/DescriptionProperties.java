/*
 * Loads key-to-description text from config/description.properties on the classpath into a shared
 * INSTANCE created when the class initialises, and answers lookups from it.
 */
package it.talvalix.dac7.impl;

import it.talvalix.dac7.ex.Dac7Exception;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DescriptionProperties {
	public static final DescriptionProperties INSTANCE = new DescriptionProperties();

	private final Properties descriptions;

	public DescriptionProperties() {
		InputStream ps = null;
		try {
			String filePath = "config/description.properties";
			ps = DescriptionProperties.class.getClassLoader().getResourceAsStream(filePath);
			Properties descriptions = new Properties();
			// An IOException while reading ends construction with a Dac7Exception; because
			// INSTANCE is built in a static field, the class then fails to initialise.
			descriptions.load(ps);
			this.descriptions = descriptions;
		} catch (IOException e) {
			throw new Dac7Exception("Impossibile leggere description.properties", e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}

	}

	public static DescriptionProperties getInstance() {
		return INSTANCE;
	}

	public String getProperty(String key) {
		// Returns null for an absent key; the two-argument form returns defaultValue instead.
		return descriptions.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return descriptions.getProperty(key, defaultValue);
	}
}
