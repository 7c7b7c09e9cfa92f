// Stand-in for the host's PDU descriptor model: voltage meter.
package com.cydavik.polaris.data.pdudescriptor;

public class VoltageMeter extends Meter {
}
