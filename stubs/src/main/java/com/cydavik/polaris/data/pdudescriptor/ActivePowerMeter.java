// Stand-in for the host's PDU descriptor model: active power meter.
package com.cydavik.polaris.data.pdudescriptor;

public class ActivePowerMeter extends Meter {
}
