package com.obrerex.pi;

import com.obrerex.constants.CommonConstants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the filters for one PI data query: tag, value, status, start and end time, each paired
 * with one of the CRITERIA_ codes, plus the time step and render mode.
 */
public class PIDataSearchCriteria implements Serializable {

	/**
	 * The Date setters store text in this pattern: one- or two-digit day, three-letter month in
	 * CommonConstants.DEFAULT_LOCALE, two-digit year, time to the millisecond. SimpleDateFormat is
	 * not synchronized, so one criteria object should be filled by one thread at a time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yy HH:mm:ss.SSS", CommonConstants.DEFAULT_LOCALE);

	private static final long serialVersionUID = -4770936609501407812L;

	/**
	 * Allowed values for timeStepType; the field starts at TIMESTEP_HOURS.
	 */
	public static final char TIMESTEP_YEARS = 'y';

	public static final char TIMESTEP_DAYS = 'd';

	public static final char TIMESTEP_HOURS = 'h';

	public static final char TIMESTEP_MINUTES = 'm';

	public static final char TIMESTEP_SECONDS = 's';

	/**
	 * Codes for renderDataBy; the field starts at RENDER_TYPE_DEFAULT (0).
	 */
	public static final int RENDER_TYPE_DEFAULT = 0;
	
	public static final int RENDER_TYPE_INTERPOLATION = 1;

	public static final int RENDER_TYPE_AVERAGE = 2;

	public static final int RENDER_TYPE_MEAN = 3;

	public static final int RENDER_TYPE_TOTAL = 4;

	public static final int RENDER_TYPE_MIN = 5;

	public static final int RENDER_TYPE_MAX = 6;

	public static final int RENDER_TYPE_RANGE = 7;

	public static final int RENDER_TYPE_STANDARD_DEVIATION = 8;

	/*
	 * Tag criteria
	 */

	// equals
	public static final int CRITERIA_EQUALS = 0;

	// like
	public static final int CRITERIA_LIKE = 1;

	// greater than
	public static final int CRITERIA_GREATER = 2;

	// lesser than
	public static final int CRITERIA_LESSER = 3;

	// greater than or equals
	public static final int CRITERIA_GREATER_OR_EQUALS = 4;

	// lesser than or equals
	public static final int CRITERIA_LESSER_OR_EQUALS = 5;

	// not equals
	public static final int CRITERIA_NOT_EQUALS = 6;

	// IN clause
	public static final int CRITERIA_IN = 7;

	/*
	 * End - Tag criteria
	 */

	private char timeStepType = TIMESTEP_HOURS;

	private String tag;

	private String tableName;

	private String timeStepStr;

	private int tagCriteria;

	private double value;

	/**
	 * Starts at -1, which is outside the CRITERIA_ codes. tagCriteria and the time criteria start
	 * at 0, which is CRITERIA_EQUALS.
	 */
	private int valueCriteria = -1;

	private int status;

	/**
	 * Same -1 starting value as valueCriteria.
	 */
	private int statusCriteria = -1;

	private String startTimeStr;

	private int startTimeCriteria;

	private String endTimeStr;

	private int endTimeCriteria;

	/**
	 * Number of timeStepType units in one step.
	 */
	private double timeStepInterval;

	private int renderDataBy;

	private String whereClause;

	/**
	 * Starts as true.
	 */
	private boolean checkForDigitalTags = true;

	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            The tableName to set.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return Returns the timeStepStr.
	 */
	public String getTimeStepStr() {
		return timeStepStr;
	}

	/**
	 * @param timeStepStr
	 *            The timeStepStr to set.
	 */
	public void setTimeStepStr(String timeStepStr) {
		this.timeStepStr = timeStepStr;
	}

	/**
	 * @return Returns the checkForDigitalTags.
	 */
	public boolean isCheckForDigitalTags() {
		return checkForDigitalTags;
	}

	/**
	 * @param checkForDigitalTags
	 *            The checkForDigitalTags to set.
	 */
	public void setCheckForDigitalTags(boolean checkForDigitalTags) {
		this.checkForDigitalTags = checkForDigitalTags;
	}

	/**
	 * @return Returns the renderDataBy.
	 */
	public int getRenderDataBy() {
		return renderDataBy;
	}

	/**
	 * @param renderDataBy
	 *            The renderDataBy to set.
	 */
	public void setRenderDataBy(int renderDataBy) {
		this.renderDataBy = renderDataBy;
	}

	/**
	 * @return Returns the timeStepInterval.
	 */
	public double getTimeStepInterval() {
		return timeStepInterval;
	}

	/**
	 * @param timeStepInterval
	 *            The timeStepInterval to set.
	 */
	public void setTimeStepInterval(double timeStepInterval) {
		this.timeStepInterval = timeStepInterval;
	}

	/**
	 * @return Returns the timeStepType.
	 */
	public char getTimeStepType() {
		return timeStepType;
	}

	/**
	 * @param timeStepType
	 *            The timeStepType to set.
	 */
	public void setTimeStepType(char timeStepType) {
		this.timeStepType = timeStepType;
	}

	/**
	 * Sets unit and count together, e.g. ('m', 15) for a fifteen-minute step.
	 */
	public void setTimeStep(final char timeStepType, final double timeStepInterval) {
		setTimeStepType(timeStepType);
		setTimeStepInterval(timeStepInterval);
	}

	/**
	 * Method setEndTime
	 * 
	 * 
	 * setEndTime
	 * 
	 * @param endTime
	 */
	public void setEndTime(Date endTime) {
		// A null Date makes SimpleDateFormat.format throw NullPointerException. Only the formatted
		// text is kept, so getEndTime returns a String.
		setEndTime(sdf.format(endTime));
	}

	/**
	 * Method getEndTimeCriteria
	 * 
	 * 
	 * getEndTimeCriteria
	 * 
	 * @return int
	 */
	public int getEndTimeCriteria() {
		return endTimeCriteria;
	}

	/**
	 * Method setEndTimeCriteria
	 * 
	 * 
	 * setEndTimeCriteria
	 * 
	 * @param endTimeCriteria
	 */
	public void setEndTimeCriteria(int endTimeCriteria) {
		this.endTimeCriteria = endTimeCriteria;
	}

	/**
	 * Method getEndTime
	 * 
	 * 
	 * getEndTime
	 * 
	 * @return String
	 */
	public String getEndTime() {
		// Returns the stored text, whether it was set directly or formatted from a Date.
		return endTimeStr;
	}

	/**
	 * Method setEndTime
	 * 
	 * 
	 * setEndTime
	 * 
	 * @param endTime
	 */
	public void setEndTime(String endTime) {
		this.endTimeStr = endTime;
	}

	/**
	 * Method setEndTime
	 * 
	 * 
	 * setEndTime
	 * 
	 * @param endTime
	 * @param criteria
	 */
	public void setEndTime(String endTime, int criteria) {
		setEndTime(endTime);
		setEndTimeCriteria(criteria);
	}

	/**
	 * Method setEndTime
	 * 
	 * 
	 * setEndTime
	 * 
	 * @param endTime
	 * @param endTimeCriteria
	 */
	public void setEndTime(Date endTime, int endTimeCriteria) {
		setEndTime(endTime);
		setEndTimeCriteria(endTimeCriteria);
	}

	// start time
	/**
	 * Method setStartTime
	 * 
	 * 
	 * setStartTime
	 * 
	 * @param startTime
	 */
	public void setStartTime(Date startTime) {
		// Same handling as setEndTime(Date): a null Date throws, and only the text is kept.
		setStartTime(sdf.format(startTime));
	}

	/**
	 * Method getStartTimeCriteria
	 * 
	 * 
	 * getStartTimeCriteria
	 * 
	 * @return int
	 */
	public int getStartTimeCriteria() {
		return startTimeCriteria;
	}

	/**
	 * Method setStartTimeCriteria
	 * 
	 * 
	 * setStartTimeCriteria
	 * 
	 * @param startTimeCriteria
	 */
	public void setStartTimeCriteria(int startTimeCriteria) {
		this.startTimeCriteria = startTimeCriteria;
	}

	/**
	 * Method getStartTime
	 * 
	 * 
	 * getStartTime
	 * 
	 * @return String
	 */
	public String getStartTime() {
		return startTimeStr;
	}

	/**
	 * Method setStartTime
	 * 
	 * 
	 * setStartTime
	 * 
	 * @param startTime
	 */
	public void setStartTime(String startTime) {
		this.startTimeStr = startTime;
	}

	/**
	 * Method setStartTime
	 * 
	 * 
	 * setStartTime
	 * 
	 * @param startTime
	 * @param criteria
	 */
	public void setStartTime(String startTime, int criteria) {
		setStartTime(startTime);
		setStartTimeCriteria(criteria);
	}

	/**
	 * Method setStartTime
	 * 
	 * 
	 * setStartTime
	 * 
	 * @param startTime
	 * @param startTimeCriteria
	 */
	public void setStartTime(Date startTime, int startTimeCriteria) {
		setStartTime(startTime);
		setStartTimeCriteria(startTimeCriteria);
	}

	// status
	/**
	 * Method getStatus
	 * 
	 * 
	 * getStatus
	 * 
	 * @return int
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Method setStatus
	 * 
	 * 
	 * setStatus
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Method getStatusCriteria
	 * 
	 * 
	 * getStatusCriteria
	 * 
	 * @return int
	 */
	public int getStatusCriteria() {
		return statusCriteria;
	}

	/**
	 * Method setStatusCriteria
	 * 
	 * 
	 * setStatusCriteria
	 * 
	 * @param statusCriteria
	 */
	public void setStatusCriteria(int statusCriteria) {
		this.statusCriteria = statusCriteria;
	}

	/**
	 * Method setStatus
	 * 
	 * 
	 * setStatus
	 * 
	 * @param status
	 * @param criteria
	 */
	public void setStatus(int status, int criteria) {
		setStatus(status);
		setStatusCriteria(criteria);
	}

	// tag

	/**
	 * Method getTag
	 * 
	 * 
	 * getTag
	 * 
	 * @return String
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Method setTag
	 * 
	 * 
	 * setTag
	 * 
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Method setTag
	 * 
	 * 
	 * setTag
	 * 
	 * @param tag
	 * @param tagCriteria
	 */
	public void setTag(String tag, int tagCriteria) {
		setTag(tag);
		setTagCriteria(tagCriteria);
	}

	/**
	 * Method getTagCriteria
	 * 
	 * 
	 * getTagCriteria
	 * 
	 * @return int
	 */
	public int getTagCriteria() {
		return tagCriteria;
	}

	/**
	 * Method setTagCriteria
	 * 
	 * 
	 * setTagCriteria
	 * 
	 * @param tagCriteria
	 */
	public void setTagCriteria(int tagCriteria) {
		this.tagCriteria = tagCriteria;
	}

	// value

	/**
	 * Method getValue
	 * 
	 * 
	 * getValue
	 * 
	 * @return double
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Method setValue
	 * 
	 * 
	 * setValue
	 * 
	 * @param value
	 */
	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Method setValue
	 * 
	 * 
	 * setValue
	 * 
	 * @param value
	 * @param criteria
	 */
	public void setValue(double value, int criteria) {
		setValue(value);
		setValueCriteria(criteria);
	}

	/**
	 * Method getValueCriteria
	 * 
	 * 
	 * getValueCriteria
	 * 
	 * @return int
	 */
	public int getValueCriteria() {
		return valueCriteria;
	}

	/**
	 * Method setValueCriteria
	 * 
	 * 
	 * setValueCriteria
	 * 
	 * @param valueCriteria
	 */
	public void setValueCriteria(int valueCriteria) {
		this.valueCriteria = valueCriteria;
	}

	/**
	 * @return Returns the whereClause.
	 */
	public String getWhereClause() {
		return whereClause;
	}

	/**
	 * @param whereClause The whereClause to set.
	 */
	public void setWhereClause(final String whereClause) {
		// Free-form text, kept apart from the structured criteria fields.
		this.whereClause = whereClause;
	}
}
