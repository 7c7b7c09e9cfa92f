// Stand-in for the host's PDU descriptor model: current meter.
package com.cydavik.polaris.data.pdudescriptor;

public class CurrentMeter extends Meter {
}
