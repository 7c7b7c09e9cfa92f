// Stand-in for the maker's protocol library: the SX refused the session (its message says why).
package com.cydavik.protocol.csc;

import com.cydavik.protocol.ProtocolException;

public class CscException extends ProtocolException {

	private static final long serialVersionUID = 1L;

	public CscException(String message) {
		super(message);
	}
}
