// Stand-in for the host's account factory: answers the IPMI account held in the target's Identity.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public abstract class AbstractAccountFactory implements AccountFactory {

	private static final AccountFactory s_instance = new AbstractAccountFactory() {
		public Credentials getCredentials(AccountType accountType, Identity identity) {
			if (identity.getUserName() == null) {
				return null;
			}
			return new Credentials(identity.getUserName(), identity.getPassword());
		}
	};

	public static AccountFactory getInstance() {
		return s_instance;
	}
}
