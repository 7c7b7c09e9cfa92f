// Stand-in for the host's PDU descriptor model: apparent power meter.
package com.cydavik.polaris.data.pdudescriptor;

public class ApparentPowerMeter extends Meter {
}
