/*
 * Builds four module tables from scratch, fills them with a small plant hierarchy, and checks that
 * a DBModuleDBLoader reading them yields a module tree that can be navigated by path, name, alias
 * tag and property. Each table is dropped and recreated first, so the test always starts from the
 * same rows. The loader is queried only after load() has run.
 */
package com.obrerex.pi;

import static com.obrerex.pi.PITestData.DRIVER;
import static com.obrerex.pi.PITestData.URL;
import static com.obrerex.pi.PITestData.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obrerex.dbutils.DBConnectionFactory;

import org.junit.Test;

public class DBModuleDBLoaderTest {

	@Test
	public void loadsTheModuleTreeWithPropertiesAndAliases() throws Exception {
		run("DROP TABLE IF EXISTS PIMODULE");
		run("DROP TABLE IF EXISTS PIMODULEH");
		run("DROP TABLE IF EXISTS PIPROPERTY");
		run("DROP TABLE IF EXISTS PIALIAS");
		// PIMODULE lists every module by UID, and PIMODULEH links each non-root module to its
		// parent UID and depth. Plant (UID 1) has no PIMODULEH row and is expected as the root's
		// first child.
		run("CREATE TABLE PIMODULE (UID INT, NAME VARCHAR(80))");
		run("CREATE TABLE PIMODULEH (UID INT, NAME VARCHAR(80), PARENTUID INT, LEVEL INT)");
		run("CREATE TABLE PIPROPERTY (MODULEUID INT, NAME VARCHAR(80), VALUE VARCHAR(80))");
		run("CREATE TABLE PIALIAS (MODULEUID INT, NAME VARCHAR(80), TAG VARCHAR(80))");
		String[] modules = { "Plant", "Area", "Pump1", "Pump2" };
		for (int i = 0; i < modules.length; i++) {
			run("INSERT INTO PIMODULE VALUES (?, ?)", i + 1, modules[i]);
		}
		run("INSERT INTO PIMODULEH VALUES (?, ?, ?, ?)", 2, "Area", 1, 1);
		run("INSERT INTO PIMODULEH VALUES (?, ?, ?, ?)", 3, "Pump1", 2, 2);
		run("INSERT INTO PIMODULEH VALUES (?, ?, ?, ?)", 4, "Pump2", 2, 2);
		// Rows for Pump1 (UID 3) are inserted Rating first, yet the assertion below expects Maker
		// before Rating, which is name order.
		run("INSERT INTO PIPROPERTY VALUES (?, ?, ?)", 3, "Rating", "50 kW");
		run("INSERT INTO PIPROPERTY VALUES (?, ?, ?)", 3, "Maker", "Acme");
		run("INSERT INTO PIPROPERTY VALUES (?, ?, ?)", 4, "Rating", "75 kW");
		run("INSERT INTO PIALIAS VALUES (?, ?, ?)", 3, "Frequency", "PUMP1:FREQUENCY");
		run("INSERT INTO PIALIAS VALUES (?, ?, ?)", 4, "Frequency", "PUMP2:Frequency");

		DBModuleDBLoader loader = new DBModuleDBLoader(DBConnectionFactory.getDBConnectionClass(DBConnectionFactory.JDBC_CONNECTION, DRIVER, URL, "piadmin", ""));
		loader.load();
		Module root = loader.getRootModule();

		Module plant = root.getChildModules()[0];
		assertEquals("Plant", plant.getName());
		// The path is walked from the root one backslash-separated name at a time, and the part
		// after '|' names an alias. The whole path is expected to resolve to the Pump1 module
		// itself.
		Module pump1 = root.getChildModule("Plant\\Area\\Pump1|Frequency");
		assertEquals("Area", pump1.getParentModule().getName());
		assertArrayEquals(new String[][] { { "Maker", "Acme" }, { "Rating", "50 kW" } }, pump1.getAllProperties());
		assertEquals("PUMP1:FREQUENCY", pump1.getAliasValue("Frequency"));
		// Skipping the Area level finds nothing, so a path must pass through each parent in turn.
		assertNull(root.getChildModule("Plant\\Pump1"));
		// A path whose first segment is the module's own name resolves to that same module.
		assertSame(pump1, pump1.getChildModule("Pump1|Frequency"));

		// Name, alias tag and property lookups reach modules two levels below the root, not just
		// its direct children.
		assertSame(pump1, root.getModuleByName("Pump1"));
		assertEquals("Pump2", root.getModuleByAliasValue("PUMP2:Frequency").getName());
		assertEquals("Pump2", root.getModuleByProperty("Rating", "75 kW").getName());
		assertNull(root.getModuleByProperty("Maker", "Other"));
	}
}
