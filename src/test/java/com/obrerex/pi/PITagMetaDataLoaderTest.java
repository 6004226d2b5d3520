/*
 * Checks PITagMetaDataLoader against the five PIPOINT rows that PITestData loads once for the
 * class. The tests cover an eager load of all rows, an on-demand load that caches each tag it
 * finds, an SQL error, the count printed by main, and the message of a failed connection.
 */
package com.obrerex.pi;

import static com.obrerex.pi.PITestData.DRIVER;
import static com.obrerex.pi.PITestData.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrerex.dbutils.DBAccess;
import com.obrerex.exception.EHRuntimeException;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PITagMetaDataLoaderTest {

	@BeforeClass
	public static void fill() throws Exception {
		PITestData.createPIPoint();
	}

	@Test
	public void loadsAllRowsAndSearchesExactAndWildcardTags() {
		PITagMetaDataLoader loader = new PITagMetaDataLoader(DRIVER, URL, "piadmin", "", true);
		// With true as the last argument, all five PIPOINT rows are loaded up front.
		assertEquals(5, loader.getAllMetaData().length);
		assertEquals("Sine wave", loader.getMetaData("SINUSOID").getDescription());
		// Search ignores case, and both '*' and '%' act as wildcards: '*:frequency' matches
		// PUMP1:FREQUENCY and PUMP2:Frequency.
		assertEquals("SINUSOID", loader.searchByTag("sinusoid").get(0).getTag());
		assertEquals(2, loader.searchByTag("*:frequency").size());
		assertEquals(2, loader.searchByTag("PUMP%").size());

		// SINUSOID plus two PUMP* matches make 3. With true, these entries are expected to have no
		// description, unlike the plain lookup on the next lines.
		List<PITagMetaData> metaData = loader.getMetaData(new String[] { "SINUSOID", "PUMP*" }, true);
		assertEquals(3, metaData.size());
		assertNull(metaData.get(0).getDescription());
		assertEquals("Pump 1", loader.getMetaData(new String[] { "PUMP1:FREQUENCY" }).get(0).getDescription());
	}

	@Test
	public void loadsATagOnDemandAndCachesIt() {
		PITagMetaDataLoader loader = new PITagMetaDataLoader("pi.properties");
		// This loader starts empty. CDT158 is found and kept and NOSUCHTAG is not, so exactly one
		// tag is cached afterwards.
		assertEquals(0, loader.getAllTags().length);
		assertTrue(loader.getMetaData("CDT158").isDigital());
		assertFalse(loader.getMetaData("CDT158").isArchived());
		assertNull(loader.getMetaData("NOSUCHTAG"));
		assertEquals(1, loader.getAllTags().length);
	}

	@Test(expected = EHRuntimeException.class)
	public void anSQLErrorIsAnEHRuntimeException() {
		DBAccess dbAccess = PIDBUtils.getDBAccess(DRIVER, URL, "piadmin", "");
		new PITagMetaDataLoader(dbAccess, "SELECT * FROM NOPOINT", true);
	}

	@Test
	public void mainPrintsHowManyTagsMatch() {
		// main is expected to print only the count of its matches, 2.
		assertEquals("2", PITestData.printed(() -> PITagMetaDataLoader.main(new String[0])).trim());
	}

	@Test
	public void aFailedConnectionNamesDriverURLAndUser() {
		try {
			PIDBUtils.getDBAccess(DRIVER, "jdbc:nothing:PI", "bob", "secret", false);
			fail();
		} catch (EHRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(DRIVER) && e.getMessage().contains("jdbc:nothing:PI") && e.getMessage().contains("bob"));
			// The driver, URL and user must appear in the message, but the password must not.
			assertFalse(e.getMessage().contains("secret"));
		}
	}
}
