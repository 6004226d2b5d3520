package com.obrerex.pi;

/**
 * Listens to the data fetched from the PI.
 */
public interface IPIDataListener 
{
    /**
     * Called before fetching the data from the PI
     */
    public void beforeFetchData();
    
    /**
     * Called after fetching the data from the PI 
     * @param data
     */
    public void afterFetchData(PIData[] data);
    
    /**
     * Called for every individual record fetched
     * @param data
     * @param index
     */
    public void recordFetched(PIData data, int index);
}
