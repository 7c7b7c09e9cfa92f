// Stand-in for the host's PDU descriptor model: an inlet's poles.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class InletPoles {

	private List<InletPole> pole = new ArrayList<InletPole>();

	public InletPole[] getPole() {
		return pole.toArray(new InletPole[pole.size()]);
	}

	public void addPole(InletPole value) {
		pole.add(value);
	}
}
