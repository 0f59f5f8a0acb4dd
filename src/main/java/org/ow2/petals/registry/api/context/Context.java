package org.ow2.petals.registry.api.context;

import java.util.Properties;

/**
 * The settings of a registry, as read from its configuration file.
 */
public class Context {

	private final Properties properties;

	/**
	 * @param properties the settings
	 */
	public Context(final Properties properties) {
		this.properties = properties;
	}

	/**
	 * @param key the name of a setting
	 * @return its value, or null when it is not set
	 */
	public String getProperty(final String key) {
		return this.properties.getProperty(key);
	}

}
