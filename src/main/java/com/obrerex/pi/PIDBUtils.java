package com.obrerex.pi;

import com.obrerex.dbutils.DBAccess;
import com.obrerex.dbutils.DBConnectionFactory;
import com.obrerex.exception.EHRuntimeException;

/**
 * Static factories for DBAccess; any failure to connect surfaces as an unchecked
 * EHRuntimeException with the original cause attached.
 */
public final class PIDBUtils {

	/**
	 * Method getDBAccess
	 * @param propertiesFile
	 * @return DBAccess
	 */
	public static DBAccess getDBAccess(String propertiesFile) {
		// Defaults loadAllData to true.
		return PIDBUtils.getDBAccess(propertiesFile, true);
	}

	/**
	 * Method getDBAccess
	 * @param driverName
	 * @param dbURL
	 * @param username
	 * @param password
	 * @return DBAccess
	 */
	public static DBAccess getDBAccess(String driverName, String dbURL, String username, String password) {
		return PIDBUtils.getDBAccess(driverName, dbURL, username, password, true);
	}

	/**
	 * Method getDBAccess
	 * @param driverName
	 * @param dbURL
	 * @param username
	 * @param password
	 * @param loadAllData
	 * @return DBAccess
	 */
	public static DBAccess getDBAccess(String driverName, String dbURL, String username, String password, boolean loadAllData) {
		try {
			return new DBAccess(DBConnectionFactory.getDBConnectionClass(DBConnectionFactory.JDBC_CONNECTION, driverName, dbURL, username, password), loadAllData);
		} catch (Exception e) {
			// The message names the driver, URL and user but leaves out the password.
			throw new EHRuntimeException("Error while accessing the database driverName = [" + driverName + "], dbURL = [" + dbURL + "] , username = [" + username + "]", e);
		}
	}

	/**
	 * Method getDBAccess
	 * @param propertiesFile
	 * @param loadAllData
	 * @return DBAccess
	 */
	public static DBAccess getDBAccess(String propertiesFile, boolean loadAllData) {
		try {
			return new DBAccess(DBConnectionFactory.getDBConnectionClass(DBConnectionFactory.JDBC_CONNECTION, propertiesFile), loadAllData);
		} catch (Exception e) {
			throw new EHRuntimeException("Error while accessing the database propertiesfile = [" + propertiesFile + "]", e);
		}
	}

}
