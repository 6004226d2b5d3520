package com.obrerex.dbutils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A source of database connections.
 */
public interface IDBConnect {

	/**
	 * Opens a new connection.
	 */
	public Connection getConnection() throws SQLException;
}
