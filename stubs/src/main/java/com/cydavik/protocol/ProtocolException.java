// Stand-in for the maker's protocol library: a reply the SX protocol does not allow.
package com.cydavik.protocol;

import java.io.IOException;

public class ProtocolException extends IOException {

	private static final long serialVersionUID = 1L;

	public ProtocolException(String message) {
		super(message);
	}
}
