// Stand-in for the host's PDU descriptor model: outlet types.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum OutletType {
	UNKNOWN
}
