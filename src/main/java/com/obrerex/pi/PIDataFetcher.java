package com.obrerex.pi;

import com.obrerex.dbutils.BaseDBConnect;
import com.obrerex.dbutils.DBAccess;
import com.obrerex.dbutils.DBResults;
import com.obrerex.dbutils.DBUtils;
import com.obrerex.dbutils.IDBConnect;
import com.obrerex.exception.EHRuntimeException;
import com.obrerex.util.ArrayUtils;
import com.obrerex.util.Logger;
import com.obrerex.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PI data fetcher utility.
 * 
 */
public class PIDataFetcher implements IDataLoader, IPIConstants
{
	public static final int DEFAULT_DATAPOINTS_PER_SECOND = 30;

	/** 
	 * The Properties file containing the PI data source and authentication, 
	 * if it is supplied, driver name, url, username and password won't be needed
	 */
	private String dbPropsFile;
	/** The driver name to be used while connecting to PI */
	private String driverName;
	/** The PI server URL */
	private String dbURL;
	/** The username to be used while connecting to PI */
	private String userName;
	/** The password to be used while connecting to PI*/
	private String password;
	/** The columns to be searched against the PI server. Refer to IPIConstants for 
	 * the PI table schema and column names
	 */
	private String[] columnsToFetch;
	/** The search criteria for PI data fetch operation */
	private PIDataSearchCriteria searchCriteria;
	/** Whether to automatically close DB resources and connection once the operation gets over */
	private boolean autoCloseConnection = true;
	/** Internal handle for the DBAccess object which helps in data retrieval from PI */
	private DBAccess dbAccess = null;
	/** The Map of digital state descriptions and values */
	private static Map digitalStatesMap = 
		Collections.synchronizedMap(new HashMap());
	/** 
	 * A collection holding the PI tag meta data. The data sources are the keys and 
	 * maps of tag names to <code>PITagMetaData</code> objects are the values
	 */
	private static Map<String, Map> metaDataMap = 
		Collections.synchronizedMap(new HashMap<String, Map>());
	/** The list of data listeners. Will come into play if the application registers for search data*/
	private List<IPIDataListener> dataListeners = null;
	
	/**
	 * The constructor.
	 * @param propsFile The Properties file containing the PI data source and authentication
	 * @param loadTagMetaData boolean, denotes whether to load the PI tags meta data or not. PI tags 
	 * meta data may take some time to load. But its good to have if we are going to use it. 
	 * In very few cases, use this parameter value as <code>false</code>
	 */
	public PIDataFetcher(String propsFile, boolean loadTagMetaData)
	{
		this(propsFile, null, loadTagMetaData);
	}
	
	/**
	 * Constructor
	 * @param dbAccess DBAccess object
	 * @param loadTagMetaData boolean, denotes whether to load the PI tags meta data or not. PI tags 
	 * meta data may take some time to load. But its good to have if we are going to use it. 
	 * In very few cases, use this parameter value as <code>false</code>
	 */
	public PIDataFetcher(DBAccess dbAccess, boolean loadTagMetaData)
	{
		this(dbAccess, null, loadTagMetaData);
	}
	
	/**
	* The constructor.
	* @param propsFile The Properties file containing the PI data source and authentication
	* @param tagField The name of the column to be searched for the tags information
	*/
	public PIDataFetcher(String propsFile, String tagField)
	{
		this.dbPropsFile = propsFile;
		loadMetaData(propsFile,tagField);
	}
	
	/**
	* The constructor.
	* @param dbAccess DBAccess object
	* @param tagField The name of the column to be searched for the tags information
	*/
	public PIDataFetcher(DBAccess dbAccess, String tagField)
	{
		this.dbAccess = dbAccess;
		loadMetaData(null,tagField);
	}
	
	/**
	* The constructor.
	* @param propsFile The Properties file containing the PI data source and authentication
	* @param columns The columns to fetch from the PI source
	* @param loadTagMetaData boolean, denotes whether to load the PI tags meta data or not. PI tags 
	* meta data may take some time to load. But its good to have if we are going to use it. 
	* In very few cases, use this parameter value as <code>false</code>
	*/
	public PIDataFetcher(String propsFile, String[] columns, boolean loadTagMetaData)
	{
		this.dbPropsFile = propsFile;
		setColumnsToFetch(columns);
		if(loadTagMetaData)
		{
			loadMetaData(propsFile,null);
		}
	}
	
	/**
	* The constructor.
	* @param dbAccess DBAccess object
	* @param columns The columns to fetch from the PI source
	* @param loadTagMetaData boolean, denotes whether to load the PI tags meta data or not. PI tags 
	* meta data may take some time to load. But its good to have if we are going to use it. 
	* In very few cases, use this parameter value as <code>false</code>
	*/
	public PIDataFetcher(DBAccess dbAccess, String[] columns, boolean loadTagMetaData)
	{
		this.dbAccess = dbAccess;
		setColumnsToFetch(columns);
		if(loadTagMetaData)
		{
			loadMetaData(null,null);
		}
	}

	/**
	 * The constructor.
	 * @param driverName The driver name to be used while connecting to PI
	 * @param dbURL The PI server URL
	 * @param userName The username to be used while connecting to PI server
	 * @param passWord The password to be used while connecting to PI server
	 * @param tagFieldName The name of the column to be searched for the tags information
	 */
	public PIDataFetcher( String driverName, String dbURL, 
						String userName, String passWord, String tagFieldName)
	{
		this.driverName = driverName;
		this.dbURL = dbURL;
		this.userName = userName;
		this.password = passWord;
		loadMetaData(dbURL,tagFieldName);
	}
	
	/**
	 * The constructor.
	 * @param driverName The driver name to be used while connecting to PI
	 * @param dbURL The PI server URL
	 * @param userName The username to be used while connecting to PI server
	 * @param passWord The password to be used while connecting to PI server
	 * @param columns The columns to fetch from the PI source
	 * @param loadTagMetaData boolean, denotes whether to load the PI tags meta data or not. PI tags 
	 * meta data may take some time to load. But its good to have if we are going to use it. 
	 * In very few cases, use this parameter value as <code>false</code>
	 */
	public PIDataFetcher( String driverName, String dbURL, 
						String userName, String passWord, String[] columns, boolean loadTagMetaData)
	{
		this.driverName = driverName;
		this.dbURL = dbURL;
		this.userName = userName;
		this.password = passWord;
		setColumnsToFetch(columns);
		if(loadTagMetaData)
		{
			loadMetaData(dbURL,null);
		}
	}
	
	/**
	 * The constructor.
	 * @param driverName The driver name to be used while connecting to PI
	 * @param dbURL The PI server URL
	 * @param userName The username to be used while connecting to PI server
	 * @param passWord The password to be used while connecting to PI server
	 * @param loadTagMetaData boolean, denotes whether to load the PI tags meta data or not. PI tags 
	 * meta data may take some time to load. But its good to have if we are going to use it. 
	 * In very few cases, use this parameter value as <code>false</code>
	 */
	public PIDataFetcher( String driverName, String dbURL, 
						String userName, String passWord, boolean loadTagMetaData)
	{
		this( driverName, dbURL, userName, passWord, null, loadTagMetaData);
	}
	
	/**
	 * Adds a digital state 
	 * @param state Digital State description
	 * @param value The value of the state
	 */
	public static void addDigitalState(String state, double value)
	{
		if(!StringUtils.isNull(state))
		{
			digitalStatesMap.put( state, new Double(value) );
		}
	}
	
	/**
	 * Creates the tag meta data loader for the supplied source. 
	 * If no DBAccess object and no Properties file are set, the driver name, URL, username 
	 * and password are used
	 * @param tagFieldName the tag field name
	 * @return PITagMetaDataLoader implementation
	 */
	private PITagMetaDataLoader getTagMetaDataLoader(String tagFieldName, boolean loadAllData)
	{
		PITagMetaDataLoader tagMetaDataLoader = null;
		if( dbAccess != null )
		{
			tagMetaDataLoader = 
				new PITagMetaDataLoader( dbAccess, tagFieldName, loadAllData);
		}
		else 
		{
			if( !StringUtils.isNull( dbPropsFile) ) // fetch from the Properties file
			{
				tagMetaDataLoader = 
					new PITagMetaDataLoader( dbPropsFile, tagFieldName, loadAllData);
			}
			else    // the user has set DB params using the appropriate constructor
			{
				tagMetaDataLoader = 
					new PITagMetaDataLoader(driverName, dbURL, userName, password, 
						tagFieldName, loadAllData);
			}
		} // else
		return tagMetaDataLoader;
	}
	
	/**
	 * Loads the PI tags meta data from the source
	 * @param source The Property file or the PI Database URL
	 * @param tagFieldName the tag field name
	 */
	private void loadMetaData(String source, String tagFieldName)
	{
		if( StringUtils.isNull( source) && 
			( dbAccess != null) )
		{
			IDBConnect dbConnect = dbAccess.getDBConnect();
			if( dbConnect instanceof BaseDBConnect )
			{
				source = dbURL = ((BaseDBConnect)dbConnect).getDbURL();
			}
		}
		if( !metaDataMap.containsKey(source) )
		{
			PITagMetaDataLoader metaDataLoader = getTagMetaDataLoader(tagFieldName, true);
			if( (metaDataLoader != null) && 
				(metaDataLoader.getMetaDataMap() != null) )
			{
				metaDataMap.put( source, metaDataLoader.getMetaDataMap() );
			}
		}
	}
	
	public void closeConnection()
	{
		if( dbAccess != null )
		{
			dbAccess.close();
			dbAccess.closeConnection();
		}
	}

	/**
	 * Tells whether to automatically close the DB resources once the data 
	 * retrieval operation is complete
	 * @return boolean
	 */
	public boolean isAutoCloseConnection() {
		return autoCloseConnection;
	}

	public void setAutoCloseConnection(boolean close) {
		this.autoCloseConnection = close;
	}

	/**
	 * Getter method for the columns to be fetched from PI.
	 * 
	 * @return String[] the columns to be fetched
	 */
	public String[] getColumnsToFetch() 
	{
		return columnsToFetch;
	}

	/**
	 * Setter method for the columns to be fetched from PI
	 * 
	 * @param columnstoFetch The columns to be fetched from PI
	 */
	public void setColumnsToFetch(String[] columnstoFetch) 
	{
		this.columnsToFetch = columnstoFetch;
	}

	/**
	 * Getter method for the search criteria for the PI fetch operation
	 * 
	 * @return PIDataSearchCriteria the search criteria to be used
	 */
	public PIDataSearchCriteria getSearchCriteria() 
	{
		return searchCriteria;
	}

	/**
	 * Setter method for the search criteria for the PI fetch operation
	 * 
	 * @param searchCriteria The search criteria to be used
	 */
	public void setSearchCriteria(PIDataSearchCriteria searchCriteria) 
	{
		this.searchCriteria = searchCriteria;
	}
	
	/**
	* Tells whether the tag is archived in PI or not.
	* @param propsFile the Properties files that contains the tags meta data
	* @param tag the tag name
	* @return true, if the tag is archived and false otherwise
	*/
	public static boolean isTagArchived(String propsFile, String tag)
	{
		PITagMetaData metaData = getTagMetaData(propsFile, tag);
		return (metaData != null) ? metaData.isArchived() : false;
	}

	/**
	 * Returns the PITagMetaData object for the tag
	 * 
	 * @param propsFile the mapping file name
	 * @param tag the tag name
	 * @return PITagMetaData if it exists and null otherwise
	 */
	public static PITagMetaData getTagMetaData(String propsFile, String tag)
	{
		PITagMetaData tagData = null;
		if( !StringUtils.isNull(tag) )
		{
			Map tagsMap = metaDataMap.get(propsFile);
			if( tagsMap == null )
			{
				if( propsFile != null )
				{
					PITagMetaDataLoader loader = 
						new PITagMetaDataLoader( propsFile, false);
					tagData = loader.getMetaData(tag);
				}
			}
			else
			{
				tagData = (PITagMetaData)tagsMap.get(tag);
			}
		} // if( !StringUtils.isNull(tag) )
		return tagData;
	}
	
	/**
	 * Returns the PITagMetaData object for the tag
	 * 
	 * @param driverName the driver name
	 * @param dbURL the database URL
	 * @param userName the user name
	 * @param password the password
	 * @param tag the tag name
	 * @return Tag meta data
	 */
	public static PITagMetaData getTagMetaData(
			String driverName, String dbURL, String userName, 
			String password, String tag)
	{
		PITagMetaData tagData = null;
		if( !StringUtils.isNull(tag) )
		{
			Map tagsMap = metaDataMap.get(dbURL);
			if( ( tagsMap == null ) &&
				driverName != null )
			{
				PITagMetaDataLoader loader = 
							new PITagMetaDataLoader( driverName, dbURL, userName, 
													password, false);
				tagData = loader.getMetaData(tag);
			}
			else 
			{
				tagData = (tagsMap != null) ? (PITagMetaData)tagsMap.get(tag) : null;
			}
		} // if( !StringUtils.isNull(tag) )
		return tagData;
	}

	/**
	* Tells whether the tag is archived in PI or not.
	* @param driverName the driver name that should be used while connecting to PI
	* @param dbURL the database connection URL for PI
	* @param userName the name of the user having PI access permissions
	* @param dbPassword the password for PI access
	* @param tag the tag name
	* @return true, if the tag is archived and false otherwise
	*/
	public static boolean isTagArchived(String driverName, String dbURL, 
										String userName, String dbPassword, 
										String tag)
	{
		PITagMetaData metaData = getTagMetaData( driverName, dbURL, userName, 
												dbPassword, tag);
		
		return (metaData != null) ? metaData.isArchived() : false;
	}
	
	/**
	 * Tells whether the tag is archived or not
	 * 
	 * @param tag the tag
	 * @return boolean the tag status
	 */
	public boolean isTagArchived(String tag)
	{
		if( !StringUtils.isNull( this.dbPropsFile ) )
		{
			return isTagArchived( this.dbPropsFile, tag );
		}
		else
		{
			return isTagArchived( this.driverName, this.dbURL, this.userName,
								this.password, tag );
		}
	}
	
	/**
	* Tells whether the tag is archived in PI or not.
	* @param metaData the PI tags meta data object
	* @param tag the tag name
	* @return true, if the tag is archived and false otherwise
	*/
	public static boolean isTagArchived(Map metaData, String tag)
	{
		if( !StringUtils.isNull(tag) && 
			(metaData != null) )
		{
			PITagMetaData tagMetaData = (PITagMetaData)metaData.get(tag);
			if( (tagMetaData != null) )
			{
				return tagMetaData.isArchived();
			}
		} // if( !StringUtils.isNull(tag))
		return false;
	}

	/**
	* Tells whether the tag is an Digital tag or not. Refer the PI 
	* documentation for details
	* @param metaData the PI tags meta data object
	* @param tag the tag name
	* @return true, if the PI tag is an digital tag and false otherwise
	*/
	public static boolean isTagDigital(Map metaData, String tag)
	{
		if( !StringUtils.isNull(tag) && 
			(metaData != null) )
		{
			PITagMetaData tagMetaData = (PITagMetaData)metaData.get(tag);
			if( (tagMetaData != null) )
			{
				return tagMetaData.isDigital();
			}
		} // if( !StringUtils.isNull(tag))
		return false;
	}

	/**
	* Tells whether the tag is an Digital tag or not. Refer the PI 
	* documentation for details
	* @param propFileOrURL File or URL that contains the PI information
	* @param tag the tag name
	* @return true, if the PI tag is an digital tag and false otherwise
	*/
	public static boolean isTagDigital(String propFileOrURL, String tag)
	{
		PITagMetaData metaData = getTagMetaData(propFileOrURL, tag);
		return (metaData != null) ? metaData.isDigital() : false;
	}

	/**
	 * Tells whether the tag is an Digital tag or not. Refer the PI 
	 * documentation for details
	 * 
	 * @param tag the tag 
	 * @return boolean the status of the tag tag
	 */
	public boolean isTagDigital(String tag)
	{
		if( !StringUtils.isNull( this.dbPropsFile ) )
		{
			return isTagDigital( this.dbPropsFile, tag );
		}
		else
		{
			return isTagDigital( this.driverName, this.dbURL, this.userName,
								this.password, tag );
		}
	}

	/**
	* Tells whether the tag is an Digital tag or not. Refer the PI 
	* documentation for details
	* @param driverName the driver name that should be used while connecting to PI
	* @param dbURL the database connection URL for PI
	* @param userName the name of the user having PI access permissions
	* @param dbPassword the password for PI access
	* @param tag the tag name
	* @return true, if the PI tag is an digital tag and false otherwise
	*/
	public static boolean isTagDigital(String driverName, String dbURL, 
											String userName, String dbPassword, 
											String tag)
	{
		PITagMetaData metaData = getTagMetaData( driverName, dbURL, userName, 
												dbPassword, tag);
		
		return (metaData != null) ? metaData.isDigital() : false;
	}
	
	/**
	 * Fetches the data based on the search criteria
	 * @param searchCriteria The search criteria
	 * @return PIData array
	 */
	public PIData[] fetchData(PIDataSearchCriteria searchCriteria)
	{
		setSearchCriteria(searchCriteria);
		String query = buildQueryString(false);
		return fetchData( query );
	}
	
	/**
	 * Fetches the data based on the supplied query string
	 * @param query PI query Strning
	 * @return PIData array
	 */
	public PIData[] fetchData(String query)
	{
		PIData[] dataArr = null;
		try 
		{
			if (Logger.isDebugEnabled(PIDataFetcher.class) )
			{
				Logger.debug("Query String = [" + query + "]", PIDataFetcher.class);
			}
			fireBeforeFetchData();
			if( dbAccess == null )
			{
				if( !StringUtils.isNull(dbPropsFile) )
				{
					dbAccess = PIDBUtils.getDBAccess(dbPropsFile, this.isAutoCloseConnection() );
				}
				else
				{
					dbAccess = PIDBUtils.getDBAccess( driverName, dbURL, userName, password,
												this.isAutoCloseConnection() );
				}
			}
			DBResults dbResults = dbAccess.executeQuery(query);
			if( (dbResults.getErrorCode() > 0) || 
				((dbResults.getErrorMessage() != null) && (dbResults.getErrorMessage().length() > 0)) )
			{
				throw new EHRuntimeException("SQL Exception = [" + dbResults.getErrorMessage() + 
												"], Error code = [" + dbResults.getErrorCode() + "] ");
			}
			dataArr = new PIData[ dbResults.getRowCount() ];
			String[] colNames = dbResults.getColNames();
			int row = 0;
			Object statusObj = null;
			Object obj = null;
			int colCnt = (colNames == null) ? 0 : colNames.length;
			if(colCnt > 0)
			{
				while( dbResults.getNextRow() )
				{
					dataArr[row] = new PIData();
					for( int col = 0; col < colCnt; col++ )
					{
						if( TAG_STR.equalsIgnoreCase( colNames[col]) )
						{
							String tag = dbResults.getStringValue(TAG_STR);
							dataArr[row].setTag(tag);        
						}
						else if( TIME_STR.equalsIgnoreCase( colNames[col]) )
						{
							java.util.Date time = dbResults.getDate( TIME_STR );
							dataArr[row].setTime(time);        
						}
						else if( VALUE_STR.equalsIgnoreCase( colNames[col]) )
						{
							obj = dbResults.getDouble( VALUE_STR );
							if( obj instanceof Double )
							{
								dataArr[row].setValue((Double)obj);        
							}
							else if(obj instanceof Integer)
							{
								dataArr[row].setValue( ((Integer)obj).intValue() );        
							}
							else if( obj != null )
							{
								dataArr[row].setValue( StringUtils.getDouble(obj.toString()));        
							}
						}
						else if( STATUS_STR.equalsIgnoreCase( colNames[col]) )
						{
							statusObj = dbResults.getValue( STATUS_STR );
							if(statusObj instanceof String)
							{
								dataArr[row].setStatusDescription((String)statusObj);
								if( (digitalStatesMap != null) && 
									digitalStatesMap.containsKey(statusObj) )
								{
									double valueDouble = ((Double)digitalStatesMap.get(statusObj)).doubleValue();
									dataArr[row].setValue(valueDouble);        
								}
							}
							else if( statusObj != null)
							{
								dataArr[row].setStatus(StringUtils.getDouble(statusObj.toString()));        
							}
						}
						else
						{
							dataArr[row].addCustomData(colNames[col], dbResults.getValue(col));
						}
					}
					if( dataListeners != null )
					{
						fireDataFetched(dataArr[row], row);        
					}
					row++;
				} // while( dbResults.getNextRow() )
			}  // if(colCnt > 0)
			fireAfterFetchData(dataArr);
		} 
		catch(EHRuntimeException ehre)
		{
			throw ehre;
		}
		catch (Exception e)
		{
			throw new EHRuntimeException( 
					"Error while retrieving the data for the query = [" + query + "]", e);
		}
		return dataArr;
	}
	
	/**
	 * Fetches the data for the supplied tag's
	 * @param tagsInput The Tag inut having the information about the tags for which the data is to be fetched
	 * @return PIData array
	 */
	public PIData[] fetchData(ITagInput tagsInput)
	{
		PIData[] data = null;
		String query = null;
		String whereClause = null;
		String queryToExecute = null;
		int colCnt = 0;
		String[] colNames = null;
		Statement stmt = null;
		List dataList = new ArrayList();
		StringBuffer tagsRetrieval = new StringBuffer();
		Throwable thrException = null;
		ResultSet rs = null;
		boolean traceEnabled = Logger.isDebugEnabled(PIDataFetcher.class);
		try 
		{
			if(tagsInput == null)
			{
				return null;
			}

			fireBeforeFetchData();
			boolean tagGroup = tagsInput instanceof ITagGroupInput;
			String[] tags = tagGroup ? 
										((ITagGroupInput)tagsInput).getGroupedQueries() :
										tagsInput.getTags();

			int tagCnt = (tags == null) ? 0 : tags.length;
			if(tagCnt == 0)
			{
				throw new EHRuntimeException("No tags to fetch");
			}
			if( Logger.isInfoEnabled(PIDataFetcher.class) )
			{
				Logger.info("tagInput = [" + tagsInput + "], isTagGroup = [" + tagGroup + 
								"], No of tags/queries to retrieve = [" + tagCnt + "]", PIDataFetcher.class);
			}
			if( !tagGroup ) // Get the query string for execution, if the tags are not grouped
			{
				query = buildQueryString( tagsInput.isUseSnapshot() );
				query = query.toUpperCase();
				query = query + 
					( (query.indexOf(WHERE_STR) > 0) ?  AND_STR : WHERE_STR );
			}
			if( dbAccess == null )
			{
				if( !StringUtils.isNull(dbPropsFile) )
				{
					dbAccess = PIDBUtils.getDBAccess(dbPropsFile, 
								tagsInput.isUseSnapshot() ? false : isAutoCloseConnection() );
				}
				else
				{
					dbAccess = PIDBUtils.getDBAccess( driverName, dbURL, userName, password,
												tagsInput.isUseSnapshot() ? false : this.isAutoCloseConnection() );
				}
			}
			if( tagsInput.isUseSnapshot() )
			{
				stmt = dbAccess.createReadOnlyStatement();
			}
			else
			{
				stmt = dbAccess.createStatement();
			}
			for(int tagIndex = 0; tagIndex < tagCnt; tagIndex++)
			{
				if( StringUtils.isNull( tags[tagIndex] ) )
				{
					continue;
				}
				try
				{
						// a plain select query or a grouped query is executed as it is
					if( tags[tagIndex].toUpperCase().startsWith( SELECT_STR ) || tagGroup)
					{
						queryToExecute = tags[tagIndex];
					}
					else	// this is a tag and hence the query is built from the base query
					{
						queryToExecute = tagsInput.getQuery( tags[tagIndex] );
						if( queryToExecute == null ) // nothing is set using the setQuery method and hence the query will be built using query base
						{
							if( (tags[tagIndex].indexOf(WILD_CHAR) >= 0) ||
								(tags[tagIndex].indexOf("*") >= 0))
							{
								tags[tagIndex] = tags[tagIndex].replace(WILD_CHAR, "*");
								whereClause = tagsInput.isUseSnapshot() ? TAG_WHERE_LIKE_STR : TAG_WHERE_IN_STR;
							}
							else
							{
								whereClause = TAG_EQUALS_STR;
							}
							whereClause = whereClause.replace("?", '\'' + 
											tags[tagIndex].replace("'", "''") + '\'');
							queryToExecute = query + whereClause;
						}
					}
					if(traceEnabled)
					{
						Logger.debug("Query String = [" + queryToExecute + "]", PIDataFetcher.class);
					}
					rs = stmt.executeQuery(queryToExecute);
					if( (colNames == null) || 
						tags[tagIndex].toUpperCase().startsWith( SELECT_STR) ||
						tagGroup) // column names are read once for tag queries and for every select or grouped query
					{
						colNames = DBUtils.getColumnNames(rs);
						colCnt = (colNames == null) ? 0 : colNames.length;
					}
					Object statusObj = null;
					Object obj = null;
					while( rs.next() )
					{
						PIData piData = new PIData();
						for( int col = 0; col < colCnt; col++ )
						{
							if( TAG_STR.equalsIgnoreCase( colNames[col]) )
							{
								String tagName = rs.getString(TAG_STR);
								piData.setTag(tagName);
							}
							else if( TIME_STR.equalsIgnoreCase( colNames[col]) )
							{
								java.sql.Timestamp dateTime = rs.getTimestamp( TIME_STR );
								piData.setTime(dateTime);        
							}
							else if( VALUE_STR.equalsIgnoreCase( colNames[col]) )
							{
								obj = rs.getObject( VALUE_STR );
								if( obj instanceof Double )
								{
									piData.setValue((Double)obj);        
								}
								else if(obj instanceof Integer)
								{
									piData.setValue( ((Integer)obj).intValue() );        
								}
								else if( obj != null )
								{
									piData.setValue( StringUtils.getDouble(obj.toString()));        
								}
							}
							else if( STATUS_STR.equalsIgnoreCase( colNames[col]) )
							{
								statusObj = rs.getObject( STATUS_STR );
								if(statusObj instanceof String)
								{
									piData.setStatusDescription((String)statusObj);
									if( (digitalStatesMap != null) && 
										digitalStatesMap.containsKey(statusObj) )
									{
										double valueDouble = ((Double)digitalStatesMap.get(statusObj)).doubleValue();
										piData.setValue( valueDouble );        
									}
								}
								else if( statusObj != null)
								{
									piData.setStatus(StringUtils.getDouble(statusObj.toString()));        
								}
							}
							else
							{
								piData.addCustomData(colNames[col], rs.getObject(col + 1));
							}
						}
						if( dataListeners != null )
						{
							fireDataFetched(piData, tagIndex);        
						}
						dataList.add( piData );
					} // while( rs.next() )
					try {	DBUtils.close(rs);	} catch (SQLException e1) {	}
				}
				catch (Throwable e)
				{
					thrException = e;
					try { DBUtils.close(rs); } catch (SQLException e1) { }
					try { DBUtils.close(stmt); } catch (SQLException e1) { }
					if( tagsInput.isUseSnapshot() )
					{
						stmt = dbAccess.createReadOnlyStatement();
					}
					else
					{
						stmt = dbAccess.createStatement();
					}
					tagsRetrieval.append(queryToExecute);
					tagsRetrieval.append(',');
				} // catch (Throwable e)
			} // for( int tagIndex = 0; tagIndex < tagCnt; tagIndex++ )
			
			if( (dataList.size() == 0) || (thrException != null) )
			{
				String errMsg = "No data returned";
				if( thrException != null )
				{
					errMsg = " Error [" + thrException.getLocalizedMessage() + 
									"] occurred while fetching the tags [" + 
									tagsRetrieval.toString() + "]";
				}
				Logger.warn(errMsg, PIDataFetcher.class);
				throw new EHRuntimeException(errMsg, thrException);
			}
			data = (PIData[])dataList.toArray( new PIData[dataList.size()]);
			fireAfterFetchData(data);
		} 
		catch(EHRuntimeException ehre)
		{
			throw ehre;
		}
		catch (Exception e)
		{
			throw new EHRuntimeException( 
					"Error while retrieving the data for the query = [" + query + whereClause + "]", e);
		}
		finally
		{
			try { dbAccess.close(); } catch (Throwable t) {	}
			try { if( tagsInput.isUseSnapshot() ) dbAccess.closeConnection(); } catch (Throwable t) {	}
		}
		return data;
	}

	/**
	 * Builds the query string for execution
	 * @param usePISnapShot boolean  denotes whether to use the PI snap shot table or not
	 * @return String the query string 
	 */
	protected String buildQueryString(boolean usePISnapShot)
	{
		StringBuffer query = new StringBuffer();
		query.append(SELECT_STR);
		String tag = getTagToSearch();

		if( columnsToFetch == null)
		{
			columnsToFetch = PICOMP_DEFAULT_STATUS_DATA_COLUMNS;
		}
		if( (searchCriteria != null) &&
			searchCriteria.isCheckForDigitalTags() && 
			isTagDigital(tag) &&
			!ArrayUtils.contains(columnsToFetch, PICOMP_STATUS_COLUMN) )
		{
			columnsToFetch = (String[])ArrayUtils.add(columnsToFetch, PICOMP_STATUS_COLUMN);
		}
		
		int colCnt = (columnsToFetch == null) ? 0 : columnsToFetch.length;
		for( int i = 0; i < colCnt; i++ )
		{
			query.append(columnsToFetch[i]);
			if( i != colCnt - 1)
			{
				query.append( "," );
			}
		}
		query.append(FROM_STR);
		if( usePISnapShot )
		{
			query.append(TABLE_PISNAPSHOT);
		}
		else
		{
			query.append(getPITableName());
			query.append(buildWhereClause());
		}
		return query.toString();
	}
	
	/**
	 * Returns the Tag that needs to search, as set in the search criteria
	 * @return String the tag name
	 */
	private String getTagToSearch()
	{
		String tag = null;
		if( searchCriteria != null)
		{
			tag = searchCriteria.getTag();
		}
		return tag;
	}

	/**
	 * Builds the where clause for the query
	 * @return String the where clause
	 */
	protected String buildWhereClause()
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(WHERE_STR);
		if( (searchCriteria != null) && !StringUtils.isNull(searchCriteria.getWhereClause()) )
		{
			whereClause.append(searchCriteria.getWhereClause());
		}
		else
		{
			addTimeWhereClause( whereClause );
			addTagWhereClause( whereClause );
			addStatusWhereClause( whereClause );
			addTimestepWhereClause( whereClause );
			addValueWhereClause( whereClause );
		}
		return whereClause.toString();
	}

	/**
	 * Adds the tag where clause to the supplied where clause buffer
	 * @param whereClause the where clause buffer
	 */
	protected void addTagWhereClause(StringBuffer whereClause)
	{
		String opStr = null;
		if( searchCriteria != null )
		{
			String tag = searchCriteria.getTag();
			if( !StringUtils.isNull( tag ) )
			{
				whereClause.append( AND_STR );
				whereClause.append( TAG_STR );
				if( tag.indexOf(",") >= 0 )
				{
					opStr = IN_STR;
				}
				else if( tag.indexOf(WILD_CHAR) >= 0 )
				{
					opStr = LIKE_STR;
				}
				else
				{
					opStr = this.getCriteriaStr( searchCriteria.getTagCriteria() );
				}
				whereClause.append( opStr );
				addValuesStr( whereClause, searchCriteria.getTag(), opStr );
			}
		}
	}
	
	/**
	 * Adds the timestep where clause to the supplied where clause buffer
	 * @param whereClause the where clause buffer
	 */
	protected void addTimestepWhereClause(StringBuffer whereClause)
	{
		if( searchCriteria != null )
		{
			String timeStep = null;
			if( !StringUtils.isNull( searchCriteria.getTimeStepStr() ) )
			{
				timeStep = searchCriteria.getTimeStepStr().trim();
			}
			else if( searchCriteria.getTimeStepInterval() > 0) 
			{
				timeStep = "+" + searchCriteria.getTimeStepInterval() + 
							searchCriteria.getTimeStepType();
			}
			if( !StringUtils.isNull( timeStep ) )
			{
				whereClause.append( AND_STR );
				whereClause.append( TIMESTEP_STR );
				whereClause.append( EQUALS_STR );
				whereClause.append( "\'" );
				whereClause.append( timeStep.replace("'", "''") );
				whereClause.append( "\'" );
			}
		}
	}
	
	/**
	* Adds the value where clause to the supplied where clause buffer
	* @param whereClause the where clause buffer
	*/
	protected void addValueWhereClause(StringBuffer whereClause)
	{
		if( (searchCriteria != null) &&
			( searchCriteria.getValueCriteria() != -1 ) )
		{
			whereClause.append(AND_STR);
			whereClause.append(VALUE_STR);
			whereClause.append(this.getCriteriaStr(searchCriteria.getValueCriteria()));
			whereClause.append(searchCriteria.getValue());
		}
	}
	
	/**
	* Adds the Status column based where clause to the supplied where clause buffer
	* @param whereClause the where clause buffer
	*/
	protected void addStatusWhereClause(StringBuffer whereClause)
	{
		if( searchCriteria != null )
		{
			String tableName = getPITableName();
			if( !ArrayUtils.contains(TABLES_WITH_STATUS, tableName, true))
			{
				return;
			}
			if(searchCriteria.getStatusCriteria() != -1)
			{
				whereClause.append(AND_STR);
				whereClause.append(STATUS_STR);
				whereClause.append(this.getCriteriaStr(searchCriteria.getStatusCriteria()));
				whereClause.append(searchCriteria.getStatus());
			}
		}
	}
	
	/**
	 * Adds the start and end time based where clause to the supplied where clause buffer
	 * @param whereClause the where clause buffer
	 */
	protected void addTimeWhereClause(StringBuffer whereClause)
	{
		boolean timeClauseExists = false;
		if( searchCriteria != null )
		{
			if( !StringUtils.isNull(searchCriteria.getStartTime()) )
			{
				whereClause.append(TIME_STR);
				whereClause.append(this.getCriteriaStr(searchCriteria.getStartTimeCriteria()));

				whereClause.append(DATE_STR);
				whereClause.append('(');
				whereClause.append('\'');
				whereClause.append(String.valueOf(searchCriteria.getStartTime()).replace("'", "''"));
				whereClause.append('\'');
				whereClause.append(')');
				timeClauseExists = true;
			}
			if(!StringUtils.isNull(searchCriteria.getEndTime()))
			{
				if(timeClauseExists)
				{
					whereClause.append(AND_STR);
				}
				whereClause.append(TIME_STR);
				whereClause.append(this.getCriteriaStr(searchCriteria.getEndTimeCriteria()));
				
				whereClause.append(DATE_STR);
				whereClause.append('(');
				whereClause.append('\'');
				whereClause.append(String.valueOf(searchCriteria.getEndTime()).replace("'", "''"));
				whereClause.append('\'');
				whereClause.append(')');
				timeClauseExists = true;
			}
		}
		if(!timeClauseExists)	// no time based search criteria has been set
		{
			whereClause.append(" ");
			whereClause.append(TIME_STR);
			whereClause.append(EQUALS_STR);
			whereClause.append(DATE_STR);
			whereClause.append("('*') ");
		}
	}
	
	/**
	 * Adds the multiple values string to the supplied buffer
	 * @param buffer StringBuffer to which the search tags is to be appended
	 * @param tag The tag Name
	 * @param opStr The Operator
	 */
	private void addValuesStr(StringBuffer buffer, String tag, String opStr)
	{
		String[] tags = StringUtils.split(tag, ",");
		int tagCnt = (tags == null) ? 0 : tags.length;
		if( IN_STR.equals( opStr ) )
		{
			buffer.append('(');
		}
		for( int i = 0; i < tagCnt; i++ )
		{
			buffer.append('\'');
			buffer.append(tags[i].replace("'", "''"));
			buffer.append('\'');
			if(i != tagCnt -  1)
			{
				buffer.append(",");
			}
		} // for(int i = 0; i < tagCnt; i++)
		
		if( IN_STR.equals( opStr ) )
		{
			buffer.append(')');
		}
 	}

	/**
	 * Returns the operator text for the supplied criteria
	 * @param criteria the criteria code
	 * @return corresponding operator string
	 */
	public String getCriteriaStr(int criteria)
	{
		switch(criteria)
		{
			case PIDataSearchCriteria.CRITERIA_EQUALS:
				return EQUALS_STR;
			case PIDataSearchCriteria.CRITERIA_LIKE:
				return LIKE_STR;
			case PIDataSearchCriteria.CRITERIA_GREATER:
				return GREATER_STR;
			case PIDataSearchCriteria.CRITERIA_LESSER:
				return LESSER_STR;
			case PIDataSearchCriteria.CRITERIA_GREATER_OR_EQUALS:
				return GREATER_OR_EQUALS_STR;
			case PIDataSearchCriteria.CRITERIA_LESSER_OR_EQUALS:
				return LESSER_OR_EQUALS_STR;
			case PIDataSearchCriteria.CRITERIA_NOT_EQUALS:
				return NOT_EQUALS_STR;
			case PIDataSearchCriteria.CRITERIA_IN:
				return IN_STR;
			default : return EQUALS_STR;
		}
	}

	/**
	 * Returns the PI table name.
	 * <p> 
	 * <b>NOTE: </b> This method refers the {@link PIDataSearchCriteria#getTableName()} API
	 * to check whether it is set or not and if it is set, this API just returns the name 
	 * after trimming and upper casing the string.
	 * If the table name is not set, then this API refer the 
	 * {@link PIDataSearchCriteria}'s render data by property to get 
	 * the corresponding table name
	 * @return table name
	 */
	public String getPITableName()
	{
		String tableName = "";
		if( searchCriteria != null )
		{
			String tName = searchCriteria.getTableName();
			if( !StringUtils.isNull(tName) )
			{
				tableName = tName.trim().toUpperCase();
			}
			else
			{
				switch(searchCriteria.getRenderDataBy())
				{
					case PIDataSearchCriteria.RENDER_TYPE_INTERPOLATION :
						tableName = TABLE_PIINTERP; break;
					case PIDataSearchCriteria.RENDER_TYPE_AVERAGE :
						tableName = TABLE_PIAVG; break;
					case PIDataSearchCriteria.RENDER_TYPE_MEAN :
						tableName = TABLE_PIMEAN; break;
					case PIDataSearchCriteria.RENDER_TYPE_TOTAL :
						tableName = TABLE_PITOTAL; break;
					case PIDataSearchCriteria.RENDER_TYPE_MIN :
						tableName = TABLE_PIMIN; break;
					case PIDataSearchCriteria.RENDER_TYPE_MAX :
						tableName = TABLE_PIMAX; break;
					case PIDataSearchCriteria.RENDER_TYPE_RANGE :
						tableName = TABLE_PIRANGE; break;
					case PIDataSearchCriteria.RENDER_TYPE_STANDARD_DEVIATION :
						tableName = TABLE_PISTD; break;
					default:
						tableName = TABLE_PICOMP; break;
				}
			} // else - if( !StringUtils.isNull(tName) )
		} // if( this.searchCriteria != null )
		else
		{
			tableName = TABLE_PICOMP;
		}
			
		return tableName;
	}
	
	/**
	 * Calculates and returns the time step to be used in the PI query 
	 * @param value double
	 * @return double 
	 */
	public static double getTimeStep(double value)
	{
		if( value > 59)
		{
			value = value / 60;
			if( value > 59)
			{
				value = value / 60;
			}
		}
		return value;
	}
	
	/**
	 * Returns the timestep unit to be used in the PI query for the supplied value
	 * @param value double 
	 * @return char 
	 */
	public static char getTimeStepUnit(double value)
	{
		char unit = PIDataSearchCriteria.TIMESTEP_SECONDS;
		if( value > 59)
		{
			unit = PIDataSearchCriteria.TIMESTEP_MINUTES;
			value = value / 60;
			if( value > 59)
			{
				unit = PIDataSearchCriteria.TIMESTEP_HOURS;
			}
		}
		return unit;
	}

    /**
     * Fetch Data Listeners methods
     *  
     */
    
    private void fireDataFetched(PIData data, int count)
    {
    	if( dataListeners != null)
    	{
			for(IPIDataListener listener : dataListeners)
    		{
				listener.recordFetched(data, count);
    		}
    	}
    }

    private void fireBeforeFetchData()
    {
    	if( dataListeners != null)
    	{
			for(IPIDataListener listener : dataListeners)
    		{
				listener.beforeFetchData();
    		}
    	}
    }

    private void fireAfterFetchData(PIData[] data)
    {
    	if( dataListeners != null)
    	{
			for(IPIDataListener listener : dataListeners)
    		{
				listener.afterFetchData(data);
    		}
    	}
    }

	/**
	 * Adds the supplies data listener if the data listeners list is already there or
	 * it will be created and the listener will be added to it 
	 * @param listener
	 */
	public void addDataListener(IPIDataListener listener)
	{
		if( this.dataListeners == null )
		{
			this.dataListeners = Collections.synchronizedList( new ArrayList<IPIDataListener>(5) );
		}
		this.dataListeners.add( listener );
	}
	
	/**
	 * Returns the array of registered data listeners. If no listeners has been registered,
	 * <code>null</code> or a zero sized array will be returned
	 * @return IPIDataListener array
	 */
	public IPIDataListener[] getDataListeners()
	{
		IPIDataListener[] listeners = null;
		if(dataListeners != null)
		{
			listeners = dataListeners.toArray( new IPIDataListener[ dataListeners.size() ]);
		}
		return listeners;
	}
	
	/**
	 * Removes the specified data listener
	 * @param listener
	 */
	public void removeDataListener(IPIDataListener listener)
	{
		if( dataListeners != null )
		{
			this.dataListeners.remove( listener );
		}
	}
}
