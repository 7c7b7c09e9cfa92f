// Stand-in for the host's PDU descriptor model: operational states.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum OperationalStatusTypes {
	OK, UNKNOWN, NOPROXY, NOAUTH, INVCRED, LOSTCOMM
}
