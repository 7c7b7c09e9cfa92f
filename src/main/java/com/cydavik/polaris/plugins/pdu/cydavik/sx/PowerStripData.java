/*
 * Holds one power strip's readings and name. Each numeric field is a boxed wrapper that stays null
 * until its setter runs, and the getters return null for any unset value. Because the numeric
 * setters take primitives, a reading that has been set cannot be cleared back to null through
 * them.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

public class PowerStripData {
	
	/**
	 * Stays null until setCircuitBreakerStatus is called; once set, the value is an int.
	 */
	private Integer circuitBreakerStatus;
	private Double trueRMSCurrent;
	private Double maxDetectedCurrent;
	private Double trueRMSVoltage;
	private Double internalTemperature;
	private Double averagePower;
	private Double apparentPower;
	private String name;
	
	public PowerStripData() {
		super();
	}

	public Integer getCircuitBreakerStatus() {
		return circuitBreakerStatus;
	}

	public void setCircuitBreakerStatus(int circuitBreakerStatus) {
		this.circuitBreakerStatus = circuitBreakerStatus;
	}

	public Double getTrueRMSCurrent() {
		return trueRMSCurrent;
	}

	public void setTrueRMSCurrent(double trueRMSCurrent) {
		this.trueRMSCurrent = trueRMSCurrent;
	}

	public Double getMaxDetectedCurrent() {
		return maxDetectedCurrent;
	}

	public void setMaxDetectedCurrent(double maxDetectedCurrent) {
		this.maxDetectedCurrent = maxDetectedCurrent;
	}

	public Double getTrueRMSVoltage() {
		return trueRMSVoltage;
	}

	public void setTrueRMSVoltage(double trueRMSVoltage) {
		this.trueRMSVoltage = trueRMSVoltage;
	}

	/**
	 * The internalTemperature field is read and written through the InternalTemp accessors, not
	 * ones named after the field.
	 */
	public Double getInternalTemp() {
		return internalTemperature;
	}

	public void setInternalTemp(double internalTemperature) {
		this.internalTemperature = internalTemperature;
	}

	public Double getAveragePower() {
		return averagePower;
	}

	public void setAveragePower(double averagePower) {
		this.averagePower = averagePower;
	}

	public Double getApparentPower() {
		return apparentPower;
	}

	public void setApparentPower(double apparentPower) {
		this.apparentPower = apparentPower;
	}

	/**
	 * The name field is exposed under the PowerStripName accessors.
	 */
	public String getPowerStripName() {
		return name;
	}

	public void setPowerStripName(String name) {
		this.name = name;
	}
}
