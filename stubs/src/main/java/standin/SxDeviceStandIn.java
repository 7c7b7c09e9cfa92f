// Stand-in for the SX console unit (a device that can't be had here): answers the UDP discovery
// probe and serves the RDM wire protocol on the loopback address, port 7911, from a data folder:
// device.properties (type, user, password), systemdb.xml (database "system") and
// <DeviceID>.properties (a power strip's readings). The files are read on each request.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

public class SxDeviceStandIn {

	public static final int PORT = 7911;
	/** Non-printable bytes in front of the discovery reply, as a header. */
	private static final byte[] REPLY_HEADER = { 0x02, 0x00, 0x01, 0x1b };

	private final File dataDir;
	private DatagramSocket udpSocket;
	private ServerSocket tcpSocket;
	private Thread probeThread;

	public SxDeviceStandIn(File dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: SxDeviceStandIn <dataDir>");
			System.exit(2);
		}
		new SxDeviceStandIn(new File(args[0])).start();
		System.out.println("SX device stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + PORT
				+ " (UDP and TCP), data from " + args[0]);
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		udpSocket = new DatagramSocket(new InetSocketAddress(loopback, PORT));
		tcpSocket = new ServerSocket();
		tcpSocket.setReuseAddress(true);
		tcpSocket.bind(new InetSocketAddress(loopback, PORT));
		probeThread = daemon(new Runnable() {
			public void run() {
				answerProbes();
			}
		});
		daemon(new Runnable() {
			public void run() {
				acceptSessions();
			}
		});
	}

	/** Returns once the UDP port is free: a socket closed during a receive is let go by its thread. */
	public void stop() throws IOException, InterruptedException {
		udpSocket.close();
		tcpSocket.close();
		probeThread.join();
	}

	private static Thread daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void answerProbes() {
		byte[] buffer = new byte[512];
		try {
			while (true) {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				udpSocket.receive(request);
				if (udpSocket.isClosed()) {
					return; // received while stop() was closing the socket
				}
				if (!new String(buffer, 0, request.getLength(), "US-ASCII").contains("<CSC_Discover/>")) {
					continue;
				}
				String type = load("device.properties").getProperty("type");
				byte[] info = ("<CSC_Info><Device Type=\"" + type + "\"/></CSC_Info>").getBytes("US-ASCII");
				byte[] reply = new byte[REPLY_HEADER.length + info.length];
				System.arraycopy(REPLY_HEADER, 0, reply, 0, REPLY_HEADER.length);
				System.arraycopy(info, 0, reply, REPLY_HEADER.length, info.length);
				udpSocket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
			}
		} catch (IOException closed) {
			// stopped
		}
	}

	private void acceptSessions() {
		try {
			while (true) {
				final Socket session = tcpSocket.accept();
				if (tcpSocket.isClosed()) {
					session.close(); // accepted while stop() was closing the socket
					return;
				}
				daemon(new Runnable() {
					public void run() {
						serve(session);
					}
				});
			}
		} catch (IOException closed) {
			// stopped
		}
	}

	private void serve(Socket session) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(session.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(session.getOutputStream(), "UTF-8");
			boolean loggedIn = false;
			for (String line; (line = in.readLine()) != null && !line.equals("QUIT");) {
				String[] words = line.split(" ", 3);
				File powerStrip = new File(dataDir, (words.length == 2 ? words[1] : "") + ".properties");
				String reply;
				if (words[0].equals("LOGIN")) {
					Properties device = load("device.properties");
					loggedIn = words.length == 3 && words[1].equals(device.getProperty("user"))
							&& words[2].equals(device.getProperty("password"));
					reply = loggedIn ? "OK" : "ERROR Invalid user name or password";
				} else if (!loggedIn) {
					reply = "ERROR 1 Not logged in";
				} else if (line.equals("DATABASE system")) {
					String text = new String(Files.readAllBytes(new File(dataDir, "systemdb.xml").toPath()), "UTF-8");
					reply = text + (text.endsWith("\n") ? "" : "\n") + "END";
				} else if (words[0].equals("POWERSTRIP") && powerStrip.isFile()) {
					Properties readings = load(powerStrip.getName());
					StringBuilder lines = new StringBuilder();
					for (String key : readings.stringPropertyNames()) {
						lines.append(key).append('=').append(readings.getProperty(key)).append('\n');
					}
					reply = lines + "END";
				} else {
					reply = "ERROR 2 Not found: " + line;
				}
				out.write(reply + "\n");
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				session.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	private Properties load(String fileName) throws IOException {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(new File(dataDir, fileName));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}
}
