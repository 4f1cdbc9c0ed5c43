// Stand-in, written for this project, for the Baidu location SDK's BDLocationListener
// (com.baidu.location), a positioning service that no registry serves.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
