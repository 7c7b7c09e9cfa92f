// Stand-in for the host's identity factory: reads the fields of the Identity record.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public abstract class AbstractIdentityFactory implements IdentityFactory {

	private static final IdentityFactory s_instance = new AbstractIdentityFactory() {
		public String getIpAddress(Identity identity) {
			return identity.getIpAddress();
		}

		public Integer getProxyIndex(Identity identity) {
			return identity.getProxyIndex();
		}

		public String getModelName(Identity identity) {
			return identity.getModelName();
		}
	};

	public static IdentityFactory getInstance() {
		return s_instance;
	}
}
