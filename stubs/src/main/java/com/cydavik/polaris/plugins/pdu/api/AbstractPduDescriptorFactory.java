// Stand-in for the host's descriptor factory: keeps each model's XML and parses a fresh
// PduDescriptor (its Unit's manufacturer, model and isDefaultModel) on every call.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public abstract class AbstractPduDescriptorFactory implements PduDescriptorFactory {

	private static final PduDescriptorFactory s_instance = new AbstractPduDescriptorFactory() {
		private final Map<String, byte[]> xmlByModel = new ConcurrentHashMap<String, byte[]>();

		public PduDescriptor getCachedStaticPduDescriptor(String modelName) {
			byte[] xml = xmlByModel.get(modelName);
			return xml == null ? null : parse(xml);
		}

		public PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream inputStream) {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			try {
				for (int n; (n = inputStream.read(buffer)) != -1;) {
					xml.write(buffer, 0, n);
				}
				inputStream.close();
			} catch (IOException e) {
				return null;
			}
			xmlByModel.put(modelName, xml.toByteArray());
			return parse(xml.toByteArray());
		}
	};

	public static PduDescriptorFactory getInstance() {
		return s_instance;
	}

	private static PduDescriptor parse(byte[] xml) {
		try {
			Element unitElement = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getElementsByTagName("Unit").item(0);
			Unit unit = new Unit();
			unit.setManufacturer(unitElement.getAttribute("manufacturer"));
			unit.setModel(unitElement.getAttribute("model"));
			unit.setIsDefaultModel(Boolean.parseBoolean(unitElement.getAttribute("isDefaultModel")));
			PduDescriptor descriptor = new PduDescriptor();
			descriptor.setUnit(unit);
			return descriptor;
		} catch (Exception e) {
			return null;
		}
	}
}
