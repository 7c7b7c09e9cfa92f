/*
 * Discovers an SX device and the power strip attached at the identity's proxy index, without using
 * SNMP. discover sends a UDP request, retries up to SXUtils.UDP_RETRIES times, and keeps the reply
 * text from its CSC_Info element onward. It checks the device type with an XPath query, reads the
 * credentials stored under the IPMI account type and opens an RDM connection. It then reads the
 * system database and looks up the strip on the proxy port, returning its model name on success.
 * getInetAddress and processDiscoveryResponse convert the host string and the raw reply, and every
 * early exit returns a Failed result whose operational status marks the stage reached.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery;
import com.cydavik.protocol.ProtocolException;
import com.cydavik.protocol.csc.CscException;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.RdmException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class Discovery extends AbstractPduDiscovery {    	
	
	/**
	 * Discovery here runs over UDP and RDM, so the caller is told no SNMP access is needed.
	 */
	@Override
    public boolean requiresSnmpProtocol() {
        return false;
    }

    /**
     * Reports every system object id as unrecognised; the SNMP id passed to discover is not used.
     */
    @Override
    public boolean supportsSystemObjectId(String sysObjectId) {
        return false;
    }

    /**
     * Discover a target device
     * 
     */
    @Override
    public DiscoverResults discover(Identity identity, String sysObjectId) {
    	// Every return path, including the early failures, runs the finally block, which closes
    	// the UDP socket and any RDM connection and pops this prefix.
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");	
    	// Both are declared outside the try so the finally block can close whatever was opened
    	// before an early return.
    	Connection rdmConnection = null;
    	DatagramSocket clientSocket = null;
    	//TODO: Right now "identity.toString" appears to be dumping IP address, ideally 
    	//we don't want to print this in the logs.
    	try {
	    	ThreadLogger log = ThreadLogger.getLogger(this.getClass());
	    	log.info("discover: " + Discovery.class.getName() + ".discover() for target " + 
	    			identity.toString() + " : " + AbstractIdentityFactory.getInstance().getIpAddress(identity));
	    	IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
	    	String ipAddress = identityFactory.getIpAddress(identity);
	    	AccountFactory accountFactory = AbstractAccountFactory.getInstance();
	    	/*Discovery steps: 
	    	 * 1) Send UDP packet containing request for discovery
	    	 * 2) read response to see if it's for the SX
	    	 * 3) Login to socket Server using defined credentials
	    	 * 4) Run xpath queries to parse the response
	    	 * 5) Return the model name of the attached powerstrip
	    	 */
	    	
	    	/*First step: send UDP discovery packet*/
	    	DatagramPacket sxDiscoveryRequestPacket = null;
	    	try {
	    		// The socket is bound to any free local port; the timeout makes receive throw
	    		// SocketTimeoutException instead of blocking forever.
	    		clientSocket = new DatagramSocket();
	    		clientSocket.setSoTimeout(SXUtils.socketConnectionTimeout);
	    	} catch (SocketException se) {
	    		log.info("discover: SocketException creating a UDP socket. " + se.getMessage());
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
	    	}
	    	try {
	    		// Only the request content comes from SXUtils; the destination address and port
	    		// are filled in below.
	    		sxDiscoveryRequestPacket = SXUtils.getSXDiscoveryRequestPacket();
	    	} catch (UnknownHostException e) {
	    		log.info("discover: UnknownHostException while generating the SX request packet for " + ipAddress + ". " + e.getMessage());
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
	    	}   		
	    	if (sxDiscoveryRequestPacket == null) {
	    		log.info("discover: UDP discovery request packet is null");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
	    	}
	    	// Works only for a dotted numeric address; a host name or malformed text yields null
	    	// and discovery fails here.
	    	InetAddress iNetAddress = getInetAddress(ipAddress);
	    	if (iNetAddress == null) {
	    		if (log.isDebugEnabled()) {
	    			log.debug("discover: iNetAddress is null");
	    		}
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
	    	}
	    	// The same SX_DISCOVERY_PORT is used again later for the RDM login.
	    	sxDiscoveryRequestPacket.setAddress(iNetAddress);
	    	sxDiscoveryRequestPacket.setPort(SXUtils.SX_DISCOVERY_PORT);
	    	// The buffer is reused across attempts and is never cleared, so only the received
	    	// length of it is parsed.
	    	byte[] responseData = new byte[2048];
	    	String responseDataStr = null;
	    	// Each attempt sends and then waits for one reply; a send failure, a timeout or an
	    	// unusable reply moves to the next attempt, and only a failure on the last attempt
	    	// returns Failed. With UDP_RETRIES of 3, failures on attempts 1 and 2 continue, and a
	    	// failure on attempt 3 ends discovery.
	    	for (int i = 1; i <= SXUtils.UDP_RETRIES; i++) {
	    		/*Send the discovery request packet*/
		    	try {
		    		if (log.isDebugEnabled()) {
		    			log.debug("discover: sending discovery packet to target at " + ipAddress + ". Attempt #" + i);
		    		}
		    		clientSocket.send(sxDiscoveryRequestPacket);
		    	} catch (IOException e) {
		    		log.info("discover: IOException sending UDP discovery packet into the socket. " + e.getMessage() + ". Attempt #" + i);
		    		if (i == SXUtils.UDP_RETRIES) {
		    			return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
		    		}
		    		continue;
		    	}
		    	
		    	// A fresh packet wraps the shared buffer each time so its length starts at the
		    	// full 2048 bytes again.
		    	DatagramPacket responsePacket = new DatagramPacket(responseData, responseData.length);	    	
				try {
					if (log.isDebugEnabled()) {
						log.debug("discover: attempting to receive discovery response from target at " + ipAddress + ". Attempt #" + i);
					}
					clientSocket.receive(responsePacket);
				} catch (SocketTimeoutException e) {
					log.info("discover: SocketTimeoutException receiving discovery response from: " + ipAddress + ". " + e.getMessage() + ". Attempt #" + i);
					if (i == SXUtils.UDP_RETRIES) {
						return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
					}
					continue;
				} catch (IOException e) {
					log.info("discover: IOException receiving discovery response from: " + ipAddress + ". " + e.getMessage() + ". Attempt #" + i);
					if (i == SXUtils.UDP_RETRIES) {
						return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
					}
					continue;
				}
				
				/*Data received from client, convert it to string we can use*/			
				responseDataStr = processDiscoveryResponse(Arrays.copyOf(responseData, responsePacket.getLength()));
				// Arrays.copyOf trims the buffer to the bytes just received, so leftovers from an
				// earlier, longer reply are not parsed; a null or empty result counts as a failed
				// attempt.
				if (responseDataStr == null || responseDataStr.isEmpty()) {
					log.info("discover: discover response is null. Attempt #" + i);
					if (i == SXUtils.UDP_RETRIES) {
						return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);
					}
					continue;
				}
				log.info("discover: received discovery response from target " + ipAddress + ". Attempt #" + i);
				// The loop stops at the first reply that contains CSC_Info, so responseDataStr
				// holds that reply's text from here on.
				break;
	    	}
	    	
	    	/*Second step: run xpath query to detect whether the device is an SX*/
	    	String responseType = null; 
	    	// Selects the Type attribute of the Device element under the CSC_Info root.
	    	String deviceTypeQuery = "/CSC_Info/Device/@Type";
	    	// A query exception is only logged at debug level and leaves responseType null, which
	    	// the next check turns into a Failed result.
	    	try {
	    		responseType = SXUtils.runXpathQuery(deviceTypeQuery, responseDataStr);
	    	} catch (Exception e) {
	    		if (log.isDebugEnabled()) {
	    			log.debug("discover: Exception while running Xpath query: " + deviceTypeQuery + " on: " + ipAddress + e.getMessage());
	    		}
	    	}
	    	/*Third step: discovery failed if responseStr is null or is not of compare type */
	    	if (responseType == null || responseType.isEmpty()) {
	    		log.info("discover: Could not determine device type for: " + ipAddress);
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);		    		
	    	}
	    	else if (responseType.compareTo(SXUtils.SX_DEVICE_TYPE) != 0) {
	    		// compareTo requires an exact, case-sensitive match with SX_DEVICE_TYPE; any other
	    		// type is refused.
	    		log.info("discover: Device at " + ipAddress + " is of type " + responseType +
	    				". Plugin can not manage device of this type");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.UNKNOWN);	    			    		
	    	}
	    	
	    	if (log.isDebugEnabled()) {
	    		log.debug("discover: Found device of type: " + responseType);
	    	}
			// The proxy index picks which SX port the strip is attached to, and it is also used to
			// find the power strip ID later.
			Integer proxyIdentifier = identityFactory.getProxyIndex(identity);    		
			
			// A missing, zero or negative index fails with Failed_NoProxy and NOPROXY before any
			// credentials are read.
			if (proxyIdentifier == null || proxyIdentifier < 1) {
				log.warn("discover: proxy identifier is not available or is less than 1, can't be a device attached to SX");
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoProxy, false, null, OperationalStatusTypes.NOPROXY);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("discover: found proxy identifier = " + proxyIdentifier);
				}
			}
			
			Credentials loginCredentials = null;
			// A persistence exception is logged and leaves loginCredentials null, so it ends in
			// the same NOAUTH result as credentials that are absent.
			try {
				/*Fourth step: get correct type of credentials to login to SX*/
		    	/*The SX login credentials are stored under the IPMI account type*/
				loginCredentials = accountFactory.getCredentials(AccountFactory.AccountType.IPMI, identity);
		    	if (loginCredentials == null) {
		    		if (log.isDebugEnabled()) {
		    			log.debug("discover: Login credentials are null for: " + identity);    			
		    		}
		    	}
			} catch (PluginApiPersistenceException e) {
				log.error("discover: PersistenceException while attempting to perform discovery of PDU " + identity.toString() + e.getMessage());
			}
	    	
	    	/*Fifth step: Discovery fails if credentials are null*/
	    	if (loginCredentials == null) {
	    		// Missing credentials give Failed with NOAUTH, which is separate from the INVCRED
	    		// result for credentials the device rejects.
	    		log.info("discover: No login credentials available. Login credentials are needed to login to an SX.");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOAUTH);
	    	}
	    	
	    	log.info("discover: successfully retrieved IPMI credentials for PDU " + identity.toString());
	    	
	    	// Only a CscException whose message contains CSC_INVALID_CRED_MSG returns right away
	    	// with INVCRED; every other exception is logged and leaves rdmConnection null for the
	    	// check below.
	    	try {
		    	rdmConnection = SXUtils.getRDMConnection(ipAddress, SXUtils.SX_DISCOVERY_PORT, loginCredentials.getUserName(),
		    				loginCredentials.getPassword(), SXUtils.socketConnectionTimeout, SXUtils.socketReadTimeout);
	    	} catch (CscException csce) {
	        	log.info("discover: CscException while getting rdm connection from ip address: " + ipAddress + 
		    			" port: " + proxyIdentifier + 
		    			"with username: " + loginCredentials.getUserName() +
		    			 ". MESSAGE: " + csce.getMessage()  + ". CAUSE: " + csce.getCause());
	    		if (csce.getMessage().contains(SXUtils.CSC_INVALID_CRED_MSG)) {
	    			/*Let supervisor know that password is invalid*/
	    			log.info("discover: Target at ip address: " + ipAddress 
	    					+ " threw CscException with message indicating invalid user name or password. " + 
	    					"Setting discovery status to Failed_InvalidCredentials and OperationalStatusType to INVALIDCRED");    			
	    			return new DiscoverResults (Constants.DiscoverStatusEnum.Failed_InvalidCredentials, 
	    					false, null, OperationalStatusTypes.INVCRED);
	    		}
	    	} catch (RdmException rdme) {
	    		log.info("discover: RdmException while getting rdm connection from ip address: " + ipAddress + 
		    			" port: " + proxyIdentifier + 
		    			"with username: " + loginCredentials.getUserName() +
		    			 ". MESSAGE: " + rdme.getMessage() 
		    			 + ". CAUSE: " + rdme.getCause()
		    			 + ". ERROR CODE: " + rdme.getErrorCode());
	    	} catch (ProtocolException pe) {
	    		log.info("discover: ProtocolException while getting rdm connection from ip address: " + ipAddress + 
		    			" port: " + proxyIdentifier + 
		    			"with username: " + loginCredentials.getUserName() +
		    			 ". MESSAGE: " + pe.getMessage() + ". CAUSE: " + pe.getCause());
	    	} catch (IOException ioe) {
	    		log.info("discover: IOException while getting rdm connection from ip address: " + ipAddress + 
		    			" port: " + proxyIdentifier + 
		    			"with username: " + loginCredentials.getUserName() +
		    			 ". MESSAGE: " + ioe.getMessage() + ". CAUSE: " + ioe.getCause());
	    	} catch (Exception e) {
	    		log.info("discover: Exception while getting rdm connection from ip address: " + ipAddress + 
		    			" port: " + proxyIdentifier + 
		    			"with username: " + loginCredentials.getUserName() +
		    			 ". MESSAGE: " + e.getMessage() + ". CAUSE: " + e.getCause());
	    	}
	    	// From here on each failure is reported with OperationalStatusTypes.OK, because the
	    	// UDP reply has already matched the SX type.
	    	if (rdmConnection == null) {
	    		log.info("discover: RDM Connection is null");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	}
	    	
	    	/*Get the database service*/
	    	DatabaseService rdmDBService = SXUtils.getDatabaseService(rdmConnection);
	    	// The database service comes from the open connection, and the system database is read
	    	// through both of them.
	    	if (rdmDBService == null) {
	    		log.info("discover: db service is null");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	}
	    	
	    	/*Get system database, this holds most of the important device information needed for discovery*/
	    	String systemDB = SXUtils.getSystemDB(rdmConnection, rdmDBService);
	    	if (systemDB == null || systemDB.isEmpty()) {
	    		log.info("discover: systemdb is null");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	}
	    	
	    	/*Remove <UserSpace> section*/
	    	systemDB = SXUtils.removeSectionFromString(systemDB, SXUtils.USERSPACE_START, SXUtils.USERSPACE_END);
	    	// The section between USERSPACE_START and USERSPACE_END is stripped before the text is
	    	// searched; an empty result counts as failure.
	    	if (systemDB == null || systemDB.isEmpty()) {
	    		log.info("discover: systemdb is null after removing <UserSpace> section");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	}
	    	
	    	/*Now handle XML reserved characters in the system database*/
	    	systemDB = SXUtils.handleXMLReservedCharacters(systemDB);
	    	// Reserved characters are handled before the text is passed to the lookups below.
	    	if (systemDB == null || systemDB.isEmpty()) {
	    		log.info("discover: systemdb is null after handling XML reserved characters");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	}
	    	
	    	/*Get the powerstrip ID from the system database*/    	
	    	String psID = SXUtils.getPowerStripID(systemDB, proxyIdentifier);
	    	// An empty or null ID means nothing is attached to the port given by the proxy index.
	    	if (psID == null || psID.isEmpty()) {
	    		log.info("discover: No device is found connected to the specified port");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	}
	    	
	    	/*Get the attached device type*/
	    	String sxAttachedDeviceType = SXUtils.getAttachedDeviceType(systemDB, psID);
	    	// The attached type must equal SX_ATTACHED_DEVICE_TYPE exactly; a missing type and a
	    	// different type both fail with OK status.
	    	if (sxAttachedDeviceType == null || sxAttachedDeviceType.isEmpty()) {
	    		log.info("discover: No device type found for device: " + psID);
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	} else if (sxAttachedDeviceType.compareTo(SXUtils.SX_ATTACHED_DEVICE_TYPE) != 0) {
	    		/*If attached device type is not the supported type, we can't manage it so return failure*/
	    		log.info("discover: device attached at port " + proxyIdentifier + " of " + ipAddress +
	    				" is of type " + sxAttachedDeviceType + ". Plugin is not capable of managing this device type.");
	    		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	    	} else {
	    		log.info("discover: device attached at port " + proxyIdentifier + " of " + ipAddress +
	    				" is of type " + sxAttachedDeviceType + ". Plugin can manage this device type.");
	    	}
	    	
	    	/*Get the powerstrip model name to put into the discovery results*/
	    	String powerStripModel = SXUtils.getAttachedDeviceModelName(systemDB, psID);
	    	// Only this path returns Success with the second argument set to true, and it carries
	    	// the strip's model name.
	    	return new DiscoverResults(Constants.DiscoverStatusEnum.Success, true, powerStripModel, OperationalStatusTypes.OK);	    	
    	} finally {
    		// Runs on every return path; the RDM connection is still null here if discovery
    		// stopped before the connection was opened.
    		if (clientSocket != null) {
    			clientSocket.close();
    		}
    		SXUtils.closeRDMConnection(rdmConnection);
    		// Matches the pushPrefix at the start of discover.
    		ThreadLogger.popPrefix();		
    	}
    }
    
    /**
     * Get SuperX IP fields only if provided IP address is not null
     * @param ipAddress
     * @return String[] splitted from provided ip address
     */
    private static String[] getIPFields(String ipAddress) {
    	// A null address gives null, which getInetAddress turns into a null result.
    	String[] ipFields = null;
    	if (ipAddress != null) {
    		ipFields = ipAddress.split("\\.");
    	}
    	return ipFields;
    }
    
    /**
     * getInetAddress uses splitted IP address to create an InetAddress object to set in
     * the UDP DatagramPacket address
     * @param ipAddress
     * @return InetAddress
     */
    private InetAddress getInetAddress(String ipAddress) {
    	// Pushes its own prefix and pops it in finally, so the prefix stack is the same on return
    	// as on entry.
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");	
    	try {    		
    		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
    		InetAddress iNetAddress = null;
	    	String[] ipFields = getIPFields(ipAddress);
	    	// This branch is reached only when ipAddress itself is null.
	    	if (ipFields == null) {
	    		return iNetAddress;
	    	} else {
	    		try {
		    		// Each field is parsed and narrowed to a byte, so "200" becomes (byte)-56,
		    		// which getByAddress reads as the unsigned octet 200; a value such as 256
		    		// wraps to 0. A non-numeric field throws NumberFormatException, which is
		    		// logged below and leaves the result null.
		    		if (ipFields.length == 4) {
		    			//ipFields are defined as {x.x.x.x}
		    			iNetAddress = InetAddress.getByAddress(new byte[]{(byte) Integer.parseInt(ipFields[0]), 
		    					(byte) Integer.parseInt(ipFields[1]), (byte) Integer.parseInt(ipFields[2]),
		    					(byte) Integer.parseInt(ipFields[3])});
		    		} else if (log.isDebugEnabled()) {
		    			// Any field count other than four leaves the result null, not only counts
		    			// below four.
		    			log.debug("GetInetAddress: Number of fields in IP address found to be less than 4");
		    		}
		    		
	    		} catch (NumberFormatException ne) {
	    			log.info("GetInetAddress: NumberFormatException getting InetAddress from the ip address: " + ipAddress +
	    					". " + ne.getMessage());
	    		} catch (UnknownHostException ue) {
	    			log.info("GetInetAddress: UnknownHostException getting InetAddress from the ip address: " + ipAddress +
	    					". " + ue.getMessage());
	    		}
	    	}
	    	// Null here means the packet cannot be addressed, and discover then fails.
	    	return iNetAddress;
    	} finally {
    		ThreadLogger.popPrefix();
    	}
    }
    
    /**
     * processDiscoveryResponse takes in a byte array and converts it to a string starting
     * with "<CSC_Info>" until the end of the response.
     * @param byteArray
     * @return String
     */
    private String processDiscoveryResponse (byte [] byteArray) {
    	// Like getInetAddress, pushes a prefix for its own log lines and pops it in finally.
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
    	try {
		    	ThreadLogger log = ThreadLogger.getLogger(this.getClass());
				StringBuilder discoveryStr = new StringBuilder();
		    	// Java bytes are signed, so bytes of 128 and above are negative and dropped along
		    	// with control characters such as tabs and newlines. For example, a reply
		    	// {0x00,'<','C',...} loses its leading zero byte.
		    	for (int i = 0; i < byteArray.length; i++) {
		    		/*only keep printable ASCII characters*/
		    		if (byteArray[i] >= 32 && byteArray[i] <= 126) {
		    			discoveryStr.append((char) byteArray[i]);
		    		}
		    	}
		    	String str = discoveryStr.toString();
		    	// The search is for the exact text "<CSC_Info>", so an opening tag that carries
		    	// attributes is not found.
		    	int startIndex = str.indexOf("<CSC_Info>");
		    	if (startIndex == -1) {
		    		log.info("processDiscoveryResponse: Discovery Response does not have element 'CSC_Info'");
		    		// Null tells discover to treat this reply as a failed attempt and retry.
		    		return null;
		    	}
		    	// Anything before the CSC_Info element is dropped so the XPath query sees XML with
		    	// that element as its root.
		    	str = str.substring(startIndex);
		    	return str;
    		} finally {
    	ThreadLogger.popPrefix();
    	}
    }
}
