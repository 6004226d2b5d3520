/*
 * Holds the tag names, the snapshot flag and the database access that tag inputs share. initialize
 * only stores the DBAccess, which subclasses then use to load metadata and build queries. getQuery
 * returns null for every name here.
 */
package com.obrerex.pi;

import com.obrerex.dbutils.DBAccess;

public class PITagInput implements ITagInput {

	private static final long serialVersionUID = -7346855955550999774L;

	private String[] tags;

	private boolean useSnapshot;

	/**
	 * Null until initialize is called.
	 */
	protected DBAccess dbAccess;

	/**
	 * Constructor
	 */
	public PITagInput() {
		super();
	}

	/**
	 * Method initialize
	 * @param dbAccess
	 */
	public void initialize(DBAccess dbAccess) {
		this.dbAccess = dbAccess;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public boolean isUseSnapshot() {
		return useSnapshot;
	}

	public void setUseSnapshot(boolean useSnapshot) {
		this.useSnapshot = useSnapshot;
	}

	/**
	 * Method getQuery
	 * @param qName
	 * @return String
	 */
	public String getQuery(final String qName) {
		return null;
	}
}
