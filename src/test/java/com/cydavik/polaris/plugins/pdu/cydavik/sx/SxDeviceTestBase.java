/*
 * Writes an SX data folder into a temporary folder once per test class: the device type and login,
 * the system database, and one readings file per power strip. It then starts a device on that
 * folder, and the subclasses share it through the static device field. Tests may stop the device
 * or rewrite its type between checks, provided they put it back. identity builds the Identity
 * every test uses, on the loopback address with user admin.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import standin.SxDeviceStandIn;

/**
 * Starts the SX device stand-in for one test class, on a data folder written here: power strips on
 * ports 1 (outlets on and off), 3 (an outlet without a status, one with an unknown status) and 4
 * (no outlets), a KVM on port 2, strips that are off on port 5 and busy on port 6, nothing on 7.
 */
public abstract class SxDeviceTestBase {

	/**
	 * The loopback address keeps discovery and RDM traffic on this machine, and getHostAddress
	 * gives the textual IP that Identity takes.
	 */
	protected static final String IP_ADDRESS = InetAddress.getLoopbackAddress().getHostAddress();

	/**
	 * Each Port maps an Index to a DeviceID, and each Device's Status is a DeviceStatus ordinal: 0
	 * working, 1 off, 2 busy. The raw '&' in PS-A's Name and the text inside UserSpace make a
	 * plain XML parse of this string fail.
	 */
	private static final String SYSTEM_DB = "<SystemDB>\n<Ports>"
			+ "<Port Index=\"1\" DeviceID=\"PS-A\"/><Port Index=\"2\" DeviceID=\"KVM-B\"/>"
			+ "<Port Index=\"3\" DeviceID=\"PS-C\"/><Port Index=\"4\" DeviceID=\"PS-D\"/>"
			+ "<Port Index=\"5\" DeviceID=\"PS-E\"/><Port Index=\"6\" DeviceID=\"PS-F\"/></Ports>\n<Devices>\n"
			+ "<Device ID=\"PS-A\" Type=\"PowerStrip\" Model=\"PS8-16A\" Name=\"Rack 12 & UPS\" Status=\"0\">\n"
			+ "<Outlet ID=\"PS-A.1\" Name=\"web-01\" Status=\"1\"/>\n<Outlet ID=\"PS-A.2\" Name=\"db-01\" Status=\"0\"/>\n</Device>\n"
			+ "<Device ID=\"KVM-B\" Type=\"KVM\" Model=\"K1\" Name=\"console\" Status=\"0\"/>\n"
			+ "<Device ID=\"PS-C\" Type=\"PowerStrip\" Model=\"PS4-10A\" Name=\"bench\" Status=\"0\">\n"
			+ "<Outlet ID=\"PS-C.1\" Name=\"spare\"/>\n<Outlet ID=\"PS-C.2\" Name=\"psu\" Status=\"7\"/>\n</Device>\n"
			+ "<Device ID=\"PS-D\" Type=\"PowerStrip\" Model=\"PS0\" Name=\"bare\" Status=\"0\"/>\n"
			+ "<Device ID=\"PS-E\" Type=\"PowerStrip\" Model=\"PS0\" Name=\"off\" Status=\"1\"/>\n"
			+ "<Device ID=\"PS-F\" Type=\"PowerStrip\" Model=\"PS0\" Name=\"busy\" Status=\"2\"/>\n"
			+ "</Devices>\n<UserSpace>notes, not XML: <a & b></UserSpace>\n</SystemDB>\n";
	/**
	 * Every strip shares these key=value readings, which are the source of the numbers PollerTest
	 * expects.
	 */
	private static final String READINGS = "CircuitBreakerStatus=1\nTrueRMSCurrent=3.42\nMaximumDetectedCurrent=5.1\n"
			+ "TrueRMSVoltage=229.8\nInternalTemperature=31.5\nAveragePower=742.0\nApparentPower=785.9\n";

	@ClassRule
	public static final TemporaryFolder DATA = new TemporaryFolder();

	/**
	 * Static and shared by every test in a class, so a test that stops the device must start it
	 * again, as the finally blocks do, or later tests find nothing listening.
	 */
	protected static SxDeviceStandIn device;

	@BeforeClass
	public static void startDevice() throws IOException {
		writeDeviceType("SX");
		write("systemdb.xml", SYSTEM_DB);
		// Readings files are named after the DeviceIDs of the strips only; KVM-B gets none.
		for (String powerStrip : new String[] { "PS-A", "PS-C", "PS-D", "PS-E", "PS-F" }) {
			write(powerStrip + ".properties", READINGS);
		}
		// Every file is written before the device is created and started.
		device = new SxDeviceStandIn(DATA.getRoot());
		device.start();
	}

	@AfterClass
	public static void stopDevice() throws Exception {
		device.stop();
	}

	/**
	 * The whole file is rewritten, so the login lines are written again along with the new type;
	 * they must match the admin user and "secret" password that the tests pass.
	 */
	protected static void writeDeviceType(String type) throws IOException {
		write("device.properties", "type=" + type + "\nuser=admin\npassword=secret\n");
	}

	private static void write(String fileName, String text) throws IOException {
		// Files.write truncates an existing file, so a rewrite replaces the earlier contents
		// rather than adding to them.
		Files.write(new File(DATA.getRoot(), fileName).toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * The user is always admin. The password and model vary per test, and a null model is passed
	 * through as it is.
	 */
	protected static Identity identity(int proxyIndex, String password, String model) {
		return new Identity(IP_ADDRESS, proxyIndex, model, "admin", password);
	}
}
