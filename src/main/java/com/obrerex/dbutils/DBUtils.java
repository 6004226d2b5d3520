/*
 * Static JDBC helpers that read a result set's column labels into a 0-based array and close a
 * result set or statement, accepting null.
 */
package com.obrerex.dbutils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers.
 */
public final class DBUtils {

	/**
	 * The column labels of the result set, in order.
	 */
	public static String[] getColumnNames(ResultSet rs) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		String[] names = new String[metaData.getColumnCount()];
		for (int i = 0; i < names.length; i++) {
			// JDBC columns count from 1, so slot i holds column i + 1, and a label follows any SQL
			// alias.
			names[i] = metaData.getColumnLabel(i + 1);
		}
		return names;
	}

	public static void close(ResultSet rs) throws SQLException {
		// A null argument is ignored.
		if (rs != null) {
			rs.close();
		}
	}

	public static void close(Statement stmt) throws SQLException {
		if (stmt != null) {
			stmt.close();
		}
	}
}
