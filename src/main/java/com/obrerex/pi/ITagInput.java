package com.obrerex.pi;

import com.obrerex.dbutils.DBAccess;

import java.io.Serializable;

/**
 * An interface which constructs the query which should return the records from database for the given tags with the given time range
 */

public interface ITagInput extends Serializable
{
    /**
     * Used to initialize this object with the given DBAccess
     * @param dbAccess
     */
    public void initialize(DBAccess dbAccess);

    /**
     * Sets the tags which should be used to construct the query 
     * @param tags
     */
    public void setTags(String[] tags);

    /**
     * Returns the tags which has been set with this object
     * @return
     */
    public String[] getTags();

    /**
     * Returns whether PISNAPSHOT table query will be used or not
     * @return
     */
    public boolean isUseSnapshot();

    /**
     * Sets should the PISNAPSHOT table query will be used or not
     * @param b
     */
    public void setUseSnapshot(boolean b);

    /**
     * Creates and returns the fully formatted PI query without time selection
     * @param tableName
     * @return
     */
    public String getQuery(String tableName);
}
