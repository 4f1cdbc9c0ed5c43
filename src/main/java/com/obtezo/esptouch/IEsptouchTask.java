package com.obtezo.esptouch;

/**
 * One SmartConfig (ESPTouch) run: the phone spells the Wi-Fi name and password out in the lengths
 * of UDP datagrams, and the device that caught them answers with its MAC.
 */
public interface IEsptouchTask {

    /** Sends until a device answers, the task is interrupted, or the time runs out. Blocks: call it off the main thread. */
    IEsptouchResult executeForResult();

    /** Stops a run; executeForResult then returns a cancelled result. */
    void interrupt();
}
