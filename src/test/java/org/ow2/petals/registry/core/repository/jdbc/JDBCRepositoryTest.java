/*
 * Exercises a JDBC-backed registry repository through JUnit 4 tests. Each test gets a fresh
 * repository built from an HSQL configuration file, initialized and started in setUp, then cleaned
 * and stopped in tearDown. Tests store Resource objects, each wrapping an Endpoint, under
 * slash-separated paths. They read them back by exact path, by path prefix, or through Query
 * objects that filter on endpoint name, service, interface, type, container and subdomain. Two
 * static helpers build resources with fixed default endpoint fields, which each test overrides as
 * needed. Many assertions count results, so every test relies on the repository holding nothing
 * when it begins.
 */
package org.ow2.petals.registry.core.repository.jdbc;

import java.io.File;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ow2.petals.registry.api.Endpoint;
import org.ow2.petals.registry.api.Query;
import org.ow2.petals.registry.api.Resource;
import org.ow2.petals.registry.api.context.Context;
import org.ow2.petals.registry.api.context.ContextFactory;
import org.ow2.petals.registry.api.exception.RegistryException;

public class JDBCRepositoryTest {

	/**
	 * Assigned in the static initializer below rather than here; class loading runs that block
	 * before any instance exists, so setUp and tearDown can log from the first test on.
	 */
	private static Log logger;

	/**
	 * Replaced for every test by setUp and set to null by tearDown, so no test sees another test's
	 * repository object.
	 */
	private JDBCRepository repository;
	
    private final static QName DEFAULT_INTERFACE = QName.valueOf("defaultinterface");
    private final static QName DEFAULT_SERVICE = QName.valueOf("defaultservice");
    private final static String DEFAULT_NAME = "defaultname";

    /**
     * JUnit 4 creates a new test-class instance for each test method, so these names are
     * recomputed per test from the clock in milliseconds, for example "ep-" followed by the
     * current millisecond count.
     */
    QName ep1 = QName.valueOf("ep-" + System.currentTimeMillis());
    QName ep2 = QName.valueOf("ep-" + System.currentTimeMillis());
    QName srv1 = QName.valueOf("srv-" + System.currentTimeMillis());
    QName srv2 = QName.valueOf("srv2-" + System.currentTimeMillis());
    QName itf1 = QName.valueOf("itf1-" + System.currentTimeMillis());
    QName itf2 = QName.valueOf("itf2-" + System.currentTimeMillis());
	
	@Before
	public void setUp() throws Exception {
		
		logger.info("Start registry");
		
		// The configuration path is resolved against the process working directory, so the tests
		// find the file only when run from the project root.
		final File currentDir = new File(".");
		final File configFile = new File(currentDir, "src/test/resources/hsqlreg01.cfg");
		
		// Failing here, before any repository exists, aborts the test instead of letting init fail
		// later with a less direct error.
		if( ! configFile.exists() ) {
			System.err.println("Can not find configuration resource");
			throw new Exception("Config file not found...");
		}
		
		final Context context = ContextFactory.getInstance().createContext(configFile);
		
		this.repository = new JDBCRepository();
		
		// The repository is configured with the context before start is called; start comes second
		// so the repository starts with its configuration already applied.
		this.repository.init(context);
		this.repository.start();
		
	}

	@After
	public void tearDown() throws Exception {
		
		logger.info("Stop registry");
		
		// A failure in clean is only printed, so stop still runs and the repository is released
		// even when cleanup breaks.
		try {
			this.repository.clean();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.repository.stop();
		this.repository = null;
		
	}

    static {
        // BasicConfigurator sends log4j output to the console; the root level and the Hibernate
        // category are both set to INFO so framework output stays at the same detail as the test's
        // own messages.
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        Logger.getLogger("org.hibernate").setLevel(Level.INFO);
        logger = LogFactory.getLog(JDBCRepositoryTest.class);
    }
    
	@Test
	public void testSize() {
		
		try {
			// A new repository is expected to hold zero resources; this also shows whether cleanup
			// in the previous tearDown left anything behind.
			final long size = this.repository.size();
			
			Assert.assertEquals(0, size);
		} catch (RegistryException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
	}
	
	@Test
	public void testPut() throws Exception {
		
		final Resource resource = createDefaultResource();
		
		try {
			// Only checks that storing a default resource at a single-segment path raises no
			// RegistryException.
			repository.put("/path", resource, false);
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
	}

	@Test
	public void testPutThenGet() {
		
		final QName name = QName.valueOf("myqname");
		final Resource resource = createDefaultResource();
		// Only the endpoint name is changed; every other endpoint field keeps the value from
		// createDefaultEndpoint.
		resource.getEndpoint().setName(name);
		
		try {
			repository.put("/path", resource, false);
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		try {
			final Resource fetch = repository.get("/path", false);
			// The stored QName "myqname" has no namespace, so its local part is "myqname", and
			// that is what the fetched endpoint name is compared against.
			Assert.assertEquals(name.getLocalPart(),fetch.getEndpoint().getName());
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
	}

	@Test
	public void testPutWithBadPath() throws Exception {
        final QName name = QName.valueOf("myqname");
        final Resource resource = createDefaultResource();
        
        resource.getEndpoint().setName(name);
        
        try {
            // A path ending in a slash is expected to be refused; Assert.fail throws an
            // AssertionError, which is not a RegistryException, so a put that wrongly succeeds
            // makes the test fail instead of being caught below.
            repository.put("/path/", resource, false);
            Assert.fail();
        } catch (RegistryException e) {
        	logger.info(e.getMessage());
        }
    }
	
	@Test
	public void testPutThenGetAll() {
		
		for (int i=0; i<10; i++) {
			
			logger.info("PUT " + i);
			final QName name = QName.valueOf("myqname"+i);
			final Resource resource = createDefaultResource();
			resource.getEndpoint().setName(name);
			
			try {
				// Stores ten resources at "/path/0" through "/path/9".
				repository.put("/path/"+i, resource,false);
			} catch (RegistryException e) {
				logger.info(e.getMessage());
				Assert.fail();
			}
			
		}
		
		try {
			// The counts show prefix matching: "/" and "/path/" both cover all ten entries, while
			// "/badpath/" matches none of them and yields an empty list rather than null or an
			// exception.
			Assert.assertEquals(10, repository.getAll("/", false).size());
			Assert.assertEquals(10, repository.getAll("/path/", false).size());
			Assert.assertEquals(0, repository.getAll("/badpath/", false).size());
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
	}

	@Test
	public void testPutThenDelete() {
		
		final QName name = QName.valueOf("myqname");
		final String path = "/putthendelete";
		final Resource resource = createDefaultResource();
		resource.getEndpoint().setName(name);
		
		try {
			repository.put(path, resource, false);
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		boolean returnCode = false;
		
		try {
			// With the recursive flag false, deleting the exact stored path is expected to return
			// true.
			returnCode = repository.delete(path,false);
			Assert.assertTrue(returnCode);
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		try {
			// After a delete, get on the same path is expected to return null rather than throw.
			Assert.assertNull(repository.get(path, false));
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
	}
	
	@Test
	public void testUpdate() throws Exception {
		
		final QName name = QName.valueOf("myqname1");
		final QName newName = QName.valueOf("myqname2");
		final String path = "/update";
		final Resource resource = createDefaultResource();
		resource.getEndpoint().setName(name);
		
		try {
			repository.put(path, resource, false);
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		//update
		final Resource updatedResource = createDefaultResource();
		updatedResource.getEndpoint().setName(newName);
		
		try {
			repository.put(path, updatedResource, false);
		} catch (RegistryException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
		Resource fetch = null;
		
		try {
			fetch = repository.get(path, false);
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertNotNull(fetch);
		Assert.assertEquals(newName.getLocalPart(), fetch.getEndpoint().getName());
		
	}
	
    @Test
    public void testQueryEndpoint() {

	    List list = null;
        
        final String path = "/query";
        final Resource resource = createDefaultResource();
        // Timestamp-based names keep this endpoint, service and interface apart from the constant
        // defaults used by other resources.
        resource.getEndpoint().setName(ep1);
        resource.getEndpoint().setService(srv1);
        resource.getEndpoint().setInterface(itf1);
        
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setEndpoint(ep1);
        
        try {
            // The query sets only the endpoint name, so it is expected to match just the one
            // resource stored above.
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.size());
        Assert.assertEquals( ((Resource)list.get(0)).getEndpoint().getName().toString(), ep1.toString());
        
    }
    
    @Test
    public void testQueryService() {
	
	    List list = null;
        
        final String path = "/query";
        final Resource resource = createDefaultResource();
        resource.getEndpoint().setName(ep1);
        resource.getEndpoint().setService(srv1);
        resource.getEndpoint().setInterface(itf1);
        
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        // Same data as the endpoint query, but selected by service name alone.
        query.setService(srv1);
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.size());
        Assert.assertEquals(((Resource)list.get(0)).getEndpoint().getName().toString(), ep1.toString());
        
    }
    
    @Test
    public void testQueryOnSrvAndParams() {

	    	List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        resource.getEndpoint().setName(ep1);
        resource.getEndpoint().setService(srv1);
        resource.getEndpoint().setInterface(itf1);
        // The default container is "container", so the container must be set explicitly for the
        // query on container "1" to match.
        resource.getEndpoint().setContainer("1");
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setService(srv1);
        query.setContainer("1");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.size());
        Assert.assertEquals(((Resource)list.get(0)).getEndpoint().getName().toString(), ep1.toString());
        
    }
    
    @Test
    public void testQueryOnSrvAndBadParam() {

	    List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        resource.getEndpoint().setName(ep1);
        resource.getEndpoint().setService(srv1);
        resource.getEndpoint().setInterface(itf1);
        resource.getEndpoint().setContainer("1");
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setService(srv1);
        // Service matches but container "2" differs from the stored "1", so the result is expected
        // to be an empty list, not null.
        query.setContainer("2");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(0, list.size());
        
    }
    
    @Test
    public void testQueryOnSrvsAndOneParam() {

	    	List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        endpoint.setContainer("1");
        
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Resource otherResource = createDefaultResource();
        final Endpoint otherEndpoint = otherResource.getEndpoint();
        otherEndpoint.setName(ep1);
        otherEndpoint.setService(srv1);
        otherEndpoint.setInterface(itf1);
        otherEndpoint.setContainer("1");
        // The two resources differ only in subdomain ("subdomain" by default against "A"); since
        // the query leaves subdomain unset, both are expected to match, giving a count of two.
        otherEndpoint.setSubdomain("A");
        otherResource.setEndpoint(otherEndpoint);
        
        try {
            repository.put("/123", otherResource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setService(srv1);
        query.setContainer("1");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(2, list.size());
        
    }
    
    @Test
    public void testQueryOnSrvsAndBadParam() {

	      List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        // The first resource uses srv2 and the second srv1, but both have container "1", so a
        // query for srv1 with container "2" is expected to match neither.
        endpoint.setService(srv2);
        endpoint.setInterface(itf1);
        endpoint.setContainer("1");
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Resource otherResource = createDefaultResource();
        final Endpoint otherEndpoint = otherResource.getEndpoint();
        otherEndpoint.setName(ep1);
        otherEndpoint.setService(srv1);
        otherEndpoint.setInterface(itf1);
        otherEndpoint.setContainer("1");
        otherEndpoint.setSubdomain("A");
        
        try {
            repository.put("/123", otherResource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setService(srv1);
        query.setContainer("2");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(0, list.size());
        
    }
    
    @Test
    public void testQueryOnTwoParams() {

	      List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        endpoint.setContainer("1");
        endpoint.setSubdomain("A");
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Resource otherResource = createDefaultResource();
        final Endpoint otherEndpoint = otherResource.getEndpoint();
        otherEndpoint.setName(ep1);
        otherEndpoint.setService(srv1);
        otherEndpoint.setInterface(itf1);
        otherEndpoint.setContainer("1");
        otherEndpoint.setSubdomain("A");
        
        try {
            repository.put("/123", otherResource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setService(srv1);
        query.setContainer("1");
        // Both stored resources have service srv1, container "1" and subdomain "A", so all three
        // conditions hold for both and two results are expected.
        query.setSubDomain("A");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(2, list.size());
        
    }
    
    @Test
    public void testQueryOnOneParams() {

	    List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        endpoint.setContainer("1");
        endpoint.setSubdomain("A");
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Resource otherResource = createDefaultResource();
        final Endpoint otherEndpoint = otherResource.getEndpoint();
        otherEndpoint.setName(ep1);
        otherEndpoint.setService(srv1);
        otherEndpoint.setInterface(itf1);
        otherEndpoint.setContainer("1");
        otherEndpoint.setSubdomain("A");
        otherResource.setEndpoint(otherEndpoint);
        
        try {
            repository.put("/123", otherResource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setService(srv1);
        // The query combines service and subdomain and leaves container out; both resources match,
        // so two results are expected.
        query.setSubDomain("A");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(2, list.size());
        
    }
    
    @Test
    public void testQueryAndIgnoreParams() {

	    List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        endpoint.setContainer("1");
        resource.setEndpoint(endpoint);
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Resource otherResource = createDefaultResource();
        final Endpoint otherEndpoint = otherResource.getEndpoint();
        otherEndpoint.setName(ep1);
        otherEndpoint.setService(srv1);
        otherEndpoint.setInterface(itf1);
        otherEndpoint.setContainer("1");
        otherEndpoint.setSubdomain("A");
        otherResource.setEndpoint(otherEndpoint);
        
        try {
            repository.put("/123", otherResource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        // Only the service is given, so the differing subdomains are not compared and both
        // resources are expected back.
        query.setService(srv1);
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(2, list.size());
        
    }
    
    // not annotated with @Test, so it is not run
    public void deprecatedTestQueryOnlyWithParams() {

	    List list = null;
        
        final String path = "/queryparams1";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        endpoint.setContainer("1");
        resource.setEndpoint(endpoint);
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Resource otherResource = createDefaultResource();
        final Endpoint otherEndpoint = otherResource.getEndpoint();
        otherEndpoint.setName(ep1);
        otherEndpoint.setService(srv1);
        otherEndpoint.setInterface(itf1);
        otherEndpoint.setContainer("1");
        otherEndpoint.setSubdomain("A");
        otherResource.setEndpoint(otherEndpoint);
        
        try {
            repository.put("/123", otherResource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        // The query gives a container and no service, interface or endpoint name; both resources
        // have container "1", so the expected count is two.
        query.setContainer("1");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(2, list.size());
        
    }
    
    @Test
    public void testQueryInterfaceAndType() {

        List list = null;
        
        final String path = "/query";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        // The type replaces the default "type"; the next query must match on both interface and
        // type.
        endpoint.setType("mytype");
        resource.setEndpoint(endpoint);

        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setInterface(itf1);
        query.setType("mytype");
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.size());
        Assert.assertEquals( ((Resource)list.get(0)).getEndpoint().getName().toString(), ep1.toString());

        // Same interface with a different type must return nothing, showing that type takes part
        // in the match.
        final Query badQuery = new Query();
        badQuery.setInterface(itf1);
        badQuery.setType("badtype");
        
        try {
            list = repository.query(badQuery, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(0, list.size());
        
    }

    @Test
    public void testQueryInterface() {

	    List list = null;
        
        final String path = "/query";
        final Resource resource = createDefaultResource();
        final Endpoint endpoint = resource.getEndpoint();
        endpoint.setName(ep1);
        endpoint.setService(srv1);
        endpoint.setInterface(itf1);
        resource.setEndpoint(endpoint);
        
        
        try {
            repository.put(path, resource, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        final Query query = new Query();
        query.setInterface(itf1);
        
        try {
            list = repository.query(query, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(1, list.size());
        Assert.assertEquals( ((Resource)list.get(0)).getEndpoint().getName().toString(), ep1.toString());

        final Query badQuery = new Query();
        // An interface name stored by no resource is expected to give an empty list.
        badQuery.setInterface(QName.valueOf("BADINTERFACE"));
        
        try {
            list = repository.query(badQuery, false);
        } catch (RegistryException e) {
            Assert.fail(e.getMessage());
        }
        
        Assert.assertNotNull(list);
        Assert.assertEquals(0, list.size());
        
    }
    
    @Test
    public void testKeepOnly() {
		
		// Puts five resources with root registry "registry1" at "/path/1/0" through "/path/1/4",
		// then three with "registry2" and two with "registry3", checking the size after each
		// batch: 5, 8 and 10.
		for( int i=0; i<5; i++ ) {
			final Resource resource = createDefaultResource();
			resource.setRootRegistry("registry1");
			final Endpoint endpoint = resource.getEndpoint();
			endpoint.setName(QName.valueOf("myqname"));
			resource.setEndpoint(endpoint);
			
			try {
				repository.put("/path/1/"+i, resource, false);
			} catch (RegistryException e) {
				Assert.fail(e.getMessage());
			}
		}
		
		long count = 0;
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(5, count);
		
		for( int i=0; i<3; i++ ) {
			final Resource resource = createDefaultResource();
			resource.setRootRegistry("registry2");
			final Endpoint endpoint = resource.getEndpoint();
			endpoint.setName(QName.valueOf("myqname"));
			resource.setEndpoint(endpoint);
			
			try {
				repository.put("/path/2/"+i, resource, false);
			} catch (RegistryException e) {
				Assert.fail(e.getMessage());
			}
		}
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(8, count);
		
		for( int i=0; i<2; i++ ) {
			final Resource resource = createDefaultResource();
			resource.setRootRegistry("registry3");
			final Endpoint endpoint = resource.getEndpoint();
			endpoint.setName(QName.valueOf("myqname"));
			resource.setEndpoint(endpoint);
			
			try {
				repository.put("/path/3/"+i, resource, false);
			} catch (RegistryException e) {
				Assert.fail(e.getMessage());
			}
		}
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(10, count);
		
		int i = 0;
		
		try {
			// Keeping "registry1" removes the 3 + 2 = 5 other resources and returns 5, leaving 5.
			// Keeping "registry123", which no resource has, then removes the remaining 5 and again
			// returns 5, leaving size 0. So the return value counts removed entries.
			i = repository.keepOnly("registry1");
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(i, 5);
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(5, count);
		
		try {
			i = repository.keepOnly("registry123");
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(i, 5);
		
		
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(0, count);
		
    }
    
    @Test
    public void testDeletePath() throws Exception {
		
		for( int i=0; i<5; i++ ) {
			final Resource resource = createDefaultResource();
			resource.setRootRegistry("registry1");
			final Endpoint endpoint = resource.getEndpoint();
			endpoint.setName(QName.valueOf("myqname"));
			resource.setEndpoint(endpoint);
			
			try {
				repository.put("/path/1/"+i, resource, false);
			} catch (RegistryException e) {
				Assert.fail(e.getMessage());
			}
		}
		
		long count = 0;
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(5, count);
		
		// With the flag true, deleting the prefix "/path/" removes all five resources stored under
		// "/path/1/"; any exception from this call ends the test through the throws clause.
		repository.delete("/path/", true);
		
		try {
			count = repository.size();
		} catch (RegistryException e) {
			Assert.fail(e.getMessage());
		}
		
		Assert.assertEquals(0, count);
		
    }
	
	/************ PRIVATE METHODS **************/
	
	/**
	 * Creates an endpoint with default values.
	 * @return an endpoint
	 */
	private static Endpoint createDefaultEndpoint() {
		
		// Each call builds a new Endpoint, so a test that changes one resource's endpoint does not
		// affect other resources. The string setter is used for the name here, while tests pass
		// QName values.
		final Endpoint endpoint = new Endpoint();
		
		endpoint.setInterface(DEFAULT_INTERFACE);
		endpoint.setName(DEFAULT_NAME);
		endpoint.setService(DEFAULT_SERVICE);
		
		// These default container, component, subdomain and type values never equal the values
		// tests query on ("1", "A", "mytype"), so a default field never satisfies those filters by
		// chance.
		endpoint.setContainer("container");
		endpoint.setComponent("component");
		endpoint.setSubdomain("subdomain");
		endpoint.setType("type");
		
		return endpoint;
		
	}

	/**
	 * Creates a resource with default values.
	 * @return a resource
	 */
	private static Resource createDefaultResource() {
		
		final Resource resource = new Resource();
		
		// Every default resource starts with root registry "rootregistry"; testKeepOnly and
		// testDeletePath replace it to group resources by registry.
		resource.setRootRegistry("rootregistry");
		resource.setEndpoint(createDefaultEndpoint());
		
		return resource;
		
	}

}
