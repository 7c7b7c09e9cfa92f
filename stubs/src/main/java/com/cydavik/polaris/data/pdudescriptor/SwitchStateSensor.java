// Stand-in for the host's PDU descriptor model: an outlet's switch state sensor.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;

public class SwitchStateSensor {

	private SensorStateType state;
	private boolean available;

	public SensorStateType getState() {
		return state;
	}

	public void setState(SensorStateType state) {
		this.state = state;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
