package com.obrerex.pi;

/**
 * Provides a way to implement how we should load the data from the PI
 */
public interface IDataLoader
{
    /**
     * Returns which PI table to use to fetch the data
     * @return
     */
    public String getPITableName();

    /**
     * Loads all the records what meets the given criteria
     * @param searchCriteria
     * @return
     */
    public PIData[] fetchData(PIDataSearchCriteria searchCriteria);
}
