// Stand-in for the maker's protocol library: an RDM request the SX answered with an error code.
package com.cydavik.protocol.rdm;

import com.cydavik.protocol.ProtocolException;

public class RdmException extends ProtocolException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public RdmException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
