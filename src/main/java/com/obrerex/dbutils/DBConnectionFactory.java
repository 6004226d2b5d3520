package com.obrerex.dbutils;

import com.obrerex.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Creates the IDBConnect for a connection type; type 3 is a plain JDBC connection.
 */
public final class DBConnectionFactory {

	public static final int JDBC_CONNECTION = 3;

	public static IDBConnect getDBConnectionClass(int type, String driverName, String dbURL, String username, String password) {
		if (type != JDBC_CONNECTION) {
			throw new IllegalArgumentException("Unsupported connection type [" + type + "]");
		}
		return new BaseDBConnect(driverName, dbURL, username, password);
	}

	/**
	 * Reads driverName, dbURL, username and password from the properties file, found as a path or
	 * on the classpath.
	 */
	public static IDBConnect getDBConnectionClass(int type, String propertiesFile) throws IOException {
		Properties props = new Properties();
		try (InputStream in = FileUtils.getResource(propertiesFile)) {
			props.load(in);
		}
		return getDBConnectionClass(type, props.getProperty("driverName"), props.getProperty("dbURL"), props.getProperty("username"),
				props.getProperty("password"));
	}
}
