/*
 * Receives location results and, only for types 61 and 161, stores the address and coordinates in
 * static Commons fields, then posts a LocationBean of province, city, district and street on the
 * default EventBus. Other types are ignored, leaving earlier Commons values in place.
 */
package com.obtezo.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.obtezo.basebean.LocationBean;

import de.greenrobot.event.EventBus;

public class MyLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {

        // 61: GPS fix, 161: network fix
        if (location.getLocType() == 61) {
            // Commons is written before the post, so subscribers that read it see the new fix.
            Commons.Address=location.getAddrStr();
            Commons.Longitude=location.getLongitude();
            Commons.Latitude=location.getLatitude();
            EventBus.getDefault().post(new LocationBean(location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet()));
        } else if (location.getLocType() ==161) {
            // Both branches run the same steps.
            Commons.Address=location.getAddrStr();
            Commons.Longitude=location.getLongitude();
            Commons.Latitude=location.getLatitude();
            EventBus.getDefault().post(new LocationBean(location.getProvince(), location.getCity(), location.getDistrict(),location.getStreet()));
        }
    }
}
