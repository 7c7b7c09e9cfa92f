// Stand-in for the host's capability interface: what the host asks a plug-in it may do.
package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface IPduCapabilities {

	boolean supportsAdminCredentialCheck(Identity identity) throws PluginApiPersistenceException;

	boolean supportsBulkConfiguration(Identity identity) throws PluginApiPersistenceException;

	boolean supportsDataLogging(Identity identity) throws PluginApiPersistenceException;

	boolean supportsEnvironmentalSensorRenaming(Identity identity) throws PluginApiPersistenceException;

	boolean supportsFirmwareUpgrades(Identity identity) throws PluginApiPersistenceException;

	boolean supportsOutletPowerControl(Identity identity) throws PluginApiPersistenceException;

	boolean supportsOutletRenaming(Identity identity) throws PluginApiPersistenceException;

	boolean supportsReadingsOnlyPoll(Identity identity) throws PluginApiPersistenceException;

	boolean supportsSingleSignOn(Identity identity) throws PluginApiPersistenceException;

	boolean supportsInletLevelCurrentAndVoltage(Identity identity) throws PluginApiPersistenceException;
}
