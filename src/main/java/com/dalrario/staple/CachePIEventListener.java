/*
 * Keeps the latest PIData for each tag in a synchronized map held by CacheController under a fixed
 * key. getInstance lazily builds one shared listener; incoming events fill the map and getPIData
 * reads it.
 */
package com.dalrario.staple;

import com.obrerex.pi.PIData;
import com.dalrario.cache.CacheController;
import com.dalrario.cache.ICacheConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CachePIEventListener extends BasePIEventListener implements ICacheConstants {
	
	private static volatile CachePIEventListener instance = null;

	public CachePIEventListener() {
			// Stores a new empty synchronized map under the cache key each time an instance is built.
			CacheController.getInstance().storeObject("$/pojo/cachestaplepidata$", Collections.synchronizedMap(new HashMap<String,PIData>()));
	}
	
	public Map<String,PIData> getPIDataMap() {
		return (Map<String,PIData>) CacheController.getInstance().findObject("$/pojo/cachestaplepidata$");
	}
	
	/**
	 * Synchronized together with the volatile field so that concurrent first calls to getInstance
	 * build only one instance.
	 */
	private static synchronized void initializeInstance() {
		if (instance == null) {
			instance = new CachePIEventListener();
		}
	}

	public static CachePIEventListener getInstance() {
		if (instance == null) {
			initializeInstance();
		}
		return instance;
	}


	@Override
	protected void onPIDataChange(PIData piEvent) {
		if(piEvent !=null){
			// A later event for the same tag replaces the earlier one; null events from failed
			// parsing are skipped.
			getPIDataMap().put(piEvent.getTag(), piEvent);
		}

	}
	
	/**
	 * Method to find latest cached PIData for given tag
	 */
	public PIData getPIData(String pointName){
		PIData pidata = null;
		
		Map<String,PIData> piDataMap = getPIDataMap();
		
		if(piDataMap !=null) {
			pidata = piDataMap.get(pointName);
		}
		return pidata;
		
	}
	
	

}
