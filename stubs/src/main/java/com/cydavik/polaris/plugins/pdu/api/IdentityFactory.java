// Stand-in for the host's identity look-up: what the host records of a target.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface IdentityFactory {

	String getIpAddress(Identity identity);

	Integer getProxyIndex(Identity identity);

	String getModelName(Identity identity);
}
