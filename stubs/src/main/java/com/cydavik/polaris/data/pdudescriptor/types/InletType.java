// Stand-in for the host's PDU descriptor model: inlet types.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum InletType {
	UNKNOWN
}
