package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.ActivePowerMeter;
import com.cydavik.polaris.data.pdudescriptor.ApparentPowerMeter;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletSensors;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.SwitchStateSensor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.VoltageMeter;
import com.cydavik.polaris.data.pdudescriptor.types.InletType;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.OutletType;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.ProxyPluginPollThrottler;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduPoller;
import com.cydavik.protocol.ProtocolException;
import com.cydavik.protocol.csc.CscException;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.RdmException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Poller extends AbstractPduPoller {

	/**
	 * Static, so all Poller instances share one throttler and polls to the same address are
	 * throttled across instances. Each startPoll must be matched by the endPoll in doPoll's
	 * finally block.
	 */
	private static final ProxyPluginPollThrottler s_throttler = new ProxyPluginPollThrottler();
	private ThreadLogger log;

	@Override
	public PollResults doPoll(Identity identity) {
		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		PollResults pollResults = new PollResults();

		// Default poll status
		pollResults.setPollStatus(Constants.PollStatusEnum.Unknown);
		String ipAddress = null;
		Connection rdmConnection = null;

		try {
			// The thread logger prefix assures that everything we log will have
			// some pre-determined marker
			log = ThreadLogger.getLogger(this.getClass());

			IdentityFactory identityFactory = AbstractIdentityFactory
					.getInstance();
			ipAddress = identityFactory.getIpAddress(identity);
			final int proxyIndex = AbstractIdentityFactory.getInstance()
					.getProxyIndex(identity);
			if (log.isInfoEnabled())
				log.info("doPoll: " + this.getClass() + ".doPoll() for target "
						+ identity.toString() + " : " + ipAddress);

			// Throttle polls to this address
			s_throttler.startPoll(ipAddress);

			// Target model name can be defaultModelName, but we still should
			// try to provide some more detailed info
			String modelName = identityFactory.getModelName(identity);
			if (modelName == null) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Unable to retrieve model name");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
				return pollResults;
			}

			// retrieve login credentials
			AccountFactory accountFactory = AbstractAccountFactory
					.getInstance();
			Credentials loginCredentials = null;
			try {
				loginCredentials = accountFactory.getCredentials(
						AccountFactory.AccountType.IPMI, identity);

			} catch (PluginApiPersistenceException e) {
				log.error("doPoll: PluginApiPersistenceException while attempting to retreive PDU "
						+ AccountFactory.AccountType.IPMI
						+ " credentials"
						+ e.getMessage());
			}
			if (loginCredentials == null) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Login credentials are null");
				pollResults
						.setPollStatus(Constants.PollStatusEnum.Failed_NoCredentials);

				return pollResults;
			}

			log.info("doPoll: successfully retrieved credentials for system "
					+ identity.toString());

			// Proxy indexes below 1 are rejected. This check runs after the credential lookup, so
			// missing credentials take precedence over a bad proxy id in the reported status.
			if (proxyIndex < 1) {
				log.error("Unable to proceed with poll of " + ipAddress
						+ ", reason: missing or invalid proxy id");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed_NoProxy);
				return pollResults;
			}

			/*
			 * Establish RDM connection
			 */
			if (log.isDebugEnabled()) {
				log.debug("doPoll: Getting RDM connection from " + ipAddress
						+ " port " + SXUtils.SX_DISCOVERY_PORT
						+ " for proxy index " + proxyIndex);
			}
			try {
				rdmConnection = SXUtils.getRDMConnection(ipAddress,
						SXUtils.SX_DISCOVERY_PORT,
						loginCredentials.getUserName(),
						loginCredentials.getPassword(),
						SXUtils.socketConnectionTimeout,
						SXUtils.socketReadTimeout);
			} catch (CscException e) {
				log.info("doPoll: CscException while getting rdm connection from ip address: "
						+ ipAddress
						+ " port: "
						+ proxyIndex
						+ "with username: "
						+ loginCredentials.getUserName()
						+ ". MESSAGE: "
						+ e.getMessage()
						+ ". CAUSE: "
						+ e.getCause());

				// Only this message text separates bad credentials from other connection errors.
				// If it does not match, the poll continues with a null connection and is reported
				// as LOSTCOMM below.
				if (e.getMessage().contains(SXUtils.CSC_INVALID_CRED_MSG)) {
					// Check to see if this occurred because of invalid
					// credentials. If it is invalid credentials, report the
					// poll as failed with invalid credentials instead of
					// LOSTCOMM
					log.info("doPoll: Target at ip address: "
							+ ipAddress
							+ " threw CscException with message indicating invalid user name or password. "
							+ "Setting poll OperationalStatusType to INVCRED and exiting poll");
					pollResults
							.setPollStatus(Constants.PollStatusEnum.Failed_InvalidCredentials);
					return pollResults;

				}
			} catch (RdmException e) {
				log.info("doPoll: RdmException while getting rdm connection from ip address: "
						+ ipAddress
						+ " port: "
						+ proxyIndex
						+ "with username: "
						+ loginCredentials.getUserName()
						+ ". MESSAGE: "
						+ e.getMessage()
						+ ". CAUSE: "
						+ e.getCause());
			} catch (ProtocolException e) {
				log.info("doPoll: ProtocolException while getting rdm connection from ip address: "
						+ ipAddress
						+ " port: "
						+ proxyIndex
						+ "with username: "
						+ loginCredentials.getUserName()
						+ ". MESSAGE: "
						+ e.getMessage()
						+ ". CAUSE: "
						+ e.getCause());
			} catch (IOException e) {
				log.info("doPoll: IOException while getting rdm connection from ip address: "
						+ ipAddress
						+ " port: "
						+ proxyIndex
						+ "with username: "
						+ loginCredentials.getUserName()
						+ ". MESSAGE: "
						+ e.getMessage()
						+ ". CAUSE: " + e.getCause());
			}
			
			// A CscException without the invalid-credentials text, or an RdmException,
			// ProtocolException or IOException, all leave the connection null and end up here. The
			// poll still reports Success, but the unit carries LOSTCOMM, so the device shows as
			// unreachable rather than the poll as failed.
			if (rdmConnection == null) {
				log.error("doPoll: RDM Connection is null. Exiting poll");
				// Return the static PduDescriptor with operational status
				// set to lost comm.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);

				// Generate PDU Descriptor with LOSTCOMM
				PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
				if (pduDescriptor == null) {
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor
						.getUnit()
						.setOperationalStatus(
								OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}

			/*
			 * get database service
			 */
			if (log.isDebugEnabled()) {
				log.debug("doPoll: Getting database service from " + ipAddress
						+ " port " + SXUtils.SX_DISCOVERY_PORT
						+ " for proxy index " + proxyIndex);
			}
			// From here until the data is collected, each failure returns the static descriptor
			// for the model with LOSTCOMM and poll status Success. Only a missing model name,
			// missing credentials, a bad proxy or a null descriptor give a Failed status.
			DatabaseService dbService = SXUtils.getDatabaseService(rdmConnection);
			if (dbService == null) {
				log.error("doPoll: database service from the RDM connection is null");
				// Return the static PduDescriptor with operational status
				// set to lost comm.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);

				// Generate PDU Descriptor with LOSTCOMM
				PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
				if (pduDescriptor == null) {
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor
						.getUnit()
						.setOperationalStatus(
								OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;

			}

			/*
			 * Retrieving the system database
			 */
			if (log.isDebugEnabled()) {
				log.debug("doPoll: Getting the system database from "
						+ ipAddress + " port " + SXUtils.SX_DISCOVERY_PORT
						+ " for proxy index " + proxyIndex);
			}
			String systemDB = SXUtils.getSystemDB(rdmConnection, dbService);
			
			if (systemDB == null || systemDB.isEmpty()) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve System DB");
				// Return the static PduDescriptor with operational status
				// set to lost comm.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);

				// Generate PDU Descriptor with LOSTCOMM
				PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
				if (pduDescriptor == null) {
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor
						.getUnit()
						.setOperationalStatus(
								OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}

			/*
			 * Removing the <UserSpace> section
			 */
			systemDB = SXUtils.removeSectionFromString(systemDB,
					SXUtils.USERSPACE_START, SXUtils.USERSPACE_END);
			// Both removing the UserSpace section and escaping XML characters can leave nothing
			// usable, so the result is checked again after each step.
			if (systemDB == null || systemDB.isEmpty()) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve System DB after removing <UserSpace> section");
				// Return the static PduDescriptor with operational status
				// set to lost comm.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);

				// Generate PDU Descriptor with LOSTCOMM
				PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
				if (pduDescriptor == null) {
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor
						.getUnit()
						.setOperationalStatus(
								OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}

			/*
			 * Handle XML reserved characters
			 */
			systemDB = SXUtils.handleXMLReservedCharacters(systemDB);
			if (systemDB == null || systemDB.isEmpty()) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve System DB"
						+ " after handling XML reserved charcters");
				// Return the static PduDescriptor with operational status
				// set to lost comm.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);

				// Generate PDU Descriptor with LOSTCOMM
				PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
				if (pduDescriptor == null) {
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor
						.getUnit()
						.setOperationalStatus(
								OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}

			SXDataCollector sxDataCollector = new SXDataCollector();

			/*
			 * collecting the power strip power info: current, voltage, apparent
			 * and active power
			 * TODO
			 * A way to retry this query in case of communication failure since we are using
			 * stateful protocol
			 */
			if (log.isDebugEnabled()) {
				log.debug("doPoll: Collecting unit power info from "
						+ ipAddress + " port " + SXUtils.SX_DISCOVERY_PORT
						+ " for proxy index " + proxyIndex);
			}
			PowerStripData powerStripUnitData = sxDataCollector
					.collectUnitPowerInfo(rdmConnection, systemDB, ipAddress,
							proxyIndex);
			if (powerStripUnitData == null) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve power strip unit level power data");
				// Return the static PduDescriptor with operational status
				// set to lost comm.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);

				// Generate PDU Descriptor with LOSTCOMM
				PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
				if (pduDescriptor == null) {
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor
						.getUnit()
						.setOperationalStatus(
								OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}
			
			/*
			 * collecting the power strip outlet info: outlet names and states
			 * TODO
			 * A way to retry this query in case of communication failure since we are using
			 * stateful protocol
			 */
			if (log.isDebugEnabled()) {
				log.debug("doPoll: Collecting outlet info from " + ipAddress
						+ " port " + SXUtils.SX_DISCOVERY_PORT
						+ " for proxy index " + proxyIndex);
			}
			// The outlet data is not null-checked here. An empty or null array reaches
			// getDynamicPduDescriptor, which then leaves the descriptor without outlets.
			PowerStripOutlet[] powerStripOutletData = sxDataCollector
					.collectPowerStripOutletData(systemDB, ipAddress,
							proxyIndex);

			/*
			 * get PDU descriptor.
			 */
			PduDescriptor pduDescriptor = getDynamicPduDescriptor(modelName,
					identity, powerStripUnitData, powerStripOutletData);
			// A null here means that no descriptor XML was found.
			if (pduDescriptor == null) {
				log.error("doPoll: Failed to perform poll of system "
						+ identity.toString()
						+ " reason: Failed to retrieve system's PduDescriptor");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
				return pollResults;
			}
			if (log.isInfoEnabled())
				log.info("doPoll: Have base PDU descriptor, manufacturer: "
						+ pduDescriptor.getUnit().getManufacturer() + ", model: "
						+ pduDescriptor.getUnit().getModel());

			/*
			 * populating the PDU descriptor.
			 */
			pduDescriptor.getUnit().setIpAddress(ipAddress);
			pduDescriptor.getUnit().setProxyIndex(proxyIndex);
			// The structure has to be built first (getDynamicPduDescriptor), because
			// populatePduDescriptor only fills in meters and sensors that already exist.
			pduDescriptor = populatePduDescriptor(modelName, ipAddress,
					powerStripUnitData, pduDescriptor, powerStripOutletData);

			pollResults.setPduDescriptor(pduDescriptor);
			pollResults.setPollStatus(Constants.PollStatusEnum.Success);

			log.info("doPoll: Poll of PDU at " + ipAddress+ " completed successfully.");

		} finally {
			// Runs on every exit path, including the early returns, so the connection is closed,
			// the throttler slot taken by startPoll is released and the prefix pushed at the top
			// is popped. Keep new early returns inside the try so this cleanup still applies.
			SXUtils.closeRDMConnection(rdmConnection);
			s_throttler.endPoll(ipAddress);
			ThreadLogger.popPrefix();
		}

		return pollResults;
	}

	/*
	 * populate the PDU Descriptor
	 * 
	 * @param modelName -- the model name
	 * @param powerStripUnitData -- the collected power strip PDU data
	 * @param pduDescriptor -- the generic (no meter readings) PDU descriptor
	 * @param powerStripOutlets -- the collected outlet data
	 * @return pduDescriptor with readings
	 */
	private PduDescriptor populatePduDescriptor(String modelName,
			String ipAddress, PowerStripData powerStripUnitData,
			PduDescriptor pduDescriptor, PowerStripOutlet[] powerStripOutlets) {

		// populate the inlet info
		pduDescriptor = populateInletInfo(pduDescriptor, powerStripUnitData,
				modelName);

		// populate the outlet info
		pduDescriptor = populateOutletInfo(pduDescriptor, powerStripOutlets);

		return pduDescriptor;
	}

	/*
	 * populates the outlets - name, label, switch state
	 * 
	 * @param pduDescriptor -- the static descriptor
	 * @param powerStripOutlets -- collected outlet info
	 * 
	 * @return the PDU descriptor with OUTLET sensor states
	 */
	private PduDescriptor populateOutletInfo(PduDescriptor pduDescriptor,
			PowerStripOutlet[] powerStripOutlets) {

		// Each helper pushes the same prefix and pops it in finally, so the prefix stack stays
		// balanced even on an early return.
		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");

		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (log.isDebugEnabled()) {
				log.debug("populateOutletInfo: populating outlet info...");
			}

			// get the 'template' list of outlets
			Outlets definedOutlets = pduDescriptor.getOutlets();
			if (definedOutlets == null) {
				if (log.isDebugEnabled()) {
					log.debug("populateOutletInfo: PDU descriptor does not contain any outlets to be populated...");
				}
				return pduDescriptor;
			}

			// parse through the descriptor outlets. the raw data here is
			// provided in the order of the outlets. we can populate
			// based on outlet ordinal...
			for (Outlet currentDefinedOutlet : definedOutlets.getOutlet()) {

				if (log.isDebugEnabled()) {
					log.debug("populateOutletInfo: processing descriptor outlet "
							+ currentDefinedOutlet.getOrdinal());
				}

				int currentOutletOrdinal = currentDefinedOutlet.getOrdinal();
				// Ordinals are 1-based and the collected array is 0-based, so ordinal 3 reads
				// element 2. A descriptor outlet beyond the collected array is left as defined.
				if (powerStripOutlets == null || currentOutletOrdinal > powerStripOutlets.length) {
					continue;
				}
				PowerStripOutlet currentOutlet = powerStripOutlets[currentOutletOrdinal - 1];

				// name
				String currentOutletName = currentOutlet.getOutletName();
				currentDefinedOutlet.setName(currentOutletName);

				// label (not required)
				currentDefinedOutlet.setLabel("O" + currentOutletOrdinal);

				// sensors
				OutletSensors outletSensors = currentDefinedOutlet.getSensors();

				// switch state sensor for outlet
				SwitchStateSensor sensor = outletSensors
						.getSwitchStateSensor();
				if (sensor != null) {
					// A status of 1 gives CLOSED and 0 gives OPEN. Any other value marks the
					// sensor unavailable. A null status leaves the sensor as it was.
					Integer sensorStatus = currentOutlet.getOutletStatus();
					if (sensorStatus != null) {
						if (sensorStatus == 1) {
							sensor.setState(SensorStateType.CLOSED);
						} else if (sensorStatus == 0) {
							sensor.setState(SensorStateType.OPEN);
						} else {
							// means the actual value was unknown or undefined..
							sensor.setAvailable(false);
						}
					}
				}

			}

		} finally {
			ThreadLogger.popPrefix();
		}

		return pduDescriptor;
	}

	/*
	 * populates the inlets - current, voltage
	 * 
	 * @param pduDescriptor -- the static descriptor
	 * @param powerStripUnitData -- collected inlet info
	 * 
	 * @return the PDU descriptor with INLET meter readings
	 */
	private PduDescriptor populateInletInfo(PduDescriptor pduDescriptor,
			PowerStripData powerStripUnitData, String modelName) {

		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");

		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (log.isDebugEnabled()) {
				log.debug("populateInletInfo: populating inlet info...");
			}

			if (powerStripUnitData == null) {
				log.warn("populateInletInfo: Power strip data is null, nothing to populate");
				return pduDescriptor;
			}

			// since we;ve gotten through the discovery, treat target as online
			// FIXME still need to check the other flags - alarms, batteries
			// etc.
			// Reaching this point means the data was collected, so the unit is marked OK and
			// stamped with the current time.
			pduDescriptor.setPollTime(new Date());
			
			Unit unit = pduDescriptor.getUnit();
			unit.setOperationalStatus(OperationalStatusTypes.OK);
		
			List<Property> properties = new ArrayList<Property>(1);
			Property model = new Property();
			model.setName("SNMP.ModelName");
			model.setValue(modelName);
			properties.add(model);				
			// This replaces the whole property list with a single model-name property, so any
			// properties from the static XML are dropped.
			pduDescriptor.getUnit().setProperty(properties);
			
			String powerStripName = powerStripUnitData.getPowerStripName();
			unit.setName(powerStripName);

			Inlets inlets = pduDescriptor.getInlets();
			for (Inlet inlet : inlets.getInlet()) {
				// 1. Set the average and apparent pwr reading info
				InletMeters meters = inlet.getMeters();
				if (meters != null) {
					if (meters.getActivePowerMeter() != null) {
						// set the active (average) power meter
						ActivePowerMeter actvPwrMeter = meters
								.getActivePowerMeter();
						double activePower = powerStripUnitData
								.getAveragePower();
						ReadingValue rValue = new ReadingValue();
						rValue.setValue(activePower);
						// Readings are added to the meter rather than replacing earlier values, so
						// this depends on the descriptor arriving without readings.
						actvPwrMeter.addReadingValues(rValue);
					}

					if (meters.getApparentPowerMeter() != null) {
						// set the apparent power meter
						ApparentPowerMeter appPwrMeter = meters
								.getApparentPowerMeter();
						double appPower = powerStripUnitData
								.getApparentPower();
						ReadingValue rValue = new ReadingValue();
						rValue.setValue(appPower);
						appPwrMeter.addReadingValues(rValue);
					}
				}

				// 2. set the current and voltage readings
				InletPoles inletPoles = inlet.getPoles();
				if (inletPoles == null) {
					continue;
				}

				InletPole[] poles = inletPoles.getPole();
				for (InletPole pole : poles) {
					// Poles other than L1 get 0.0 for current and voltage, not their own readings,
					// because only unit-level values are collected.
					Double current = 0.0;
					Double voltage = 0.0;

					// only the L1 pole gets the unit level readings
					LineIdentifiers line = pole.getLine();
					if (line.equals(LineIdentifiers.L1)) {
						current = powerStripUnitData.getTrueRMSCurrent();
						voltage = powerStripUnitData.getTrueRMSVoltage();
					} 

					InletPoleMeters inletPoleMeters = pole.getMeters();
					if (inletPoleMeters != null) {

						if (inletPoleMeters.getCurrentMeter() != null) {
							CurrentMeter currentMeter = inletPoleMeters.getCurrentMeter();
							if (log.isDebugEnabled()) {
								log.debug("populateInletInfo: Found Current Meter.. Setting Current to " + current + " Amps");
							}
							ReadingValue rValue = new ReadingValue();
							rValue.setValue(current);

							currentMeter.addReadingValues(rValue); // add the current reading
						}

						if (inletPoleMeters.getVoltageMeter() != null) {
							VoltageMeter voltageMeter = inletPoleMeters.getVoltageMeter();
							if (log.isDebugEnabled()) {
								log.debug("populateInletInfo: Found Voltage Meter.. Setting Voltage to " + voltage + " Volts");
							}
							ReadingValue rValue = new ReadingValue();
							rValue.setValue(voltage);

							voltageMeter.addReadingValues(rValue); // add the voltage reading
						}                                
					}                            
				}
			}

		} finally {
			ThreadLogger.popPrefix();
		}

		return pduDescriptor;

	}

	@Override
	public PollResults doReadingsOnlyPoll(Identity identity) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		log.error("Plugin does not support 'readings-only' polls");
		// Readings-only polls are not supported. Callers get null instead of a PollResults.
		return null;
	}

	/*
	 * The static PDU descriptor gives us the base PDU descriptor bean to start
	 * with including the Unit, inlets, etc. Add the values to this base PDU
	 * descriptor to generate the 'default' PDU descriptor
	 * 
	 * @param modelName -- model name of this product
	 * 
	 * @return generic PDU descriptor with no meter readings
	 */
	public PduDescriptor getStaticPduDescriptor(String modelName) {

		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			PduDescriptorFactory descriptorFactory = AbstractPduDescriptorFactory.getInstance();
			// Descriptors are cached by model name. When the default XML is used, it is cached
			// under the requested model name, so later polls of that model hit the cache without
			// another fallback.
			PduDescriptor descriptor = descriptorFactory.getCachedStaticPduDescriptor(modelName);
			if (descriptor == null) {
				/*
				 * Plugin caches the PDU descriptors by reading the PDU
				 * descriptor XMLs from the pduDescriptors/ resources
				 */
				InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(
						"pduDescriptors/" + modelName + ".xml");

				if (inputStream == null) {
					log.info("getStaticPduDescriptor: Plugin does not contain a PDU descriptor XML document for model "
							+ modelName + ", checking for default descriptor");
					inputStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/"+SXUtils.PDU_DEFAULT_MODEL_NAME+".xml");
					if (inputStream == null) {
						log.error("getStaticPduDescriptor: Plugin does not contain a PDU descriptor XML document for model "
								+ SXUtils.PDU_DEFAULT_MODEL_NAME);
					}else{
						log.warn("getStaticPduDescriptor: Using default PDU descriptor for PDU model "+ modelName);
					}
				} 
				
				if (inputStream != null) {
					descriptor = AbstractPduDescriptorFactory.getInstance().updateStaticPduDescriptorCacheFromStream(modelName,
							inputStream);
				}
			}

			// set the model name if this is a default model 
			if (descriptor != null && descriptor.getUnit().isIsDefaultModel()) {
				descriptor.getUnit().setModel(modelName);
			}
			
			return descriptor;		
		} finally {
			ThreadLogger.popPrefix();
		}
	}
	
	/*
	 * The meter readings are populated into the static PDU descriptor to generate
	 * the dynamic/statuc PDU descriptor populated with meter readings
	 */
	public PduDescriptor getDynamicPduDescriptor(String modelName,	Identity identity, PowerStripData powerStripUnitData,
												 PowerStripOutlet[] powerStripOutletData) {
		
		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (log.isDebugEnabled()) {
				log.debug("getDynamicPduDescriptor: model name: " + modelName);
			}
			PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
			if (pduDescriptor == null) {
				log.error("getDynamicPduDescriptor: Failed to unmarshall static PDU descriptor XML file for model: "
						+ modelName);
				return null;
			}
			log.info("getDynamicPduDescriptor: Have static PDU descriptor, manufacturer: "
					+ pduDescriptor.getUnit().getManufacturer() + ", model: "
					+ pduDescriptor.getUnit().getModel());

			if (log.isDebugEnabled()) {
				log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
			}

			// only the default model gets its inlets and outlets built from the collected data
			if (!pduDescriptor.getUnit().isIsDefaultModel()) {
				return pduDescriptor;
			}

			if (log.isInfoEnabled()) {
				log.info("getDynamicPduDescriptor: Have static PDU descriptor, manufacturer: "
						+ pduDescriptor.getUnit().getManufacturer() + ", model: "+ pduDescriptor.getUnit().getModel());
				if (log.isDebugEnabled()) {
					log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
				}
			}
			
			// add the inlet info to the inlet objects
			pduDescriptor = addInletInfoToPduDescriptor(pduDescriptor, powerStripUnitData);

			// add the outlet info to the outlet objects
			pduDescriptor = addOutletInfoToPduDescriptor(pduDescriptor,	powerStripOutletData);

			return pduDescriptor;
			
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	/*
	 * Adds the outlet data to the outlet objects in the static PDU descriptor
	 * 
	 * @param pduDescriptor -- static descriptor
	 * @param powerStripOutlets -- power strip outlet data
	 * 
	 * @return static PDU descriptor with outlet info including a switch state
	 * sensor for each outlet with a known status
	 */
	private PduDescriptor addOutletInfoToPduDescriptor(PduDescriptor pduDescriptor,
			PowerStripOutlet[] powerStripOutlets) {

		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if (powerStripOutlets == null || powerStripOutlets.length == 0) {
				log.info("AddOutletInfoToPduDescriptor: No collected outlet info to add, skipping...");
				return pduDescriptor;
			}

			Outlets outlets = new Outlets();
			for (int i=0; i < powerStripOutlets.length; i++) {
				PowerStripOutlet currentOutlet = powerStripOutlets[i];

				int outletIndex = currentOutlet.getOutletIndex();
				// For example, collected index 0 becomes outlet ordinal 1, which matches the
				// ordinal minus 1 lookup in populateOutletInfo.
				outletIndex++; // ordinals are 1-based, indexes 0-based
				
				Outlet outlet = new Outlet();				
				outlet.setOrdinal(outletIndex);
				outlet.setType(OutletType.UNKNOWN);
				
				// sensors
				OutletSensors outletSensors = new OutletSensors();

				// create a switch state sensor for each outlet with a status
				Integer outletStatus = currentOutlet.getOutletStatus();
				// A switch sensor is created only for outlets whose status is known.
				// populateOutletInfo skips outlets without one.
				if (outletStatus != null) {

					SwitchStateSensor sensor = new SwitchStateSensor();
					sensor.setAvailable(true);
					outletSensors.setSwitchStateSensor(sensor);
				}

				outlet.setSensors(outletSensors);
				outlets.addOutlet(outlet);
			}

			// add the outlets to the pdu descriptor
			pduDescriptor.setOutlets(outlets);

		} finally {
			ThreadLogger.popPrefix();
		}
		return pduDescriptor;
	}

	/*
	 * Adds the inlet data to the inlet objects in the static PDU descriptor
	 * 
	 * @param pduDescriptor -- static descriptor
	 * @param powerStripUnitData -- inlet data
	 * 
	 * @return static PDU descriptor with inlet info including a current and
	 * voltage meter for the first inlet
	 */
	private PduDescriptor addInletInfoToPduDescriptor(PduDescriptor pduDescriptor,
			PowerStripData powerStripUnitData) {

		ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
		try {
			
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());

			if (powerStripUnitData == null) {
				log.warn("AddInletInfoToPduDescriptor: power strip unit data is null, nothing to add");
				return pduDescriptor;
			}

			/*
			 * For now, we are providing just the one inlet. Also there is no
			 * way of knowing the 'type' based on the data we have at this point.
			 */
			Inlets inlets = new Inlets();

			// Inlet
			Inlet inlet = new Inlet();
			// A single inlet, I1, is always built. Its meters exist only for readings that are not
			// null, and populateInletInfo fills only meters that exist.
			inlet.setOrdinal(1);
			inlet.setLabel("I1");
			// type is not known from the collected data
			inlet.setType(InletType.UNKNOWN);

			// Inlet Poles
			InletPoles inletPoles = new InletPoles();

			// Meters
			InletMeters inletMeters = new InletMeters();

			// Average (active) and apparent power
			if (powerStripUnitData.getAveragePower() != null) {
				// Every generated meter shows two decimal digits.
				ActivePowerMeter actvPwrMeter = createActivePowerMeter(2);
				inletMeters.setActivePowerMeter(actvPwrMeter);
			}

			if (powerStripUnitData.getApparentPower() != null) {
				ApparentPowerMeter appPwrMeter = createApparentPowerMeter(2);
				inletMeters.setApparentPowerMeter(appPwrMeter);
			}
			inlet.setMeters(inletMeters);

			// The unit level current and voltage readings go on a single L1 pole
			int circuitNode = 1;

			// L1 pole
			InletPole poleOne = PduDescriptorHelper.createInletPole(circuitNode);
			circuitNode++;

			InletPoleMeters poleOneMeters = new InletPoleMeters();

			if (powerStripUnitData.getTrueRMSCurrent() != null) {
				CurrentMeter poleOneCurrentMeter = createCurrentMeter(2);
				poleOneMeters.setCurrentMeter(poleOneCurrentMeter);
			}
			
			if (powerStripUnitData.getTrueRMSVoltage() != null) {
				VoltageMeter poleOneVoltageMeter = createVoltageMeter(2);
				poleOneMeters.setVoltageMeter(poleOneVoltageMeter);
			}

			poleOne.setMeters(poleOneMeters);
			inletPoles.addPole(poleOne);
			inlet.setPoles(inletPoles);
			inlets.addInlet(inlet);

			// add the inlet to the pdu descriptor
			pduDescriptor.setInlets(inlets);
			
		} finally {
			ThreadLogger.popPrefix();
		}	
		return pduDescriptor;
	}

	/**
	 * Creates an available current meter with the given number of decimals and no readings yet.
	 */
	private CurrentMeter createCurrentMeter(int decimalDigits) {
		CurrentMeter currentMeter = new CurrentMeter();
		currentMeter.setAvailable(true);
		currentMeter.setDecimalDigits(decimalDigits);

		return currentMeter;
	}

	private VoltageMeter createVoltageMeter(int decimalDigits) {
		VoltageMeter voltageMeter = new VoltageMeter();
		voltageMeter.setAvailable(true);
		voltageMeter.setDecimalDigits(decimalDigits);

		return voltageMeter;
	}

	private ActivePowerMeter createActivePowerMeter(int decimalDigits) {
		ActivePowerMeter actvPwrMeter = new ActivePowerMeter();
		actvPwrMeter.setAvailable(true);
		actvPwrMeter.setDecimalDigits(decimalDigits);

		return actvPwrMeter;
	}

	private ApparentPowerMeter createApparentPowerMeter(int decimalDigits) {
		ApparentPowerMeter appPwrMeter = new ApparentPowerMeter();
		appPwrMeter.setAvailable(true);
		appPwrMeter.setDecimalDigits(decimalDigits);

		return appPwrMeter;
	}

}
