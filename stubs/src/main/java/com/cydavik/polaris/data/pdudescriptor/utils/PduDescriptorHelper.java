// Stand-in for the host's PDU descriptor helpers.
package com.cydavik.polaris.data.pdudescriptor.utils;

import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;

public class PduDescriptorHelper {

	/** A new inlet pole on line L<circuitNode>. */
	public static InletPole createInletPole(int circuitNode) {
		InletPole pole = new InletPole();
		pole.setLine(LineIdentifiers.valueOf("L" + circuitNode));
		return pole;
	}
}
