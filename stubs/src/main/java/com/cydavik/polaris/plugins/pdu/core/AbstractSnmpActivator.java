// Stand-in for the host's SNMP bundle activator base: no SNMP here, activation only logs.
package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.ccnoc.common.java.ThreadLogger;

import org.osgi.framework.BundleActivator;

public abstract class AbstractSnmpActivator implements BundleActivator {

	protected void activateSnmp() {
		ThreadLogger.getLogger(AbstractSnmpActivator.class).info("SNMP activated");
	}

	protected void deactivateSnmp() {
		ThreadLogger.getLogger(AbstractSnmpActivator.class).info("SNMP deactivated");
	}
}
