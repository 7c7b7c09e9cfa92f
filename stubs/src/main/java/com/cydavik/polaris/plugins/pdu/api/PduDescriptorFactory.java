// Stand-in for the host's descriptor cache: static PDU descriptors by model name.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;

import java.io.InputStream;

public interface PduDescriptorFactory {

	PduDescriptor getCachedStaticPduDescriptor(String modelName);

	PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream inputStream);
}
