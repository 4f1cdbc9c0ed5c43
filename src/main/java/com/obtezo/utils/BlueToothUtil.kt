/*
 * Asks the user to turn on Bluetooth by starting the system enable-Bluetooth request screen from
 * the given context.
 */
package com.obtezo.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent

class BlueToothUtil {

    companion object {
        @JvmStatic
        fun openBlueTooth(context: Context) {
            L.i("jjia-----提示用户去打开手机蓝牙")
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            context.startActivity(enableBtIntent)
        }
    }
}
