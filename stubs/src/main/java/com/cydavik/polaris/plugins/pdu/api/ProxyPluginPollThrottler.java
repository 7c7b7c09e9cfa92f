// Stand-in for the host's poll throttler: one poll at a time per address.
package com.cydavik.polaris.plugins.pdu.api;

import java.util.HashSet;
import java.util.Set;

public class ProxyPluginPollThrottler {

	private final Set<String> polling = new HashSet<String>();

	public synchronized void startPoll(String address) {
		while (polling.contains(address)) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		polling.add(address);
	}

	public synchronized void endPoll(String address) {
		polling.remove(address);
		notifyAll();
	}
}
