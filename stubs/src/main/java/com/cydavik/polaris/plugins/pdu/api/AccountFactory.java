// Stand-in for the host's account look-up: the credentials the host keeps for a target.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface AccountFactory {

	enum AccountType {
		IPMI
	}

	Credentials getCredentials(AccountType accountType, Identity identity) throws PluginApiPersistenceException;
}
