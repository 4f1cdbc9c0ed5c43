/*
 * Adds nothing to the push SDK's PushService; it only gives that service a class inside this app's
 * package.
 */
package com.obtezo.push;

import com.igexin.sdk.PushService;

public class IPushService extends PushService {
}
