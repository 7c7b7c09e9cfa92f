/*
 * Capabilities is expected to answer Boolean.FALSE for every public method of IPduCapabilities,
 * each called by reflection with one Identity.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

import static org.junit.Assert.assertEquals;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

import java.lang.reflect.Method;

import org.junit.Test;

public class CapabilitiesTest {

	@Test
	public void reportsEveryCapabilityUnsupported() throws Exception {
		IPduCapabilities capabilities = new Capabilities();
		Identity identity = new Identity("192.0.2.1", 1, null, "admin", "secret");
		// getMethods also lists methods inherited from superinterfaces; each is invoked with the
		// single identity argument, and on failure the method's name is the assertion message.
		for (Method capability : IPduCapabilities.class.getMethods()) {
			assertEquals(capability.getName(), Boolean.FALSE, capability.invoke(capabilities, identity));
		}
	}
}
