package com.obtezo.esptouch;

/** What an ESPTouch run ended with. */
public interface IEsptouchResult {

    /** True when a device answered. */
    boolean isSuc();

    /** The answering device's MAC, lowercase hex without separators. */
    String getBssid();

    /** True when the run was interrupted. */
    boolean isCancelled();
}
