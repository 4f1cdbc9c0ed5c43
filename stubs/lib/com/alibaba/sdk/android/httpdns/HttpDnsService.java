// A stand-in written for this project for the Alibaba HTTPDNS SDK: host names are resolved with InetAddress on a background thread.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

	private final Map<String, String> ips = new ConcurrentHashMap<>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	HttpDnsService() {
	}

	public void setPreResolveHosts(ArrayList<String> hosts) {
		for (String host : hosts) {
			resolve(host);
		}
	}

	/** Resolved addresses are kept for the life of the app, so they never expire here. */
	public void setExpiredIPEnabled(boolean enabled) {
	}

	/**
	 * The address of host if it has been resolved, else null; a lookup is then started, and a
	 * later call gets its answer.
	 */
	public String getIpByHostAsync(String host) {
		String ip = ips.get(host);
		if (ip == null) {
			resolve(host);
		}
		return ip;
	}

	private void resolve(final String host) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ips.put(host, InetAddress.getByName(host).getHostAddress());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
