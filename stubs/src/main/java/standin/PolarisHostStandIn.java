// Stand-in for the Polaris host program (it can't be had here): does the host's part for one
// target, in the order the host does it, and prints what the plug-in answers.
package standin;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.SwitchStateSensor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;
import com.cydavik.polaris.plugins.pdu.cydavik.sx.Activator;
import com.cydavik.polaris.plugins.pdu.cydavik.sx.Capabilities;
import com.cydavik.polaris.plugins.pdu.cydavik.sx.Discovery;
import com.cydavik.polaris.plugins.pdu.cydavik.sx.Poller;

import java.lang.reflect.Method;

public class PolarisHostStandIn {

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: PolarisHostStandIn <ip> <proxyIndex> <user> <password> [model]");
			System.exit(2);
		}
		int proxyIndex = Integer.parseInt(args[1]);
		Identity identity = new Identity(args[0], proxyIndex, null, args[2], args[3]);
		Activator activator = new Activator();
		activator.start(null);

		IPduCapabilities capabilities = new Capabilities();
		for (Method capability : IPduCapabilities.class.getMethods()) {
			System.out.println("capability " + capability.getName() + ": " + capability.invoke(capabilities, identity));
		}

		DiscoverResults discovered = new Discovery().discover(identity, null);
		System.out.println("discovery: status " + discovered.getStatus() + ", success " + discovered.isSuccess()
				+ ", model " + discovered.getModelName() + ", operational status " + discovered.getOperationalStatus());

		String model = args.length > 4 ? args[4] : discovered.getModelName();
		Identity target = new Identity(args[0], proxyIndex, model, args[2], args[3]);
		Poller poller = new Poller();
		PollResults polled = poller.doPoll(target);
		System.out.println("poll of model " + model + ": status " + polled.getPollStatus());
		if (polled.getPduDescriptor() != null) {
			print(polled.getPduDescriptor());
		}
		System.out.println("readings-only poll: " + poller.doReadingsOnlyPoll(target));
		activator.stop(null);
	}

	private static void print(PduDescriptor descriptor) {
		Unit unit = descriptor.getUnit();
		System.out.println("unit: name " + unit.getName() + ", model " + unit.getModel() + ", manufacturer "
				+ unit.getManufacturer() + ", ip " + unit.getIpAddress() + ", proxy index " + unit.getProxyIndex()
				+ ", operational status " + unit.getOperationalStatus());
		if (unit.getProperty() != null) {
			for (Property property : unit.getProperty()) {
				System.out.println("  property " + property.getName() + " = " + property.getValue());
			}
		}
		if (descriptor.getInlets() != null) {
			for (Inlet inlet : descriptor.getInlets().getInlet()) {
				System.out.println("  inlet " + inlet.getLabel() + ": active power " + reading(inlet.getMeters().getActivePowerMeter())
						+ " W, apparent power " + reading(inlet.getMeters().getApparentPowerMeter()) + " VA");
				for (InletPole pole : inlet.getPoles().getPole()) {
					System.out.println("    pole " + pole.getLine() + ": current " + reading(pole.getMeters().getCurrentMeter())
							+ " A, voltage " + reading(pole.getMeters().getVoltageMeter()) + " V");
				}
			}
		}
		if (descriptor.getOutlets() != null) {
			for (Outlet outlet : descriptor.getOutlets().getOutlet()) {
				SwitchStateSensor sensor = outlet.getSensors().getSwitchStateSensor();
				System.out.println("  outlet " + outlet.getOrdinal() + " " + outlet.getLabel() + " '" + outlet.getName() + "': "
						+ (sensor == null || !sensor.isAvailable() ? "unavailable" : sensor.getState()));
			}
		}
	}

	private static Object reading(Meter meter) {
		return meter == null || meter.getReadingValues().isEmpty() ? "none" : meter.getReadingValues().get(0).getValue();
	}
}
