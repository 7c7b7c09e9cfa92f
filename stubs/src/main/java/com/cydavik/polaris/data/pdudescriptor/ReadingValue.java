// Stand-in for the host's PDU descriptor model: one meter reading.
package com.cydavik.polaris.data.pdudescriptor;

public class ReadingValue {

	private Double value;

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}
}
