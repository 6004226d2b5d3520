/*
 * Turns a list of tag names into one or more SQL queries, each selecting the configured columns
 * for up to groupSize tags. initialize stores the DBAccess, expands the tags into metadata through
 * PITagMetaDataLoader, drops any tag that isFilterTag rejects, and cuts the kept tags into groups,
 * storing one query per group in groupedQueries. Subclasses shape the query through getColumns,
 * getTableName, getTimeClause and isFilterTag, and the snapshot flag picks the table and whether a
 * time condition is added.
 */
package com.obrerex.pi;

import com.obrerex.dbutils.DBAccess;
import com.obrerex.util.Logger;
import com.obrerex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PITagGroupInput extends PITagInput implements ITagGroupInput {

	private static final int DEFAULT_GROUP_SIZE = 300;

	private static final long serialVersionUID = 1389401767463003860L;

	/**
	 * Must be positive, because initialize takes the kept count modulo this value.
	 */
	private int groupSize = DEFAULT_GROUP_SIZE;

	/**
	 * Stays null until initialize has run.
	 */
	private String[] groupedQueries = null;

	public int getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}

	public void setGroupedQueries(String[] groupedQueries) {
		this.groupedQueries = groupedQueries;
	}

	public String[] getGroupedQueries() {
		return groupedQueries;
	}

	/**
	 * Method initialize
	 * @param dbAccess
	 */
	@Override
	public void initialize(DBAccess dbAccess) {
		super.initialize(dbAccess);
		if (Logger.isInfoEnabled(PITagGroupInput.class)) {
			Logger.info("Before loading the metadata ", PITagGroupInput.class);
		}
		PITagMetaDataLoader metaDataLoader = new PITagMetaDataLoader(dbAccess);

		// With true, only names containing '*' or '%' are queried; plain names come back as
		// entries holding just the tag.
		List piTagMetaDataList = metaDataLoader.getMetaData(getTags(), isFetchMetadataOnlyForWildCardTags());
		int count = piTagMetaDataList == null ? 0 : piTagMetaDataList.size();
		int groupCount = 0;
		List tags = new ArrayList();

		List groupedQueries = new ArrayList();

		String groupQuery = null;
		for (int i = 0; i < count; i++) {
			PITagMetaData piTagMetaData = (PITagMetaData) piTagMetaDataList.get(i);
			// Filtered tags do not count toward the group and are left out of every query.
			if (!isFilterTag(piTagMetaData)) {
				groupCount++;
				tags.add(piTagMetaData.getTag());
			}
			// a full group is turned into one query
			if (groupCount % getGroupSize() == 0) {
				groupCount = 0;
				groupQuery = buildQuery(tags);
				if (groupQuery != null) {
					groupedQueries.add(groupQuery);
				}
				tags.clear();
			}
		}

		// Emits the remaining partial group of kept tags.
		if (!tags.isEmpty()) {
			groupQuery = buildQuery(tags);
			if (groupQuery != null) {
				groupedQueries.add(groupQuery);
			}
		}

		if (Logger.isInfoEnabled(PITagGroupInput.class)) {
			Logger.info("Total no of tag groups = [" + (groupedQueries == null ? 0 : groupedQueries.size()) + "]", PITagGroupInput.class);
		}
		// Stored as an array in the order the groups were built; it is empty when no tag was kept.
		setGroupedQueries((String[]) groupedQueries.toArray(new String[groupedQueries.size()]));
	}

	/**
	 * Method isFetchMetadataOnlyForWildCardTags
	 * @return boolean
	 */
	protected boolean isFetchMetadataOnlyForWildCardTags() {
		return true;
	}

	/**
	 * Method buildQuery
	 * @param tags
	 * @return String
	 */
	protected String buildQuery(List<String> tags) {
		StringBuffer queryBuffer = new StringBuffer();

		int tagCount = tags == null ? 0 : tags.size();

		if (tagCount > 0) {
			queryBuffer.append(IPIConstants.SELECT_STR);

			String[] columns = getColumns();
			// Falls back to the default columns when a subclass returns null.
			if (columns == null) {
				columns = IPIConstants.PICOMP_DEFAULT_STATUS_DATA_COLUMNS;
			}

			for (int i = 0; i < columns.length; i++) {
				if (i != 0) {
					queryBuffer.append(',');
				}
				queryBuffer.append(columns[i]);
			}
			queryBuffer.append(IPIConstants.FROM_STR);
			queryBuffer.append(getTableName());

			queryBuffer.append(IPIConstants.WHERE_STR);

			String timeClause = getTimeClause();
			// Snapshot reads have no time clause, so the query goes straight to the tag IN list.
			if (!StringUtils.isNull(timeClause)) {
				queryBuffer.append(timeClause);
				queryBuffer.append(IPIConstants.AND_STR);
			}

			queryBuffer.append(IPIConstants.TAG_STR);

			queryBuffer.append(IPIConstants.IN_STR);

			queryBuffer.append('(');

			for (int i = 0; i < tagCount; i++) {
				if (i != 0) {
					queryBuffer.append(',');
				}
				queryBuffer.append('\'');
				// Single quotes are doubled so a tag such as A'B becomes 'A''B' inside the
				// literal; a null entry becomes the text null.
				queryBuffer.append(String.valueOf(tags.get(i)).replace("'", "''"));
				queryBuffer.append('\'');
			}
			queryBuffer.append(')');
		} else {
			return null;
		}
		return queryBuffer.toString();
	}

	/**
	 * Method getTimeClause
	 * @return String
	 */
	protected String getTimeClause() {
		String timeClause = null;
		if (!isUseSnapshot()) {
			timeClause = IPIConstants.DEFAULT_TIME_WHERE_CLAUSE;
		}
		return timeClause;

	}

	/**
	 * Method getTableName
	 * @return String
	 */
	protected String getTableName() {
		String tableName = null;
		if (isUseSnapshot()) {
			tableName = IPIConstants.TABLE_PISNAPSHOT;
		} else {
			tableName = IPIConstants.TABLE_PICOMP;
		}
		return tableName;
	}

	/**
	 * Method getColumns
	 * @return String[]
	 */
	protected String[] getColumns() {
		return IPIConstants.PICOMP_DEFAULT_STATUS_DATA_COLUMNS;
	}

	/**
	 * Method isFilterTag
	 * @param tag
	 * @return boolean
	 */
	protected boolean isFilterTag(PITagMetaData tag) {
		// Keeps every tag; override to leave some out of the grouped queries.
		return false;
	}

}
