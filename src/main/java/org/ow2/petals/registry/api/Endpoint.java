package org.ow2.petals.registry.api;

import javax.xml.namespace.QName;

/**
 * A service endpoint, as the registry keeps it.
 */
public class Endpoint {

	private String name;

	private QName service;

	private QName interfaceName;

	private String container;

	private String component;

	private String subdomain;

	private String type;

	/**
	 * @return the endpoint's name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the endpoint's name, kept as given
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param name the endpoint's name, of which the local part is kept
	 */
	public void setName(final QName name) {
		this.name = name.getLocalPart();
	}

	/**
	 * @return the service
	 */
	public QName getService() {
		return this.service;
	}

	/**
	 * @param service the service
	 */
	public void setService(final QName service) {
		this.service = service;
	}

	/**
	 * @return the interface
	 */
	public QName getInterface() {
		return this.interfaceName;
	}

	/**
	 * @param interfaceName the interface
	 */
	public void setInterface(final QName interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * @return the container
	 */
	public String getContainer() {
		return this.container;
	}

	/**
	 * @param container the container
	 */
	public void setContainer(final String container) {
		this.container = container;
	}

	/**
	 * @return the component
	 */
	public String getComponent() {
		return this.component;
	}

	/**
	 * @param component the component
	 */
	public void setComponent(final String component) {
		this.component = component;
	}

	/**
	 * @return the subdomain
	 */
	public String getSubdomain() {
		return this.subdomain;
	}

	/**
	 * @param subdomain the subdomain
	 */
	public void setSubdomain(final String subdomain) {
		this.subdomain = subdomain;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * @param type the type
	 */
	public void setType(final String type) {
		this.type = type;
	}

}
