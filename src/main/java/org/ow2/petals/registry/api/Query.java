package org.ow2.petals.registry.api;

import javax.xml.namespace.QName;

/**
 * The criteria that the resources a query returns must all meet. A criterion left null is ignored.
 */
public class Query {

	private QName endpoint;

	private QName service;

	private QName interfaceName;

	private String type;

	private String container;

	private String subDomain;

	/**
	 * @return the endpoint name to match, of which the local part counts
	 */
	public QName getEndpoint() {
		return this.endpoint;
	}

	/**
	 * @param endpoint the endpoint name to match, of which the local part counts
	 */
	public void setEndpoint(final QName endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * @return the service to match
	 */
	public QName getService() {
		return this.service;
	}

	/**
	 * @param service the service to match
	 */
	public void setService(final QName service) {
		this.service = service;
	}

	/**
	 * @return the interface to match
	 */
	public QName getInterface() {
		return this.interfaceName;
	}

	/**
	 * @param interfaceName the interface to match
	 */
	public void setInterface(final QName interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * @return the type to match
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * @param type the type to match
	 */
	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * @return the container to match
	 */
	public String getContainer() {
		return this.container;
	}

	/**
	 * @param container the container to match
	 */
	public void setContainer(final String container) {
		this.container = container;
	}

	/**
	 * @return the subdomain to match
	 */
	public String getSubDomain() {
		return this.subDomain;
	}

	/**
	 * @param subDomain the subdomain to match
	 */
	public void setSubDomain(final String subDomain) {
		this.subDomain = subDomain;
	}

}
