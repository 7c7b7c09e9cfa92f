package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.PowerService;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * SX constants, the RDM session helpers and the look-ups in the SX's system database and power
 * strip status.
 */
public class SXUtils {

	/** The SX's one port: UDP for discovery, TCP for RDM sessions. */
	public static final int SX_DISCOVERY_PORT = 7911;
	/**
	 * The number of retries is declared here, but how it is applied isn't set in this class.
	 */
	public static final int UDP_RETRIES = 3;
	public static final int socketConnectionTimeout = 3000;
	public static final int socketReadTimeout = 10000;

	public static final String SX_DEVICE_TYPE = "SX";
	public static final String SX_ATTACHED_DEVICE_TYPE = "PowerStrip";
	public static final String CSC_INVALID_CRED_MSG = "Invalid user name or password";
	public static final String USERSPACE_START = "<UserSpace>";
	public static final String USERSPACE_END = "</UserSpace>";
	public static final String PDU_DEFAULT_MODEL_NAME = "DefaultPowerStrip";

	/** State of a device on an SX port; the system database's Status number is the ordinal. */
	public enum DeviceStatus {
		/**
		 * Order matters because the Status number is the ordinal: Status="2" reads as
		 * WORKING_BUT_BUSY, so adding or moving a constant changes what every stored number means.
		 */
		WORKING, OFF_OR_UNAVAILABLE, WORKING_BUT_BUSY
	}

	/** The discovery request; the caller sets the address and port. */
	public static DatagramPacket getSXDiscoveryRequestPacket() throws UnknownHostException {
		// The payload is exactly the 15 US-ASCII bytes of the tag, with no terminator or newline.
		byte[] request = "<CSC_Discover/>".getBytes(Charset.forName("US-ASCII"));
		return new DatagramPacket(request, request.length);
	}

	/** The string value of the XPath query on the XML text. */
	public static String runXpathQuery(String query, String xml) throws XPathExpressionException {
		// A path that matches nothing gives "" rather than null, and XML that can't be parsed
		// throws XPathExpressionException just as a bad query does. A new XPath is made on each
		// call, so none is shared between threads.
		return XPathFactory.newInstance().newXPath().evaluate(query, new InputSource(new StringReader(xml)));
	}

	/** Opens an RDM session and logs in. */
	public static Connection getRDMConnection(String ipAddress, int port, String userName, String password,
			int connectTimeout, int readTimeout) throws IOException {
		return new Connection(ipAddress, port, userName, password, connectTimeout, readTimeout);
	}

	public static DatabaseService getDatabaseService(Connection rdmConnection) {
		// A null connection gives a null service instead of throwing.
		return rdmConnection == null ? null : new DatabaseService(rdmConnection);
	}

	public static PowerService getPowerService(Connection rdmConnection) {
		return rdmConnection == null ? null : new PowerService(rdmConnection);
	}

	/** The text of the database named system, or null where it can't be read. */
	public static String getSystemDB(Connection rdmConnection, DatabaseService dbService) {
		try {
			// A closed connection gives null without sending a request. A read failure is logged
			// and also gives null, so a caller can't tell the two cases apart.
			return rdmConnection == null || dbService == null || rdmConnection.isClosed() ? null
					: dbService.getDatabase("system");
		} catch (IOException e) {
			ThreadLogger.getLogger(SXUtils.class).info("getSystemDB: " + e.getMessage());
			return null;
		}
	}

	public static void closeRDMConnection(Connection rdmConnection) {
		if (rdmConnection != null) {
			rdmConnection.close();
		}
	}

	/** s without the part from start through end. */
	public static String removeSectionFromString(String s, String start, String end) {
		int startIndex = s.indexOf(start);
		// end is looked for only after start, so an end that comes before start is ignored.
		int endIndex = startIndex < 0 ? -1 : s.indexOf(end, startIndex);
		// With no start, or no end after it, s is returned unchanged. Only the first section is
		// removed: "a<UserSpace>x</UserSpace>b" gives "ab".
		if (endIndex < 0) {
			return s;
		}
		return s.substring(0, startIndex) + s.substring(endIndex + end.length());
	}

	/** Escapes each raw '&' that starts no entity. */
	public static String handleXMLReservedCharacters(String s) {
		// Only '&' is changed. "A & B &amp; C" gives "A &amp; B &amp; C", and "&#38;" and "&#x26;"
		// stay as they are. '<' and '>' are not touched.
		return s.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
	}

	public static String getPowerStripID(String systemDB, int proxyIndex) {
		// A port with no Port element gives "", not null; null comes only from a query that
		// failed.
		return queryOrNull("/SystemDB/Ports/Port[@Index='" + proxyIndex + "']/@DeviceID", systemDB);
	}

	public static String getAttachedDeviceType(String systemDB, String deviceID) {
		return queryOrNull(device(deviceID) + "/@Type", systemDB);
	}

	public static String getAttachedDeviceModelName(String systemDB, String deviceID) {
		return queryOrNull(device(deviceID) + "/@Model", systemDB);
	}

	public static String getPowerStripName(String systemDB, String deviceID) {
		return queryOrNull(device(deviceID) + "/@Name", systemDB);
	}

	/** The device's status, or null where it has none that is known. */
	public static DeviceStatus getAttachedDeviceStatus(String systemDB, String deviceID) {
		Integer status = integerOrNull(queryOrNull(device(deviceID) + "/@Status", systemDB));
		// A missing or non-numeric Status gives null, and so does one outside 0..2, such as 7.
		if (status == null || status < 0 || status >= DeviceStatus.values().length) {
			return null;
		}
		return DeviceStatus.values()[status];
	}

	public static int getPowerStripOutletCount(String systemDB, String deviceID) {
		// count() gives a whole number with no decimal point, such as "2", so Integer.valueOf can
		// read it. A failed query reads as 0 outlets.
		Integer count = integerOrNull(queryOrNull("count(" + device(deviceID) + "/Outlet)", systemDB));
		return count == null ? 0 : count;
	}

	public static String getPowerStripOutletID(String systemDB, String deviceID, int outletIndex) {
		return queryOrNull(outlet(deviceID, outletIndex) + "/@ID", systemDB);
	}

	public static String getPowerStripOutletName(String systemDB, String deviceID, int outletIndex) {
		return queryOrNull(outlet(deviceID, outletIndex) + "/@Name", systemDB);
	}

	/** The outlet's status, or null where it has none. */
	public static Integer getPowerStripOutletStatus(String systemDB, String deviceID, int outletIndex) {
		return integerOrNull(queryOrNull(outlet(deviceID, outletIndex) + "/@Status", systemDB));
	}

	public static int getPowerStripOutletBreakerStatus(String powerStripStatus) {
		// The reading is cut toward zero: 1.0 gives 1 and 1.9 gives 1.
		return (int) reading(powerStripStatus, "CircuitBreakerStatus");
	}

	public static double getPowerStripTrueRMSCurrent(String powerStripStatus) {
		return reading(powerStripStatus, "TrueRMSCurrent");
	}

	public static double getPowerStripMaximumDetectedCurrent(String powerStripStatus) {
		return reading(powerStripStatus, "MaximumDetectedCurrent");
	}

	public static double getPowerStripTrueRMSVoltage(String powerStripStatus) {
		return reading(powerStripStatus, "TrueRMSVoltage");
	}

	public static double getPowerStripInternalTemp(String powerStripStatus) {
		return reading(powerStripStatus, "InternalTemperature");
	}

	public static double getPowerStripAveragePower(String powerStripStatus) {
		return reading(powerStripStatus, "AveragePower");
	}

	public static double getPowerStripApparentPower(String powerStripStatus) {
		return reading(powerStripStatus, "ApparentPower");
	}

	private static String device(String deviceID) {
		// The ID is placed between single quotes. An ID that holds a ' makes the query invalid, so
		// the look-ups give null, or 0 for the outlet count.
		return "/SystemDB/Devices/Device[@ID='" + deviceID + "']";
	}

	private static String outlet(String deviceID, int outletIndex) {
		// outletIndex counts from 0 but XPath positions count from 1, so outletIndex 0 selects
		// Outlet[1].
		return device(deviceID) + "/Outlet[" + (outletIndex + 1) + "]";
	}

	/** The query's value, or null where the XML can't be read. */
	private static String queryOrNull(String query, String xml) {
		try {
			return runXpathQuery(query, xml);
		} catch (XPathExpressionException e) {
			// The failure is only logged, at info; the caller sees null.
			ThreadLogger.getLogger(SXUtils.class).info("queryOrNull: " + query + ". " + e.getMessage());
			return null;
		}
	}

	private static Integer integerOrNull(String value) {
		try {
			// A missing attribute comes back as "", which gives null, the same as a value that is
			// not a number.
			return value == null || value.isEmpty() ? null : Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The reading under /PowerStripStatus/key; a key the status lacks reads as 0. */
	private static double reading(String powerStripStatus, String key) {
		String value = queryOrNull("/PowerStripStatus/" + key, powerStripStatus);
		// A missing element gives "" and so reads as 0. A value that is not a number throws
		// NumberFormatException to the caller.
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
	}
}
