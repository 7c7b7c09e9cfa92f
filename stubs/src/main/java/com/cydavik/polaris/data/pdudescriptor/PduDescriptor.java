// Stand-in for the host's PDU descriptor model: the descriptor of one PDU.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.Date;

public class PduDescriptor {

	private Unit unit;
	private Inlets inlets;
	private Outlets outlets;
	private Date pollTime;

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public Inlets getInlets() {
		return inlets;
	}

	public void setInlets(Inlets inlets) {
		this.inlets = inlets;
	}

	public Outlets getOutlets() {
		return outlets;
	}

	public void setOutlets(Outlets outlets) {
		this.outlets = outlets;
	}

	public void setPollTime(Date pollTime) {
		this.pollTime = pollTime;
	}
}
