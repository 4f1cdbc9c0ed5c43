// Stand-in, written for this project, for the FastBle library: a Bluetooth LE adapter that finds no
// device unless a test adds one with addDevice. A device so added can be connected, takes an MTU,
// notifies, and answers each write through its Peer as the real device would.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    /** The far side of a device added by a test: gets each write, returns the notification to send back (or null). */
    public interface Peer {
        byte[] onWrite(byte[] data);
    }

    private static final long SCAN_TIME = 10000;
    private static final BleManager instance = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> nearby = new LinkedHashMap<>();
    private final Map<String, Peer> peers = new LinkedHashMap<>();
    private final Map<String, BleGattCallback> connected = new LinkedHashMap<>();
    private final Map<String, BleNotifyCallback> notifying = new LinkedHashMap<>();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private Runnable scanEnd;

    public static BleManager getInstance() {
        return instance;
    }

    /** A device comes within reach (for tests). */
    public synchronized void addDevice(BleDevice device, Peer peer) {
        nearby.put(device.getMac(), device);
        peers.put(device.getMac(), peer);
    }

    /**
     * Unlike FastBle, which checks the SDK level and the FEATURE_BLUETOOTH_LE system feature, this
     * stub only checks that a default adapter exists.
     */
    public boolean isSupportBle() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Unlike FastBle, this scan uses no radio. It reports only devices given to addDevice, all in
     * one main-thread task, and finishes after SCAN_TIME or on cancelScan.
     */
    public void scan(final BleScanCallback callback) {
        if (scanState == BleScanState.STATE_SCANNING) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        final List<BleDevice> found = new ArrayList<>();
        scanEnd = () -> {
            scanState = BleScanState.STATE_IDLE;
            scanEnd = null;
            callback.onScanFinished(found);
        };
        main.post(() -> {
            callback.onScanStarted(true);
            List<BleDevice> seen;
            synchronized (BleManager.this) {
                seen = new ArrayList<>(nearby.values());
            }
            for (BleDevice device : seen) {
                if (scanState != BleScanState.STATE_SCANNING) {
                    break;
                }
                found.add(device);
                callback.onScanning(device);
            }
        });
        main.postDelayed(scanEnd, SCAN_TIME);
    }

    public void cancelScan() {
        Runnable end = scanEnd;
        if (end != null) {
            main.removeCallbacks(end);
            scanState = BleScanState.STATE_IDLE;
            main.post(end);
        }
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        callback.onStartConnect();
        main.post(() -> {
            synchronized (BleManager.this) {
                if (device == null || !nearby.containsKey(device.getMac())) {
                    callback.onConnectFail(device, new BleException(100, "device not found"));
                    return;
                }
                connected.put(device.getMac(), callback);
            }
            // FastBle passes the connected BluetoothGatt here; this stub passes null and status 0.
            callback.onConnectSuccess(device, null, 0);
        });
    }

    public void setMtu(final BleDevice device, final int mtu, final BleMtuChangedCallback callback) {
        main.post(() -> {
            if (isConnected(device)) {
                // FastBle reports onSetMTUFailure for an MTU outside 23 to 512; this stub grants
                // any request and caps larger ones at 512.
                callback.onMtuChanged(Math.min(mtu, 512));
            } else {
                callback.onSetMTUFailure(new BleException(101, "device not connected"));
            }
        });
    }

    public void notify(final BleDevice device, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        main.post(() -> {
            if (isConnected(device)) {
                synchronized (BleManager.this) {
                    notifying.put(device.getMac(), callback);
                }
                callback.onNotifySuccess();
            } else {
                callback.onNotifyFailure(new BleException(101, "device not connected"));
            }
        });
    }

    public void write(final BleDevice device, String uuidService, String uuidWrite, final byte[] data, boolean split, final BleWriteCallback callback) {
        main.post(() -> {
            if (!isConnected(device)) {
                callback.onWriteFailure(new BleException(101, "device not connected"));
                return;
            }
            // The service and characteristic UUIDs and split are ignored. FastBle splits long data
            // into packets and reports each one; this stub reports one packet of one with all the
            // data.
            callback.onWriteSuccess(1, 1, data);
            Peer peer;
            BleNotifyCallback listener;
            synchronized (BleManager.this) {
                peer = peers.get(device.getMac());
                listener = notifying.get(device.getMac());
            }
            byte[] answer = peer == null ? null : peer.onWrite(data);
            if (answer != null && listener != null) {
                main.post(() -> listener.onCharacteristicChanged(answer));
            }
        });
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        synchronized (this) {
            for (String mac : connected.keySet()) {
                list.add(nearby.get(mac));
            }
        }
        return list;
    }

    public void disconnectAllDevice() {
        Map<String, BleGattCallback> was;
        synchronized (this) {
            was = new LinkedHashMap<>(connected);
            connected.clear();
            notifying.clear();
        }
        for (Map.Entry<String, BleGattCallback> e : was.entrySet()) {
            final BleDevice device = nearby.get(e.getKey());
            final BleGattCallback callback = e.getValue();
            main.post(() -> callback.onDisConnected(true, device, null, 0));
        }
    }

    private synchronized boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device.getMac());
    }
}
