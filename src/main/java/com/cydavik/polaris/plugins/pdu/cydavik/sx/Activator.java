package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;

import org.osgi.framework.BundleContext;

/**
 * OSGi bundle entry point for the SX plugin; all SNMP setup and teardown is left to the base
 * class.
 */
public class Activator extends AbstractSnmpActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {
    	// The prefix is pushed and popped around each call so log lines carry the plugin name; the
    	// pop is in finally, so it runs even if activateSnmp throws.
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
    	try {
	        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Activating");
	       	activateSnmp();
	        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Activated");
    	} finally {
    		ThreadLogger.popPrefix();
    	}
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
    	try {
	        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Deactivating");
	       	deactivateSnmp();
	        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Deactivated");
    	} finally {
    		ThreadLogger.popPrefix();
    	}
    }
}
