/*
 * Every field is set through its own setter. The numbers are doubles, so an unset value, old value
 * or status reads 0.0, while an unset string or time reads null. Custom data keeps insertion
 * order, so toString lists the extra columns in the order they were added, and it shows the time
 * text in place of the Date whenever that text is set.
 */
package com.obrerex.pi;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One PI value of a tag: its time, value and status, with any other fetched columns kept as
 * custom data by column name.
 */
public class PIData implements Serializable {

	private static final long serialVersionUID = -2130514562279104413L;

	private String tag;

	private Date time;

	/**
	 * The time as its source text, kept beside the parsed Date.
	 */
	private String timeStr;

	private double value;

	private double oldValue;

	private double status;

	private String statusDescription;

	private String oldStatusDescription;

	private Map<String, Object> customData = new LinkedHashMap<String, Object>();

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getOldValue() {
		return oldValue;
	}

	public void setOldValue(double oldValue) {
		this.oldValue = oldValue;
	}

	public double getStatus() {
		return status;
	}

	public void setStatus(double status) {
		this.status = status;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public String getOldStatusDescription() {
		return oldStatusDescription;
	}

	public void setOldStatusDescription(String oldStatusDescription) {
		this.oldStatusDescription = oldStatusDescription;
	}

	/**
	 * Keeps the value of a fetched column that has no field of its own.
	 */
	public void addCustomData(String name, Object data) {
		// A repeated name replaces the earlier value but keeps that name's first position in the
		// order.
		customData.put(name, data);
	}

	public Object getCustomData(String name) {
		// Returns null both for an unknown name and for a name stored with null.
		return customData.get(name);
	}

	public String toString() {
		return "PIData[tag=" + tag + ", time=" + (timeStr != null ? timeStr : time) + ", value=" + value + ", oldValue=" + oldValue
				+ ", status=" + status + ", statusDescription=" + statusDescription + ", oldStatusDescription=" + oldStatusDescription
				+ ", customData=" + customData + "]";
	}
}
