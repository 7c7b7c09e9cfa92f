/*
 * Answers a fixed set of feature queries for the managed device. Every query returns false
 * whatever identity is passed, so none of the listed features is reported as available for any
 * device.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

public class Capabilities implements IPduCapabilities {

	
	
public Capabilities() {
		super();
	}

/**
 * The persistence exception is declared to match the interface, but none of these constant answers
 * throws it.
 */
public boolean supportsAdminCredentialCheck(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsBulkConfiguration(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsDataLogging(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsEnvironmentalSensorRenaming(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsFirmwareUpgrades(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsOutletPowerControl(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsOutletRenaming(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsReadingsOnlyPoll(Identity address) throws PluginApiPersistenceException {
	return false;
}

public boolean supportsSingleSignOn(Identity address) throws PluginApiPersistenceException {
	return false;
}

	/**
	 * Answers the same way as the queries above, so inlet-level current and voltage are reported
	 * as unsupported.
	 */
	@Override
	public boolean supportsInletLevelCurrentAndVoltage(Identity identity)
			throws PluginApiPersistenceException {
		return false;
	}

}
