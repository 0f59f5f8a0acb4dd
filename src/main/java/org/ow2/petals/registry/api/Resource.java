package org.ow2.petals.registry.api;

/**
 * What the registry keeps at a path: an endpoint and the root registry it came from.
 */
public class Resource {

	private Endpoint endpoint;

	private String rootRegistry;

	/**
	 * @return the endpoint
	 */
	public Endpoint getEndpoint() {
		return this.endpoint;
	}

	/**
	 * @param endpoint the endpoint
	 */
	public void setEndpoint(final Endpoint endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * @return the root registry the resource came from
	 */
	public String getRootRegistry() {
		return this.rootRegistry;
	}

	/**
	 * @param rootRegistry the root registry the resource came from
	 */
	public void setRootRegistry(final String rootRegistry) {
		this.rootRegistry = rootRegistry;
	}

}
