/*
 * Opens JDBC connections from the driver class name, URL, user and password given at construction;
 * each getConnection call first loads the driver class by name, then asks DriverManager for a new
 * connection.
 */
package com.obrerex.dbutils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Plain JDBC connections through DriverManager, after loading the named driver class.
 */
public class BaseDBConnect implements IDBConnect {

	private String driverName;

	private String dbURL;

	private String username;

	private String password;

	public BaseDBConnect(String driverName, String dbURL, String username, String password) {
		this.driverName = driverName;
		this.dbURL = dbURL;
		this.username = username;
		this.password = password;
	}

	public String getDbURL() {
		return dbURL;
	}

	public Connection getConnection() throws SQLException {
		try {
			// A missing driver class is rethrown as SQLException with the cause kept, so callers
			// need catch only one exception type.
			Class.forName(driverName);
		} catch (ClassNotFoundException e) {
			throw new SQLException("Driver not found [" + driverName + "]", e);
		}
		return DriverManager.getConnection(dbURL, username, password);
	}
}
