/*
 * Runs Poller against the shared SX device and checks the PduDescriptor it builds for the strip on
 * port 1: the unit's name, model, operational status and proxy index, the inlet's power, current
 * and voltage readings, and each outlet's name, label and switch state. Other tests check the poll
 * status for missing credentials, no proxy and a wrong password, LOSTCOMM for strips that are off,
 * busy or unreachable, a model whose descriptor can't be read, a strip without outlets, outlets
 * whose status is missing or unknown, and the refused readings-only poll.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

import java.util.List;

import org.junit.Test;

public class PollerTest extends SxDeviceTestBase {

	/**
	 * Every poll here passes admin/secret and model PS8-16A, whichever strip the port holds.
	 */
	private static PollResults poll(int proxyIndex) {
		return new Poller().doPoll(identity(proxyIndex, "secret", "PS8-16A"));
	}

	/**
	 * Only the first reading is checked; each meter is expected to hold one.
	 */
	private static double reading(Meter meter) {
		return meter.getReadingValues().get(0).getValue();
	}

	/**
	 * A lost connection is still expected to give PollStatus Success, and the trouble shows only
	 * in the unit's operational status.
	 */
	private static void assertLostComm(PollResults results) {
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		assertEquals(OperationalStatusTypes.LOSTCOMM, results.getPduDescriptor().getUnit().getOperationalStatus());
	}

	/** The strip's name has a raw '&' and the system DB a UserSpace section that is not XML. */
	@Test
	public void pollsTheStripIntoADescriptor() {
		PollResults results = poll(1);
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		PduDescriptor descriptor = results.getPduDescriptor();
		// The system DB as written is not well-formed XML, so this only passes once that text is
		// cleaned. SXUtils has a method for each problem: removeSectionFromString with the
		// UserSpace markers drops "<a & b>", and handleXMLReservedCharacters turns "Rack 12 & UPS"
		// into "Rack 12 &amp; UPS", because "& " starts no entity; XPath then reads the name back
		// as "Rack 12 & UPS".
		assertEquals("Rack 12 & UPS", descriptor.getUnit().getName());
		assertEquals(OperationalStatusTypes.OK, descriptor.getUnit().getOperationalStatus());
		assertEquals("PS8-16A", descriptor.getUnit().getModel());
		assertEquals(1, descriptor.getUnit().getProxyIndex());

		Inlet inlet = descriptor.getInlets().getInlet().get(0);
		assertEquals("I1", inlet.getLabel());
		// The delta of 0 demands exact values: AveragePower 742.0 feeds the active power meter and
		// ApparentPower 785.9 the apparent power meter, both taken from the shared READINGS.
		assertEquals(742.0, reading(inlet.getMeters().getActivePowerMeter()), 0);
		assertEquals(785.9, reading(inlet.getMeters().getApparentPowerMeter()), 0);
		InletPole pole = inlet.getPoles().getPole()[0];
		assertEquals(LineIdentifiers.L1, pole.getLine());
		// TrueRMSCurrent 3.42 and TrueRMSVoltage 229.8 go on the single pole, line L1.
		assertEquals(3.42, reading(pole.getMeters().getCurrentMeter()), 0);
		assertEquals(229.8, reading(pole.getMeters().getVoltageMeter()), 0);

		List<Outlet> outlets = descriptor.getOutlets().getOutlet();
		// PS-A has two Outlet elements. Outlet index 0 becomes Outlet[1] in SXUtils.outlet because
		// XPath counts from 1, and the labels O1 and O2 also count from 1. Status 1 (web-01) is
		// expected as CLOSED and status 0 (db-01) as OPEN.
		assertEquals(2, outlets.size());
		assertEquals("web-01", outlets.get(0).getName());
		assertEquals("O1", outlets.get(0).getLabel());
		assertEquals(SensorStateType.CLOSED, outlets.get(0).getSensors().getSwitchStateSensor().getState());
		assertEquals("db-01", outlets.get(1).getName());
		assertEquals("O2", outlets.get(1).getLabel());
		assertEquals(SensorStateType.OPEN, outlets.get(1).getSensors().getSwitchStateSensor().getState());
	}

	@Test
	public void failsWithoutCredentialsOrProxyAndOnAWrongPassword() {
		Identity noCredentials = new Identity(IP_ADDRESS, 1, "PS8-16A", null, null);
		assertEquals(PollStatusEnum.Failed_NoCredentials, new Poller().doPoll(noCredentials).getPollStatus());
		assertEquals(PollStatusEnum.Failed_NoProxy, poll(0).getPollStatus());
		assertEquals(PollStatusEnum.Failed_InvalidCredentials,
				new Poller().doPoll(identity(1, "wrong", "PS8-16A")).getPollStatus());
	}

	@Test
	public void reportsLostCommWhenTheDeviceIsUnreachableOrTheStripOffOrBusy() throws Exception {
		// PS-E on port 5 has Status 1, which is OFF_OR_UNAVAILABLE by ordinal, and PS-F on port 6
		// has 2, which is WORKING_BUT_BUSY; both are expected as LOSTCOMM, as is port 1 once the
		// device is stopped.
		assertLostComm(poll(5));
		assertLostComm(poll(6));
		device.stop();
		try {
			assertLostComm(poll(1));
		} finally {
			device.start();
		}
	}

	/** Unreadable.xml (test resources) has no Unit, so the descriptor factory gives no descriptor for it. */
	@Test
	public void failsWhenTheModelsDescriptorCannotBeRead() throws Exception {
		Identity identity = identity(1, "secret", "Unreadable");
		assertEquals(PollStatusEnum.Failed, new Poller().doPoll(identity).getPollStatus());
		// Even with the device stopped, the result is expected to be Failed, not LOSTCOMM, when
		// the model's descriptor can't be read.
		device.stop();
		try {
			assertEquals(PollStatusEnum.Failed, new Poller().doPoll(identity).getPollStatus());
		} finally {
			device.start();
		}
	}

	@Test
	public void pollsAStripWithoutOutlets() {
		// PS-D has no Outlet children, so the XPath count in getPowerStripOutletCount gives 0; the
		// descriptor is then expected to have no Outlets object at all, rather than an empty one.
		PollResults results = poll(4);
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		assertEquals(OperationalStatusTypes.OK, results.getPduDescriptor().getUnit().getOperationalStatus());
		assertNull(results.getPduDescriptor().getOutlets());
	}

	@Test
	public void leavesAnOutletWithoutStatusUnsensedAndMarksAnUnknownOneUnavailable() {
		// PS-C's first outlet has no Status attribute: XPath gives "" and integerOrNull turns that
		// into null, and no sensor is expected. The second outlet has Status 7, which is neither
		// of PS-A's 0 and 1, and is expected to give a sensor that is unavailable and has no
		// state.
		List<Outlet> outlets = poll(3).getPduDescriptor().getOutlets().getOutlet();
		assertNull(outlets.get(0).getSensors().getSwitchStateSensor());
		assertFalse(outlets.get(1).getSensors().getSwitchStateSensor().isAvailable());
		assertNull(outlets.get(1).getSensors().getSwitchStateSensor().getState());
	}

	@Test
	public void refusesReadingsOnlyPolls() {
		// Readings-only polls are expected to give null instead of results.
		assertNull(new Poller().doReadingsOnlyPoll(identity(1, "secret", "PS8-16A")));
	}
}
