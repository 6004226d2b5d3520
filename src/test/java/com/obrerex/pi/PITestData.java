/*
 * Shared helpers for the tests. run executes one SQL statement with bound parameters on a fresh
 * connection to jdbc:odbc:PI, createPIPoint rebuilds the five-tag PIPOINT table, and printed
 * captures standard output. Each call to run opens and closes its own connection, so under JDBC's
 * default auto-commit every statement stands alone.
 */
package com.obrerex.pi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import sun.jdbc.odbc.JdbcOdbcDriver;

/**
 * Fills the PI stand-in's database of the DSN "PI" for the tests.
 */
final class PITestData {

	/**
	 * Named by its class so that Class.forName in run loads JdbcOdbcDriver, whose static block
	 * registers it with DriverManager.
	 */
	static final String DRIVER = JdbcOdbcDriver.class.getName();

	static final String URL = "jdbc:odbc:PI";

	static void run(String sql, Object... params) throws Exception {
		Class.forName(DRIVER);
		try (Connection connection = DriverManager.getConnection(URL, "piadmin", ""); PreparedStatement stmt = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are 1-based, hence i + 1.
				stmt.setObject(i + 1, params[i]);
			}
			stmt.execute();
		}
	}

	static void createPIPoint() throws Exception {
		run("DROP TABLE IF EXISTS PIPOINT");
		run("CREATE TABLE PIPOINT (TAG VARCHAR(80), DESCRIPTOR VARCHAR(80), POINTTYPEX VARCHAR(20), ARCHIVING VARCHAR(1))");
		// Columns are tag, description, point type and archiving flag. Only CDT158 is Digital, and
		// CDT158 and PUMP2:Frequency are the two tags not archived.
		String[][] points = { { "SINUSOID", "Sine wave", "Float32", "1" }, { "CDT158", "Unit state", "Digital", "0" },
				{ "BA:LEVEL.1", "Tank level", "Float32", "1" }, { "PUMP1:FREQUENCY", "Pump 1", "Float32", "1" },
				{ "PUMP2:Frequency", "Pump 2", "Float32", "0" } };
		for (String[] point : points) {
			run("INSERT INTO PIPOINT VALUES (?, ?, ?, ?)", (Object[]) point);
		}
	}

	/**
	 * What the runnable printed to standard output.
	 */
	static String printed(Runnable runnable) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush is on, so println output reaches the buffer without the stream being closed.
		System.setOut(new PrintStream(buffer, true));
		try {
			runnable.run();
		} finally {
			// Restored in finally, so a throwing runnable does not leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		// Decodes the captured bytes with the platform default charset.
		return buffer.toString();
	}
}
