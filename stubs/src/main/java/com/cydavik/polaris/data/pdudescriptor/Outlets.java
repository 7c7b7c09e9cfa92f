// Stand-in for the host's PDU descriptor model: the list of outlets.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Outlets {

	private List<Outlet> outlet = new ArrayList<Outlet>();

	public List<Outlet> getOutlet() {
		return outlet;
	}

	public void addOutlet(Outlet value) {
		outlet.add(value);
	}
}
