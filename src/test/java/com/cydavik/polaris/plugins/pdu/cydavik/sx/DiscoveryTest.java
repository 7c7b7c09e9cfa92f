/*
 * Runs Discovery against the SX device shared through SxDeviceTestBase and checks the status,
 * success flag, model and operational status it reports for each case: a strip on a port, no
 * proxy, missing or wrong credentials, an empty port, a device that is not a power strip, a target
 * that reports another device type, and a stopped device. The last test compares open file
 * descriptors before and after a run to catch sockets left open.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.lang.management.ManagementFactory;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

public class DiscoveryTest extends SxDeviceTestBase {

	/**
	 * A new Discovery is made for each call, with null as its second argument.
	 */
	private static DiscoverResults discover(Identity identity) {
		return new Discovery().discover(identity, null);
	}

	/**
	 * Each failure must match both the discover status and the unit's operational status, and
	 * isSuccess must be false.
	 */
	private static void assertFailed(DiscoverStatusEnum status, OperationalStatusTypes operationalStatus,
			DiscoverResults results) {
		assertEquals(status, results.getStatus());
		assertFalse(results.isSuccess());
		assertEquals(operationalStatus, results.getOperationalStatus());
	}

	@Test
	public void findsThePowerStripOnAPortAndItsModel() {
		// The identity has no model, so the expected PS8-16A can only come from the Model
		// attribute of PS-A, the device on port 1.
		DiscoverResults results = discover(identity(1, "secret", null));
		assertEquals(DiscoverStatusEnum.Success, results.getStatus());
		assertTrue(results.isSuccess());
		assertEquals("PS8-16A", results.getModelName());
		assertEquals(OperationalStatusTypes.OK, results.getOperationalStatus());
	}

	@Test
	public void refusesAMissingProxyOrCredentialsAndAWrongPassword() {
		// With index 0 the result is expected to be NoProxy, a null user and password give NOAUTH,
		// and "wrong" is not the password written into device.properties.
		assertFailed(DiscoverStatusEnum.Failed_NoProxy, OperationalStatusTypes.NOPROXY, discover(identity(0, "secret", null)));
		assertFailed(DiscoverStatusEnum.Failed, OperationalStatusTypes.NOAUTH,
				discover(new Identity(IP_ADDRESS, 1, null, null, null)));
		assertFailed(DiscoverStatusEnum.Failed_InvalidCredentials, OperationalStatusTypes.INVCRED,
				discover(identity(1, "wrong", null)));
	}

	@Test
	public void failsOnAnEmptyPortAndOnADeviceThatIsNoPowerStrip() {
		// Port 7 has no Port element, and port 2 holds KVM-B, whose Type is KVM rather than
		// PowerStrip; in both cases the unit stays OK, unlike the UNKNOWN expected when the target
		// itself fails.
		assertFailed(DiscoverStatusEnum.Failed, OperationalStatusTypes.OK, discover(identity(7, "secret", null)));
		assertFailed(DiscoverStatusEnum.Failed, OperationalStatusTypes.OK, discover(identity(2, "secret", null)));
	}

	@Test
	public void failsWhenTheTargetIsNoSxOrDoesNotAnswer() throws Exception {
		// Rewriting device.properties changes the type the device reports. The finally block
		// writes SX back, because the later tests in this class share the same device.
		writeDeviceType("KVM");
		try {
			assertFailed(DiscoverStatusEnum.Failed, OperationalStatusTypes.UNKNOWN, discover(identity(1, "secret", null)));
		} finally {
			writeDeviceType("SX");
		}
		// The shared device is stopped so that nothing answers, and it is restarted in finally so
		// that later tests can still reach it.
		device.stop();
		try {
			assertFailed(DiscoverStatusEnum.Failed, OperationalStatusTypes.UNKNOWN, discover(identity(1, "secret", null)));
		} finally {
			device.start();
		}
	}

	@Test
	public void closesItsUdpSocket() {
		// The cast needs a JVM whose bean is the com.sun.management Unix variant; on any other
		// platform it throws ClassCastException.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// The first run is left out of the count, so that anything opened only on first use is not
		// mistaken for a leak; the second run must leave the count unchanged.
		discover(identity(0, "secret", null));
		long openFiles = os.getOpenFileDescriptorCount();
		discover(identity(0, "secret", null));
		assertEquals(openFiles, os.getOpenFileDescriptorCount());
	}
}
