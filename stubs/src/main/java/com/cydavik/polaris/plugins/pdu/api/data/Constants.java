// Stand-in for the host's discovery and poll outcomes.
package com.cydavik.polaris.plugins.pdu.api.data;

public class Constants {

	public enum DiscoverStatusEnum {
		Success, Failed, Failed_NoProxy, Failed_InvalidCredentials
	}

	public enum PollStatusEnum {
		Unknown, Success, Failed, Failed_NoCredentials, Failed_NoProxy, Failed_InvalidCredentials
	}
}
