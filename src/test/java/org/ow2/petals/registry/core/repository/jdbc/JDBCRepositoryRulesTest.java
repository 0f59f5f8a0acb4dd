/*
 * Checks three rules on a repository started before each test from hsqlreg01.cfg and emptied and
 * stopped after it: deleting an absent path reports false, a missing configuration file fails, and
 * an underscore in a prefix matches only itself.
 */
package org.ow2.petals.registry.core.repository.jdbc;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ow2.petals.registry.api.Endpoint;
import org.ow2.petals.registry.api.Resource;
import org.ow2.petals.registry.api.context.ContextFactory;
import org.ow2.petals.registry.api.exception.RegistryException;

/**
 * The rules of the repository that JDBCRepositoryTest leaves out.
 */
public class JDBCRepositoryRulesTest {

	private JDBCRepository repository;

	@Before
	public void setUp() throws Exception {
		this.repository = new JDBCRepository();
		this.repository.init(ContextFactory.getInstance().createContext(new File("src/test/resources/hsqlreg01.cfg")));
		this.repository.start();
	}

	@After
	public void tearDown() throws Exception {
		// clean runs before stop because it needs the open connection; without it rows could carry
		// into the next test.
		this.repository.clean();
		this.repository.stop();
	}

	@Test
	public void testDeleteOfAnEmptyPathReportsFalse() throws Exception {
		Assert.assertFalse(this.repository.delete("/nothing", false));
	}

	@Test(expected = RegistryException.class)
	public void testCreateContextOnAMissingFile() throws Exception {
		ContextFactory.getInstance().createContext(new File("src/test/resources/missing.cfg"));
	}

	@Test
	public void testPrefixMatchesUnderscoreLiterally() throws Exception {
		final Resource resource = new Resource();
		resource.setEndpoint(new Endpoint());
		this.repository.put("/a_b/1", resource, false);
		this.repository.put("/axb/1", resource, false);
		// startsWith turns "/a_" into "/a\_%", so "/axb/1" does not match.
		Assert.assertEquals(1, this.repository.getAll("/a_", false).size());
		this.repository.delete("/a_", true);
		// The recursive delete removes only "/a_b/1".
		Assert.assertEquals(1, this.repository.size());
	}

}
