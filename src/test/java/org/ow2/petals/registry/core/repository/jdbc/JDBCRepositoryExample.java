/*
 * Opens a repository from the configuration file named by the first argument, stores three
 * resources under two path trees, then reads one back by path, lists a prefix and queries by
 * service, printing each result, and stops it. init must come before start, which connects and
 * creates the table, and stop closes that connection.
 */
package org.ow2.petals.registry.core.repository.jdbc;

import java.io.File;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.BasicConfigurator;
import org.ow2.petals.registry.api.Endpoint;
import org.ow2.petals.registry.api.Query;
import org.ow2.petals.registry.api.Resource;
import org.ow2.petals.registry.api.context.ContextFactory;

/**
 * Shows the calls of a repository's caller: open it from a configuration file, store, read, list
 * and query resources, then stop it.
 */
public class JDBCRepositoryExample {

	/**
	 * @param args the path of the configuration file
	 * @throws Exception when the repository fails
	 */
	public static void main(final String[] args) throws Exception {
		BasicConfigurator.configure();

		final JDBCRepository repository = new JDBCRepository();
		repository.init(ContextFactory.getInstance().createContext(new File(args[0])));
		repository.start();

		// put replaces whatever the path held, so running this again still leaves one row per
		// path; a path ending with "/" would be rejected.
		repository.put("/services/hello", resource("hello", "{urn:demo}HelloService", "registry1"), false);
		repository.put("/services/echo", resource("echo", "{urn:demo}EchoService", "registry1"), false);
		repository.put("/other/time", resource("time", "{urn:demo}TimeService", "registry2"), false);

		final Resource hello = repository.get("/services/hello", false);
		System.out.println("get /services/hello: " + describe(hello));

		// The prefix matches "/services/hello" and "/services/echo" but not "/other/time".
		final List<Resource> services = repository.getAll("/services/", false);
		for (Resource resource : services) {
			System.out.println("getAll /services/: " + describe(resource));
		}

		final Query query = new Query();
		query.setService(QName.valueOf("{urn:demo}TimeService"));
		// Only the time resource matches, since services are compared in their string form
		// "{urn:demo}TimeService".
		for (Resource resource : repository.query(query, false)) {
			System.out.println("query service {urn:demo}TimeService: " + describe(resource));
		}

		repository.stop();
	}

	/**
	 * Component, subdomain and type are left null.
	 */
	private static Resource resource(final String name, final String service, final String rootRegistry) {
		final Endpoint endpoint = new Endpoint();
		endpoint.setName(name);
		endpoint.setService(QName.valueOf(service));
		endpoint.setInterface(QName.valueOf("{urn:demo}Interface"));
		endpoint.setContainer("container1");
		final Resource resource = new Resource();
		resource.setEndpoint(endpoint);
		resource.setRootRegistry(rootRegistry);
		return resource;
	}

	private static String describe(final Resource resource) {
		final Endpoint endpoint = resource.getEndpoint();
		return endpoint.getName() + " of " + endpoint.getService() + " from " + resource.getRootRegistry();
	}

}
