/*
 * Shared names for the PI SQL tables and the text fragments used to build queries against them.
 * The table groups list which tables are queried together and which carry a status column. Keyword
 * fragments carry their own spaces, so they can be concatenated directly, and the default column
 * lists and clauses are ready-made pieces of a SELECT.
 */
package com.obrerex.pi;

/**
 * Defines all the constants used in the system
 */
public interface IPIConstants
{
    public static final String TABLE_PIPOINT = "PIPOINT";
    public static final String TABLE_PICOMP = "PICOMP";
    public static final String TABLE_PISNAPSHOT = "PISNAPSHOT";
    public static final String TABLE_PIINTERP = "PIINTERP";
    public static final String TABLE_PIAVG = "PIAVG";
    public static final String TABLE_PIMEAN = "PIMEAN";
    public static final String TABLE_PITOTAL = "PITOTAL";
    public static final String TABLE_PIMIN = "PIMIN";
    public static final String TABLE_PIMAX = "PIMAX";
    public static final String TABLE_PIRANGE = "PIRANGE";
    public static final String TABLE_PISTD = "PISTD";
    
    /**
     * Covers eight of the eleven tables: PIPOINT, PISNAPSHOT and PISTD are not included.
     */
    public static final String[] ALL_TABLES = {TABLE_PICOMP, TABLE_PIINTERP, TABLE_PIAVG, TABLE_PIMEAN, TABLE_PITOTAL, TABLE_PIMIN, TABLE_PIMAX, TABLE_PIRANGE};
    /**
     * Only these two tables are listed as having a status column to select.
     */
    public static final String[] TABLES_WITH_STATUS = {TABLE_PICOMP, TABLE_PIINTERP};
    
    public static final String WILD_CHAR = "%";
    public static final String WHERE_STR = " WHERE ";
    public static final String LIKE_STR = " LIKE ";
    /**
     * These tag fragments hold a ? placeholder for a bound value rather than the tag text itself.
     */
    public static final String TAG_WHERE_LIKE_STR = "TAG LIKE ? ";
    public static final String IN_STR = " IN ";
    public static final String TAG_WHERE_IN_STR = "TAG IN  (?) ";
    public static final String TAG_EQUALS_STR = "TAG = ? ";
    public static final String AND_STR = " AND ";
    public static final String FROM_STR = " FROM ";
    public static final String NOT_EQUALS_STR = " <> ";
    public static final String EQUALS_STR = " = ";
    public static final String GREATER_STR = " > ";
    public static final String GREATER_OR_EQUALS_STR = " >= ";
    public static final String LESSER_STR = " < ";
    public static final String LESSER_OR_EQUALS_STR = " <= ";
    public static final String SELECT_STR = "SELECT ";
    public static final String TIME_STR = "TIME";
    public static final String DATE_STR = "DATE";
    public static final String TAG_STR = "TAG";
    public static final String STATUS_STR = "STATUS";
    public static final String TIMESTEP_STR = "TIMESTEP";
    public static final String VALUE_STR = "VALUE";
    
    public static final String[] PICOMP_DEFAULT_DATA_COLUMNS = { TIME_STR, VALUE_STR };
    public static final String[] PICOMP_DEFAULT_TAG_DATA_COLUMNS = { TAG_STR, TIME_STR, VALUE_STR };
    /**
     * Expands to "STATUS" = DIGSTRING(status), with the output column name quoted.
     */
    public static final String PICOMP_STATUS_COLUMN = "\"" + STATUS_STR + "\"" + EQUALS_STR + "DIGSTRING(status)";
    public static final String[] PICOMP_DEFAULT_STATUS_DATA_COLUMNS = { TAG_STR, TIME_STR, VALUE_STR, PICOMP_STATUS_COLUMN };
    /**
     * Expands to TIME = DATE('*'), with a space before and after.
     */
    public static final String DEFAULT_TIME_WHERE_CLAUSE = " " + TIME_STR + EQUALS_STR + DATE_STR +"(\'*\') ";
    public static final String METADATA_QUERY = " SELECT * FROM PIPOINT ";      
}
