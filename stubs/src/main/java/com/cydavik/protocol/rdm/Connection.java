// Stand-in for the maker's protocol library: an RDM session with an SX over TCP, one UTF-8 line per
// request (LOGIN, DATABASE, POWERSTRIP, QUIT); replies end with END or are one ERROR line.
package com.cydavik.protocol.rdm;

import com.cydavik.protocol.ProtocolException;
import com.cydavik.protocol.csc.CscException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Connection {

	private final Socket socket = new Socket();
	private final BufferedReader in;
	private final Writer out;

	/** Connects and logs in; a refused login throws CscException with the SX's message. */
	public Connection(String host, int port, String userName, String password, int connectTimeout,
			int readTimeout) throws IOException {
		try {
			socket.connect(new InetSocketAddress(host, port), connectTimeout);
			socket.setSoTimeout(readTimeout);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			String reply = send("LOGIN " + userName + " " + password);
			if (reply != null && reply.startsWith("ERROR ")) {
				throw new CscException(reply.substring("ERROR ".length()));
			} else if (!"OK".equals(reply)) {
				throw new ProtocolException("Unexpected login reply: " + reply);
			}
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}

	public boolean isClosed() throws RdmException {
		return socket.isClosed();
	}

	public void close() {
		try {
			if (!socket.isClosed()) {
				out.write("QUIT\n");
				out.flush();
			}
		} catch (IOException ignored) {
			// the socket is closed below all the same
		}
		try {
			socket.close();
		} catch (IOException ignored) {
			// nothing left to release
		}
	}

	/** Sends one request and returns the reply's lines before END. */
	List<String> request(String command) throws IOException {
		String line = send(command);
		if (line != null && line.startsWith("ERROR ")) {
			String[] error = line.split(" ", 3);
			throw new RdmException(Integer.parseInt(error[1]), error.length > 2 ? error[2] : "");
		}
		List<String> lines = new ArrayList<String>();
		for (; line != null && !line.equals("END"); line = in.readLine()) {
			lines.add(line);
		}
		if (line == null) {
			throw new ProtocolException("Connection closed before the end of the reply to " + command);
		}
		return lines;
	}

	private String send(String command) throws IOException {
		out.write(command + "\n");
		out.flush();
		return in.readLine();
	}
}
