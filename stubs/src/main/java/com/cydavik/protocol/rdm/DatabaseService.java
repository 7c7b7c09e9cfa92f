// Stand-in for the maker's protocol library: reads one of the SX's databases by name.
package com.cydavik.protocol.rdm;

import java.io.IOException;
import java.util.List;

public class DatabaseService {

	private final Connection connection;

	public DatabaseService(Connection connection) {
		this.connection = connection;
	}

	/** The database's text. */
	public String getDatabase(String name) throws IOException {
		List<String> lines = connection.request("DATABASE " + name);
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line).append('\n');
		}
		return text.toString();
	}
}
