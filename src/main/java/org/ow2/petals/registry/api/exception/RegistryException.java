package org.ow2.petals.registry.api.exception;

/**
 * The error that the registry reports to its callers.
 */
public class RegistryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public RegistryException(final String message) {
		super(message);
	}

	/**
	 * @param message what went wrong
	 * @param cause the error behind it
	 */
	public RegistryException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
