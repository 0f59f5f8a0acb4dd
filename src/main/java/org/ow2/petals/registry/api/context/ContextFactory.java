package org.ow2.petals.registry.api.context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.ow2.petals.registry.api.exception.RegistryException;

/**
 * Builds contexts from configuration files.
 */
public class ContextFactory {

	private static final ContextFactory INSTANCE = new ContextFactory();

	private ContextFactory() {
	}

	/**
	 * @return the factory
	 */
	public static ContextFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads a configuration file, in the java.util.Properties format, into a context.
	 * @param file the configuration file
	 * @return the context that holds its settings
	 * @throws RegistryException when the file can't be read
	 */
	public Context createContext(final File file) throws RegistryException {
		final Properties properties = new Properties();
		try {
			final InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RegistryException("Can not read the configuration file " + file, e);
		}
		return new Context(properties);
	}

}
