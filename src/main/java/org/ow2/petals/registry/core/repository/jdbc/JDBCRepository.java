package org.ow2.petals.registry.core.repository.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.ow2.petals.registry.api.Endpoint;
import org.ow2.petals.registry.api.Query;
import org.ow2.petals.registry.api.Resource;
import org.ow2.petals.registry.api.context.Context;
import org.ow2.petals.registry.api.exception.RegistryException;

/**
 * The registry's repository over JDBC. It keeps one row a path, with the root registry and each
 * field of the resource's endpoint; services and interfaces are kept in their string form.
 */
public class JDBCRepository {

	/** The configuration key of the database's JDBC URL. */
	public static final String URL = "jdbc.url";

	/** The configuration key of the database user. */
	public static final String USER = "jdbc.user";

	/** The configuration key of the database user's password. */
	public static final String PASSWORD = "jdbc.password";

	private static final String TABLE = "REGISTRY_RESOURCE";

	private static final String COLUMNS = "PATH, ROOT_REGISTRY, NAME, SERVICE, INTERFACE, CONTAINER, COMPONENT, SUBDOMAIN, TYPE";

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (PATH VARCHAR(1024) PRIMARY KEY, ROOT_REGISTRY VARCHAR(1024), NAME VARCHAR(1024),"
			+ " SERVICE VARCHAR(1024), INTERFACE VARCHAR(1024), CONTAINER VARCHAR(1024),"
			+ " COMPONENT VARCHAR(1024), SUBDOMAIN VARCHAR(1024), TYPE VARCHAR(1024))";

	/** Matches the paths that start with a prefix given as a LIKE pattern, escaped with '\'. */
	private static final String PATH_STARTS_WITH = " WHERE PATH LIKE ? ESCAPE '\\'";

	private final Log logger = LogFactory.getLog(JDBCRepository.class);

	private Context context;

	private Connection connection;

	/**
	 * Keeps the settings that start() connects with.
	 * @param context the settings: the database's JDBC URL, user and password
	 */
	public void init(final Context context) {
		this.context = context;
	}

	/**
	 * Connects to the database and creates the repository's table when it is not there.
	 * @throws RegistryException when the database can't be reached
	 */
	public void start() throws RegistryException {
		final String url = this.context.getProperty(URL);
		try {
			this.connection = DriverManager.getConnection(url, this.context.getProperty(USER),
					this.context.getProperty(PASSWORD));
		} catch (SQLException e) {
			throw new RegistryException("Can not connect to " + url, e);
		}
		update(CREATE_TABLE);
		this.logger.info("Repository started on " + url);
	}

	/**
	 * Closes the connection to the database.
	 * @throws RegistryException when the connection can't be closed
	 */
	public void stop() throws RegistryException {
		try {
			this.connection.close();
		} catch (SQLException e) {
			throw new RegistryException("Can not close the repository", e);
		}
		this.logger.info("Repository stopped");
	}

	/**
	 * Removes every resource.
	 * @throws RegistryException on a database error
	 */
	public void clean() throws RegistryException {
		update("DELETE FROM " + TABLE);
	}

	/**
	 * @return how many resources are stored, one a path
	 * @throws RegistryException on a database error
	 */
	public long size() throws RegistryException {
		try {
			final PreparedStatement statement = this.connection.prepareStatement("SELECT COUNT(*) FROM " + TABLE);
			try {
				final ResultSet result = statement.executeQuery();
				result.next();
				return result.getLong(1);
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new RegistryException("Can not count the resources", e);
		}
	}

	/**
	 * Stores a resource at a path, in place of what the path held.
	 * @param path the path, which must not end with "/"
	 * @param resource the resource
	 * @param b unused
	 * @throws RegistryException when the path ends with "/", or on a database error
	 */
	public void put(final String path, final Resource resource, final boolean b) throws RegistryException {
		if (path.endsWith("/")) {
			throw new RegistryException("A resource's path can not end with '/': " + path);
		}
		final Endpoint endpoint = resource.getEndpoint();
		delete(path, false);
		update("INSERT INTO " + TABLE + " (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", path,
				resource.getRootRegistry(), endpoint.getName(), asString(endpoint.getService()),
				asString(endpoint.getInterface()), endpoint.getContainer(), endpoint.getComponent(),
				endpoint.getSubdomain(), endpoint.getType());
	}

	/**
	 * @param path the path
	 * @param b unused
	 * @return the resource at the path, or null when there is none
	 * @throws RegistryException on a database error
	 */
	public Resource get(final String path, final boolean b) throws RegistryException {
		final List<Resource> resources = select(" WHERE PATH = ?", path);
		return resources.isEmpty() ? null : resources.get(0);
	}

	/**
	 * @param prefix the start of the paths, matched literally
	 * @param b unused
	 * @return the resources whose path starts with the prefix
	 * @throws RegistryException on a database error
	 */
	public List<Resource> getAll(final String prefix, final boolean b) throws RegistryException {
		return select(PATH_STARTS_WITH, startsWith(prefix));
	}

	/**
	 * Removes the resource at a path, or every resource whose path starts with it.
	 * @param path the path, or with recursive the start of the paths, matched literally
	 * @param recursive whether to remove every resource whose path starts with the given one
	 * @return whether a resource was removed
	 * @throws RegistryException on a database error
	 */
	public boolean delete(final String path, final boolean recursive) throws RegistryException {
		if (recursive) {
			return update("DELETE FROM " + TABLE + PATH_STARTS_WITH, startsWith(path)) > 0;
		}
		return update("DELETE FROM " + TABLE + " WHERE PATH = ?", path) > 0;
	}

	/**
	 * @param query the criteria, of which those that are set must all hold
	 * @param b unused
	 * @return the resources whose endpoint meets the criteria
	 * @throws RegistryException on a database error
	 */
	public List<Resource> query(final Query query, final boolean b) throws RegistryException {
		final StringBuilder where = new StringBuilder();
		final List<String> values = new ArrayList<String>();
		criterion(where, values, "NAME", query.getEndpoint() == null ? null : query.getEndpoint().getLocalPart());
		criterion(where, values, "SERVICE", asString(query.getService()));
		criterion(where, values, "INTERFACE", asString(query.getInterface()));
		criterion(where, values, "TYPE", query.getType());
		criterion(where, values, "CONTAINER", query.getContainer());
		criterion(where, values, "SUBDOMAIN", query.getSubDomain());
		return select(where.toString(), values.toArray(new String[values.size()]));
	}

	/**
	 * Removes the resources of every other root registry.
	 * @param rootRegistry the root registry whose resources stay
	 * @return how many resources were removed
	 * @throws RegistryException on a database error
	 */
	public int keepOnly(final String rootRegistry) throws RegistryException {
		return update("DELETE FROM " + TABLE + " WHERE ROOT_REGISTRY <> ?", rootRegistry);
	}

	private static void criterion(final StringBuilder where, final List<String> values, final String column,
			final String value) {
		if (value != null) {
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append(" = ?");
			values.add(value);
		}
	}

	private static String startsWith(final String prefix) {
		return prefix.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%") + "%";
	}

	private static String asString(final QName name) {
		return name == null ? null : name.toString();
	}

	private static QName asQName(final String name) {
		return name == null ? null : QName.valueOf(name);
	}

	private PreparedStatement prepare(final String sql, final String... values) throws SQLException {
		final PreparedStatement statement = this.connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		return statement;
	}

	private int update(final String sql, final String... values) throws RegistryException {
		try {
			final PreparedStatement statement = prepare(sql, values);
			try {
				return statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new RegistryException("Can not run " + sql, e);
		}
	}

	private List<Resource> select(final String where, final String... values) throws RegistryException {
		final String sql = "SELECT " + COLUMNS + " FROM " + TABLE + where;
		try {
			final PreparedStatement statement = prepare(sql, values);
			try {
				final ResultSet result = statement.executeQuery();
				final List<Resource> resources = new ArrayList<Resource>();
				while (result.next()) {
					final Endpoint endpoint = new Endpoint();
					endpoint.setName(result.getString("NAME"));
					endpoint.setService(asQName(result.getString("SERVICE")));
					endpoint.setInterface(asQName(result.getString("INTERFACE")));
					endpoint.setContainer(result.getString("CONTAINER"));
					endpoint.setComponent(result.getString("COMPONENT"));
					endpoint.setSubdomain(result.getString("SUBDOMAIN"));
					endpoint.setType(result.getString("TYPE"));
					final Resource resource = new Resource();
					resource.setRootRegistry(result.getString("ROOT_REGISTRY"));
					resource.setEndpoint(endpoint);
					resources.add(resource);
				}
				return resources;
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new RegistryException("Can not run " + sql, e);
		}
	}

}
