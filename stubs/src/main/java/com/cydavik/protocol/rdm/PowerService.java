// Stand-in for the maker's protocol library: the live status of a power strip on an SX port.
package com.cydavik.protocol.rdm;

import com.cydavik.protocol.ProtocolException;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;

public class PowerService {

	private final Connection connection;

	public PowerService(Connection connection) {
		this.connection = connection;
	}

	/** A PowerStripStatus node with one child per reading. */
	public TreeNode powerStripStatus(String powerStripID) throws IOException {
		TreeNode status = new TreeNode("PowerStripStatus", null);
		for (String line : connection.request("POWERSTRIP " + powerStripID)) {
			int equals = line.indexOf('=');
			if (equals < 1) {
				throw new ProtocolException("Not a Key=value reading: " + line);
			}
			status.addChild(new TreeNode(line.substring(0, equals), line.substring(equals + 1)));
		}
		return status;
	}
}
