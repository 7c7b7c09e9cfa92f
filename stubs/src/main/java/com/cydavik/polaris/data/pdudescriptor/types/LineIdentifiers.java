// Stand-in for the host's PDU descriptor model: line identifiers.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum LineIdentifiers {
	L1, L2, L3
}
