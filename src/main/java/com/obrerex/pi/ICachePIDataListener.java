package com.obrerex.pi;

/**
 * Provides a facility which uses a given key. This gived key will be used to store the data which is fectched from the PI
 */
public interface ICachePIDataListener extends IPIDataListener
{
    /**
     * Fixed key constant available to implementations. Each listener can also carry its own
     * listener key and a separate PI cache key.
     */
    public static final String DEFAULT_PI_CACHE_KEY = "$picachekey$";
    
    /**
     * Returns the listener PI cache key
     * @return
     */
    public String getListenerCacheKey();
    /**
     * Sets the listener PI cache key
     * @param cacheKey
     */
    public void setListenerCacheKey(String cacheKey);
    
    /**
     * Returns the PI cache key  
     * @return
     */
    public String getPICacheKey();
    
    /**
     * Sets the PI cache key  
     * @param cacheKey
     */
    public void setPICacheKey(String cacheKey);
}
