package com.obrerex.dbutils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs queries on connections of an IDBConnect. With loadAllData the connection is let go after
 * each query and the next call connects again; otherwise it stays open until closeConnection.
 */
public class DBAccess {

	private IDBConnect dbConnect;

	private boolean loadAllData;

	private Connection connection;

	private List<Statement> statements = new ArrayList<Statement>();

	public DBAccess(IDBConnect dbConnect) throws SQLException {
		this(dbConnect, true);
	}

	/**
	 * Connects at once, so that a bad driver, URL or user fails here.
	 */
	public DBAccess(IDBConnect dbConnect, boolean loadAllData) throws SQLException {
		this.dbConnect = dbConnect;
		this.loadAllData = loadAllData;
		getConnection();
	}

	public IDBConnect getDBConnect() {
		return dbConnect;
	}

	private synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = dbConnect.getConnection();
		}
		return connection;
	}

	/**
	 * Reads every row of the query; a failed query gives results holding its error instead.
	 */
	public DBResults executeQuery(String query) {
		try (Statement stmt = getConnection().createStatement(); ResultSet rs = stmt.executeQuery(query)) {
			DBResults results = new DBResults(DBUtils.getColumnNames(rs));
			while (rs.next()) {
				Object[] row = new Object[results.getColNames().length];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				results.addRow(row);
			}
			return results;
		} catch (SQLException e) {
			return new DBResults(e.getErrorCode() > 0 ? e.getErrorCode() : 1, e.getMessage());
		} finally {
			if (loadAllData) {
				closeConnection();
			}
		}
	}

	public Statement createStatement() throws SQLException {
		return keep(getConnection().createStatement());
	}

	/**
	 * A forward-only, read-only statement.
	 */
	public Statement createReadOnlyStatement() throws SQLException {
		return keep(getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
	}

	private synchronized Statement keep(Statement stmt) {
		statements.add(stmt);
		return stmt;
	}

	/**
	 * Closes the statements handed out.
	 */
	public synchronized void close() {
		for (Statement stmt : statements) {
			try {
				DBUtils.close(stmt);
			} catch (SQLException e) {
				// already unusable
			}
		}
		statements.clear();
	}

	public synchronized void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			// already unusable
		} finally {
			connection = null;
		}
	}
}
