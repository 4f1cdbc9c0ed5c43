// Stand-in, written for this project, for the FastBle library: the scan states.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
