// Stand-in for the host's PDU descriptor model: a meter and its readings.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Meter {

	private boolean available;
	private int decimalDigits;
	private List<ReadingValue> readingValues = new ArrayList<ReadingValue>();

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	public List<ReadingValue> getReadingValues() {
		return readingValues;
	}

	public void addReadingValues(ReadingValue value) {
		readingValues.add(value);
	}
}
