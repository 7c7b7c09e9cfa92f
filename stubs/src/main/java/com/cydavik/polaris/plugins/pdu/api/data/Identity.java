// Stand-in for the host's record of a target: address, proxy index (0 = none), model name and the
// IPMI account's user name and password.
package com.cydavik.polaris.plugins.pdu.api.data;

public class Identity {

	private final String ipAddress;
	private final int proxyIndex;
	private final String modelName;
	private final String userName;
	private final String password;

	public Identity(String ipAddress, int proxyIndex, String modelName, String userName, String password) {
		this.ipAddress = ipAddress;
		this.proxyIndex = proxyIndex;
		this.modelName = modelName;
		this.userName = userName;
		this.password = password;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getProxyIndex() {
		return proxyIndex;
	}

	public String getModelName() {
		return modelName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
