// Stand-in for the host's PDU descriptor model: sensor states.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum SensorStateType {
	OPEN, CLOSED
}
