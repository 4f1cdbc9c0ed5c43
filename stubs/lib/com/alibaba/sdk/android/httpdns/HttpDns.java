// A stand-in written for this project for the Alibaba HTTPDNS SDK: its service resolves host names with the system's InetAddress.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

	private static HttpDnsService service;

	private HttpDns() {
	}

	/** The account and secret are not needed to resolve through the system. */
	public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
		if (service == null) {
			service = new HttpDnsService();
		}
		return service;
	}
}
