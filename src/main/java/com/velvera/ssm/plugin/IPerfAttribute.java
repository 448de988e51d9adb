/*
 * Accessors for one performance-data entry: a name, a current value, warning and critical
 * thresholds, a minimum and a maximum as Double, and a unit string.
 */
package com.velvera.ssm.plugin;

public interface IPerfAttribute {

	void setName(final String name);

	void setCurrentValue(final Double d);

	void setWarnValue(final Double d);

	void setCritValue(final Double d);

	void setMinValue(final Double d);

	void setMaxValue(final Double d);

	void setUnit(final String str);

	String getName();

	Double getCurrentValue();

	Double getWarnValue();

	Double getCritValue();

	Double getMinValue();

	Double getMaxValue();

	String getUnit();
}
