/*
 * Plain mutable performance attribute whose numeric fields start at 0.0 and whose name and unit
 * start as null until set. toString renders it as name=valueunit;warn;crit;min;max.
 */
package com.velvera.ssm.plugin;

public class PerfAttributeImpl implements IPerfAttribute { // NOSONAR

	private String mName = null;

	private Double mCurrentValue = 0.0;

	private Double mWarnValue = 0.0;

	private Double mCritValue = 0.0;

	private Double mMinValue = 0.0;

	private Double mMaxValue = 0.0;

	private String mUnit = null;

	public PerfAttributeImpl() {
	}

	@Override
	public void setName(final String aName) {

		this.mName = aName;
	}

	@Override
	public void setCurrentValue(final Double aVal) {

		this.mCurrentValue = aVal;
	}

	@Override
	public void setWarnValue(final Double aVal) {

		this.mWarnValue = aVal;
	}

	@Override
	public void setCritValue(final Double aVal) {

		this.mCritValue = aVal;
	}

	@Override
	public void setMinValue(final Double aVal) {

		this.mMinValue = aVal;
	}

	@Override
	public void setMaxValue(final Double aVal) {

		this.mMaxValue = aVal;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public Double getCurrentValue() {
		return mCurrentValue;
	}

	@Override
	public Double getWarnValue() {
		return mWarnValue;
	}

	@Override
	public Double getCritValue() {
		return mCritValue;
	}

	@Override
	public Double getMinValue() {
		return mMinValue;

	}

	@Override
	public Double getMaxValue() {
		return mMaxValue;
	}

	@Override
	public void setUnit(final String aUnit) {
		mUnit = aUnit;
	}

	@Override
	public String getUnit() {
		return mUnit;
	}

	/**
	 * Doubles print in Java's default form, so an entry named load with value 2 and unit % gives
	 * load=2.0%;0.0;0.0;0.0;0.0 when no thresholds are set. A null name or unit prints as the text
	 * null.
	 */
	@Override
	public String toString() { // NOSONAR

		StringBuilder sb = new StringBuilder();
		sb.append(mName).append("=");
		sb.append(mCurrentValue);
		// The unit follows the value directly with no separator, matching the way PerfDataImpl
		// splits the two apart.
		sb.append(mUnit);
		sb.append(";");

		sb.append(mWarnValue);
		sb.append(";");

		sb.append(mCritValue);
		sb.append(";");

		sb.append(mMinValue);
		sb.append(";");

		sb.append(mMaxValue);

		return sb.toString();
	}

}
