/*
 * Loads tag metadata rows through DBAccess and turns each row into a PITagMetaData whose names are
 * the result columns. Constructors take a DBAccess or build one through PIDBUtils, keep a given
 * query in place of the default, and, when loadAllData is set, run that query at once to fill a
 * synchronized map keyed by tag. searchByTag and the list form of getMetaData query per tag
 * without touching the map. The single-tag getMetaData reads the map and, unless everything was
 * preloaded, loads just that tag into it on a miss.
 */
package com.obrerex.pi;

import com.obrerex.dbutils.DBAccess;
import com.obrerex.dbutils.DBResults;
import com.obrerex.exception.EHRuntimeException;
import com.obrerex.util.Logger;
import com.obrerex.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class PITagMetaDataLoader {

	/**
	 * Keyed by each row's TAG value; a later row with the same tag replaces the earlier one.
	 */
	private Map metaDataMap = Collections.synchronizedMap(new HashMap(25));

	/**
	 * Run by loadData; replaced by a non-empty constructor argument and again by the single-tag
	 * getMetaData on every miss.
	 */
	private String metaDataQuery = IPIConstants.METADATA_QUERY;

	private DBAccess dbAccess = null;

	/**
	 * When true the map is taken as complete, so a miss in getMetaData does not query again.
	 */
	private boolean loadAllData = false;

	/**
	 * Constructor
	 * @param propertiesFile
	 */
	public PITagMetaDataLoader(final String propertiesFile) {
		this(propertiesFile, null, false);
	}

	/**
	 * Constructor
	 * @param dbAccess
	 */
	public PITagMetaDataLoader(final DBAccess dbAccess) {
		this(dbAccess, null, false);
	}

	/**
	 * Constuctor
	 * @param propertiesFile
	 * @param loadAllData
	 */
	public PITagMetaDataLoader(final String propertiesFile, final boolean loadAllData) {
		this(propertiesFile, null, loadAllData);
	}

	/**
	 * Constructor
	 * @param dbAccess
	 * @param loadAllData
	 */
	public PITagMetaDataLoader(final DBAccess dbAccess, final boolean loadAllData) {
		this(dbAccess, null, loadAllData);
	}

	/**
	 * Constructor
	 * @param driverName
	 * @param dbURL
	 * @param username
	 * @param password
	 */
	public PITagMetaDataLoader(final String driverName, final String dbURL, final String username, final String password) {
		this(driverName, dbURL, username, password, null, false);
	}

	/**
	 * Constructor
	 * @param driverName
	 * @param dbURL
	 * @param username
	 * @param password
	 * @param loadAllData
	 */
	public PITagMetaDataLoader(final String driverName, final String dbURL, final String username, final String password, final boolean loadAllData) {
		this(driverName, dbURL, username, password, null, loadAllData);
	}

	/**
	 * Constructor
	 * @param dbAccess
	 * @param metaDataQuery
	 * @param loadAllData
	 */
	public PITagMetaDataLoader(final DBAccess dbAccess, final String metaDataQuery, final boolean loadAllData) {
		this.dbAccess = dbAccess;
		// When StringUtils.isNull holds for the argument, the default METADATA_QUERY is kept.
		if (!StringUtils.isNull(metaDataQuery)) {
			this.metaDataQuery = metaDataQuery;
		}
		this.loadAllData = loadAllData;
		// dbAccess is assigned first because loadData uses it; a failed load surfaces as an
		// EHRuntimeException thrown from the constructor.
		if (loadAllData) {
			loadData();
		}
	}

	/**
	 * Constructor
	 * @param driverName
	 * @param dbURL
	 * @param username
	 * @param password
	 * @param metaDataQuery
	 * @param loadAllData
	 */
	public PITagMetaDataLoader(final String driverName, final String dbURL, final String username, final String password, final String metaDataQuery, final boolean loadAllData) {
		// PIDBUtils wraps any connection failure in EHRuntimeException and passes true as the
		// DBAccess loadAllData flag, which is separate from this loader's own flag.
		dbAccess = PIDBUtils.getDBAccess(driverName, dbURL, username, password);
		if (!StringUtils.isNull(metaDataQuery)) {
			this.metaDataQuery = metaDataQuery;
		}
		this.loadAllData = loadAllData;
		if (loadAllData) {
			loadData();
		}
	}

	/**
	 * Constructor
	 * @param propertiesFile
	 * @param metaDataQuery
	 * @param loadAllData
	 */
	public PITagMetaDataLoader(final String propertiesFile, final String metaDataQuery, final boolean loadAllData) {
		dbAccess = PIDBUtils.getDBAccess(propertiesFile);
		if (!StringUtils.isNull(metaDataQuery)) {
			this.metaDataQuery = metaDataQuery;
		}
		this.loadAllData = loadAllData;
		if (loadAllData) {
			loadData();
		}
	}

	/**
	 * Method loadData
	 */
	private void loadData() {
		loadData(metaDataQuery);
	}

	/**
	 * Method loadData
	 * @param query
	 */
	private void loadData(String query) {
		DBResults dbResults = null;
		try {
			dbResults = dbAccess.executeQuery(query);
			// An error code above zero is a failure; its message and code go into the exception.
			if (dbResults.getErrorCode() > 0) {
				throw new EHRuntimeException("SQL Exception = [" + dbResults.getErrorMessage() + "], Error code = [" + dbResults.getErrorCode() + "] ");
			}
			String[] colNames = dbResults.getColNames();
			int colCount = colNames == null ? 0 : colNames.length;
			PITagMetaData metaData = null;
			// Each row becomes a new metadata object with one entry per result column, in column
			// order.
			while (dbResults.getNextRow()) {
				metaData = new PITagMetaData();
				for (int i = 0; i < colCount; i++) {
					metaData.addMetaData(colNames[i], dbResults.getValue(colNames[i]));
				}
				metaDataMap.put(metaData.getTag(), metaData);
			}
		} catch (EHRuntimeException e) {
			throw e;
		} catch (Exception e) {
				throw new EHRuntimeException("Error occurred while loading the data ", e);
		}
	}

	/**
	 * Method searchMetaData
	 * @param qry
	 * @return ArrayList
	 */
	public ArrayList<PITagMetaData> searchMetaData(String qry) {
		DBResults dbResults = null;
		try {
			if (Logger.isInfoEnabled(PITagMetaDataLoader.class)) {
				Logger.info("Meatadata query = [" + qry + "]", PITagMetaDataLoader.class);
			}
			// The query text is run exactly as given.
			dbResults = dbAccess.executeQuery(qry);
			if (dbResults.getErrorCode() > 0) {
				throw new EHRuntimeException("SQL Exception = [" + dbResults.getErrorMessage() + "], Error code = [" + dbResults.getErrorCode() + "] ");
			}
			String[] colNames = dbResults.getColNames();
			int colCount = colNames == null ? 0 : colNames.length;
			ArrayList dataList = new ArrayList();
			PITagMetaData metaData = null;
			while (dbResults.getNextRow()) {
				metaData = new PITagMetaData();
				for (int i = 0; i < colCount; i++) {
					metaData.addMetaData(colNames[i], dbResults.getValue(colNames[i]));
				}
				dataList.add(metaData);
			}
			return dataList;
		} catch (EHRuntimeException e) {
			throw e;
		} catch (Exception e) {
				throw new EHRuntimeException("Error occurred while loading the data ", e);
		}
	}

	/**
	 * Method getAllMetaData
	 * @return PITagMetaData[]
	 */
	public PITagMetaData[] getAllMetaData() {
		Collection metaDataValues = metaDataMap.values();
		// Copies the cached values into a new array in HashMap order, not sorted.
		return (PITagMetaData[]) metaDataValues.toArray(new PITagMetaData[metaDataValues.size()]);
	}

	public String[] getAllTags() {

		Set allTags = metaDataMap.keySet();
		return (String[]) allTags.toArray(new String[allTags.size()]);
	}

	/**
	 * Method searchByTag
	 * @param tag
	 * @return List
	 */
	public List<PITagMetaData> searchByTag(String tag) {
		List<PITagMetaData> results = null;
		if (!StringUtils.isNull(tag)) {
			// tags containing '*' or '%' are searched with LIKE
			if (tag.indexOf('*') < 0 && tag.indexOf('%') < 0) {
				results = searchMetaData(IPIConstants.METADATA_QUERY + " where tag = '" + tag.replace("'", "''") + "'");
			} else {
				results = searchMetaData(IPIConstants.METADATA_QUERY + " where tag like '" + tag.replace("'", "''") + "'");
			}
		}
		// Null when the tag is null or empty.
		return results;

	}

	/**
	 * Method getMetaData
	 * @param tags
	 * @return List
	 */
	public List<PITagMetaData> getMetaData(String[] tags) {
		return getMetaData(tags, false);
	}

	/**
	 * Method getMetaData
	 * @param tags
	 * @param fetchMetadataOnlyForWildCardTags
	 * @return List
	 */
	public List<PITagMetaData> getMetaData(String[] tags, boolean fetchMetadataOnlyForWildCardTags) {
		List metaDataList = new ArrayList();
		List metaData = null;
		int tagCount = tags == null ? 0 : tags.length;
		for (int i = 0; i < tagCount; i++) {
			if (StringUtils.isNull(tags[i])) {
				continue;
			}
			// Example with the flag true and tags {"A", "B*"}: "A" is added as an entry holding
			// only its tag, without checking that it exists, and "B*" adds every row that matches.
			if (fetchMetadataOnlyForWildCardTags && tags[i].indexOf('*') < 0 && tags[i].indexOf('%') < 0) {
				metaDataList.add(new PITagMetaData(tags[i]));
			} else {
				metaData = searchByTag(tags[i]);
				if (metaData == null) {
					continue;
				}
				metaDataList.addAll(metaData);
				if (Logger.isInfoEnabled(PITagMetaDataLoader.class)) {
					Logger.info("No of meta tags retrieved for [" + tags[i] + "] = [" + (metaData == null ? 0 : metaData.size()) + "]", PITagMetaDataLoader.class);
				}
			}
		}

		if (Logger.isInfoEnabled(PITagMetaDataLoader.class)) {
			Logger.info("Total no of tags retrieved = [" + (metaDataList == null ? 0 : metaDataList.size()) + "]", PITagMetaDataLoader.class);
		}

		return metaDataList;
	}

	/**
	 * Method getMetaData
	 * @param tag
	 * @return PITagMetaData
	 */
	public PITagMetaData getMetaData(String tag) {
		PITagMetaData metaData = null;

		if (StringUtils.isNull(tag)) {
			return null;
		}
		// The cache is checked first; preloaded or earlier-loaded tags need no query.
		metaData = (PITagMetaData) metaDataMap.get(tag);
		if (metaData == null && !loadAllData) {
			if (StringUtils.isNull(tag)) {
				metaDataQuery = IPIConstants.METADATA_QUERY;
			} else {
				// Overwrites the query field, so any later loadData call runs this single-tag
				// query; the rows are added to the map and earlier entries stay.
				metaDataQuery = IPIConstants.METADATA_QUERY + " where tag = '" + tag.replace("'", "''") + "'";
			}
			loadData();
			// Still null when no row has exactly this tag.
			metaData = (PITagMetaData) metaDataMap.get(tag);
		}
		return metaData;
	}

	public Map getMetaDataMap() {
		return metaDataMap;
	}

	public static void main(String[] args) {

		// Builds a loader over the JDBC-ODBC bridge driver, runs a wildcard search and prints how
		// many rows matched.
		PITagMetaDataLoader piTagMetaDataLoader = new PITagMetaDataLoader(JdbcOdbcDriver.class.getName(), "jdbc:odbc:PI", "piadmin", "");
		List metaData = piTagMetaDataLoader.searchByTag("*:frequency");
		System.out.println(metaData.size());
	}

}
