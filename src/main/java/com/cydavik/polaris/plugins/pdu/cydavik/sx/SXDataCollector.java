package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.PowerService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;

/**
 * Reads power strip state for one port of a unit, from the system database and, for unit totals,
 * from a live RDM connection.
 */
public class SXDataCollector {
	/**
	 * Reassigned at the start of each collect call rather than at construction, so one instance
	 * shared by several threads writes this field from each of them.
	 */
	private ThreadLogger log;


	/**
	 * <p>Collect the power strip data and set it to the PowerStripData object. This will collect the power
	 * strip data for a specific port which was passed as a parameter.</p>
	 */
	public PowerStripData collectUnitPowerInfo(Connection rdmConnection, String systemDB, String ipAddress, int proxyIndex) {

		// The prefix is pushed before the try so the finally pops exactly once per push; every
		// early return below still reaches the pop, keeping the thread's prefix stack balanced.
		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		try {

			log = ThreadLogger.getLogger(this.getClass());
			if (log.isDebugEnabled())
				log.debug("CollectUnitPowerInfo: Collecting power strip unit info");

			if (rdmConnection == null) {
				log.info("CollectUnitPowerInfo: RDM connection is null. Can not collect unit power info");
				return null;
			}

			try {
				// A closed connection and a failed status check both yield null; callers cannot
				// tell these apart from any other missing data.
				if (rdmConnection.isClosed()) {
					log.info("CollectUnitPowerInfo: RDM connection is closed. Can not collect unit power info");
					return null;
				}
			} catch (RdmException e) {
				if (log.isDebugEnabled())
					log.debug("CollectUnitPowerInfo: RdmException checking the status of RDM connection");
				return null;
			}

			// A null or empty ID means no strip is known on this port; the method then returns
			// null instead of partial data.
			String powerStripID = SXUtils.getPowerStripID(systemDB, proxyIndex);
			if (powerStripID == null || powerStripID.isEmpty()) {
				if (log.isDebugEnabled())
					log.debug("CollectUnitPowerInfo: Power Strip name is null");
				return null;
			}

    		// check if port device is in a state where we can read power data from it
    		SXUtils.DeviceStatus powerStripState = SXUtils.getAttachedDeviceStatus(systemDB, powerStripID);
    		// Only OFF_OR_UNAVAILABLE and WORKING_BUT_BUSY stop collection; any other status
    		// proceeds to query the power service.
    		if (powerStripState == SXUtils.DeviceStatus.OFF_OR_UNAVAILABLE) {
    			log.info("CollectUnitPowerInfo: device attached to port " + proxyIndex + " of " + ipAddress + 
    					" is Off or Unavailable. Device Status: " + powerStripState.ordinal());
    			return null;
    		} else if (powerStripState == SXUtils.DeviceStatus.WORKING_BUT_BUSY) {
    			log.info("CollectUnitPowerInfo: device attached to port " + proxyIndex + " of " + ipAddress + 
    					" is busy. Device Status: " + powerStripState.ordinal());
    			return null;
    		}


			// trying to get the power strip status from the power service
			PowerService powerService = SXUtils.getPowerService(rdmConnection);
			if (powerService == null) {
				if (log.isDebugEnabled())
					log.debug("CollectUnitPowerInfo: Power service is null");
				return null;
			}

			TreeNode powerStripStatus = null;

			try {
				// The only call here that can throw; RDM and I/O failures are logged at info level
				// with the port and address and turn into a null result.
				powerStripStatus = powerService.powerStripStatus(powerStripID);
			} catch (RdmException e) {
				log.info("CollectUnitPowerInfo: RdmException while trying to get Power Service from " + ipAddress + " proxy index: " +
						proxyIndex + ". MESSAGE: " + e.getMessage() + ". CAUSE: " + e.getCause() + ". ERROR CODE: " + e.getErrorCode());
				return null;
			} catch (IOException e) {
				log.info("CollectUnitPowerInfo: IOException while trying to get Power Service from " + ipAddress + " proxy index: " 
						+ proxyIndex + ". MESSAGE: " + e.getMessage() + ". CAUSE: " + e.getCause());
				return null;
			}


			if (powerStripStatus == null) {
				if (log.isDebugEnabled())
					log.debug("CollectUnitPowerInfo: Power Strip status is null");
				return null;
			}


			PowerStripData powerStripData = new PowerStripData();

			//setting the circuit breaker status
			int outletBreakerStatus = SXUtils.getPowerStripOutletBreakerStatus(powerStripStatus.toString());
			powerStripData.setCircuitBreakerStatus(outletBreakerStatus);

			//setting the power strip true RMS current
			double trueRMSCurrent = SXUtils.getPowerStripTrueRMSCurrent(powerStripStatus.toString());
			powerStripData.setTrueRMSCurrent(trueRMSCurrent);

			//setting the power strip maximum detected current
			double maxDetectedCurrent = SXUtils.getPowerStripMaximumDetectedCurrent(powerStripStatus.toString());
			powerStripData.setMaxDetectedCurrent(maxDetectedCurrent);

			//setting the power strip true RMS voltage
			double trueRMSVoltage = SXUtils.getPowerStripTrueRMSVoltage(powerStripStatus.toString());
			powerStripData.setTrueRMSVoltage(trueRMSVoltage);

			//setting the power strip internal temperature
			double internalTemperature = SXUtils.getPowerStripInternalTemp(powerStripStatus.toString());
			powerStripData.setInternalTemp(internalTemperature);

			//setting the power strip average power
			double averagePower = SXUtils.getPowerStripAveragePower(powerStripStatus.toString());
			powerStripData.setAveragePower(averagePower);

			//setting the power strip apparent power
			double apparentPower = SXUtils.getPowerStripApparentPower(powerStripStatus.toString());
			powerStripData.setApparentPower(apparentPower);
			
			//setting the power strip name from powerStripID
			String powerStripName = SXUtils.getPowerStripName(systemDB, powerStripID);
			powerStripData.setPowerStripName(powerStripName);
			
			return powerStripData;
		} finally {
			// Must stay paired with the push above; skipping it would leave the prefix on this
			// thread for later log lines.
			ThreadLogger.popPrefix();
		}

	}

	/**
	 * Builds one entry per outlet, indexed from zero, using only the system database; no
	 * connection is needed.
	 */
	public PowerStripOutlet[] collectPowerStripOutletData(String systemDB, String ipAddress, int proxyIndex) {

		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		try {

			log = ThreadLogger.getLogger(this.getClass());
			if (log.isDebugEnabled())
				log.debug("CollectPowerStripOutletData: Collecting power strip outlet data");

			String powerStripID = SXUtils.getPowerStripID(systemDB, proxyIndex);
			if (powerStripID == null || powerStripID.isEmpty()) {
				if (log.isDebugEnabled())
					log.debug("CollectPowerStripOutletData: Power Strip name is null");
				return null;
			}

			// The array length is taken as returned; a count of zero yields an empty array, not
			// null.
			int outletCount = SXUtils.getPowerStripOutletCount(systemDB, powerStripID);
			PowerStripOutlet[] powerStripOutlets = new PowerStripOutlet[outletCount];
			//Loops through the collection of power strip outlets
			for (int outletIndex = 0; outletIndex < outletCount; outletIndex++) {
				PowerStripOutlet outlet = new PowerStripOutlet();  
				outlet.setOutletIndex(outletIndex);

				//setting the power strip outlet ID
				String outletID = SXUtils.getPowerStripOutletID(systemDB, powerStripID, outletIndex);
				outlet.setOutletID(outletID);

				//setting the power strip outlet name
				String outletName = SXUtils.getPowerStripOutletName(systemDB, powerStripID, outletIndex);
				outlet.setOutletName(outletName);

				// Stored as an Integer, so a null status from the lookup is passed on to the
				// outlet unchanged.
				Integer outletStatus = SXUtils.getPowerStripOutletStatus(systemDB, powerStripID, outletIndex);
				outlet.setOutletStatus(outletStatus);

				// Slot outletIndex always holds the outlet whose own index is outletIndex.
				powerStripOutlets[outletIndex] = outlet;
			}
			
			return powerStripOutlets;
		} finally {
			ThreadLogger.popPrefix();
		}

	}

}
