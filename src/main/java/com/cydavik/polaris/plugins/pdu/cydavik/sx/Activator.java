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
    	// The prefix is pushed and popped around each call so log lines carry the plugin name; if
    	// activateSnmp throws, the pop is skipped.
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Activating");
       	activateSnmp();
        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Activated");
        ThreadLogger.popPrefix();
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
    	ThreadLogger.pushPrefix("Polaris.CydavikSX.Plugin");
        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Deactivating");
       	deactivateSnmp();
        ThreadLogger.getLogger(this.getClass()).info("SX Plugin Deactivated");
        ThreadLogger.popPrefix();
    }
}
