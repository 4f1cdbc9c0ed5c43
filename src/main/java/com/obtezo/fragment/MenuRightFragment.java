/*
 * Builds and drives a right-hand menu that shows the shared device and camera lists from Commons
 * in two grids, plus push messages stored per user in SQLite. It registers with EventBus from
 * onCreate to onDetach, and the onEventMainThread overloads refresh grids, open rename screens,
 * start deletions or store new messages, depending on the event type posted. Deleting goes through
 * four steps: a confirmation dialog, then a progress dialog, then an HttpManager call whose
 * listener records a result code, then finish() passes that code to a Handler. The Handler updates
 * the Commons lists, shifts the selected index, saves it through SPUtil and posts SwitchDevice or
 * UnBindDevice. Views must be inflated and bound before init() creates the database and SPUtil
 * that listeners, handlers and onDetach rely on.
 */
package com.obtezo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obtezo.activity.ChangeCameraNameActivity;
import com.obtezo.activity.LoadingActivity;
import com.obtezo.activity.NextBindActivity;
import com.obtezo.activity.NextBindCameraActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.changeDeviceNameActivity;
import com.obtezo.adapter.GridViewCameraAdapter;
import com.obtezo.adapter.GridViewDeviceAdapter;
import com.obtezo.adapter.JpushMsgAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CloseMenu;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.EditDevice;
import com.obtezo.basebean.JpushBean;
import com.obtezo.basebean.OpenMenu;
import com.obtezo.basebean.SwitchDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.geewe.DeleteCamera;
import com.obtezo.geewe.EditCamera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.MySqliteHelper;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.GridViewFooter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧菜单
 */
public class MenuRightFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in initView reads from it, so it must
     * be set first.
     */
    private View v;
    private GridViewFooter gd_device;
    private GridViewFooter gd_camera;
    private TextView tv_edtext; // 编辑
    private TextView tv_center;  //消息通知
    private TextView tv_save;  // 保存
    private TextView tv_edtext_camera; // 编辑
    private TextView tv_save_camera;  // 保存
    private ListView lv_listview;
    private ListView lv_listview_test;
    private JpushMsgAdapter jpushMsgAdapter;
    private JpushMsgAdapter jpushMsgAdapterTest;
    private GridViewDeviceAdapter gridViewDeviceAdapter;
    private GridViewCameraAdapter gridViewCameraAdapter;
    /**
     * Messages loaded from the database for the current user; cleared and refilled by each
     * initData call.
     */
    private List<JpushBean> mList = new ArrayList<JpushBean>();
    /**
     * Filled by insertData and shown in lv_listview_test; as a field it keeps its entries across
     * view re-creation.
     */
    private List<JpushBean> mList_test = new ArrayList<JpushBean>();
    private RelativeLayout rl_hint;
    private RelativeLayout rl_top;
    private AlertDialog.Builder dialog1;
    private AlertDialog.Builder dialog2;
    /**
     * Index of the device the user chose to delete, saved before the dialog because UIhandler only
     * receives a result code and reads this to know which entry to remove.
     */
    private int positionTemp;
    /**
     * Camera counterpart of positionTemp, read by delCameraHandler after the server replies.
     */
    private int cameraPositionTemp;
    /**
     * Cursor from the last getAllData call, replaced on every initData.
     */
    private Cursor cursorData;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Created in init() and closed in onDetach; null before onCreateView, which is why the
     * JpushBean handler checks it.
     */
    private MySqliteHelper database;
    /**
     * Last device-delete dialog, kept so refresh events can dismiss it if it is still open.
     */
    private AlertDialog show = null;
    /**
     * Last camera-delete dialog, dismissed by the same refresh events as show.
     */
    private AlertDialog showCamera = null;
    /**
     * Created on first use by showProgressDialog and reused for every later request.
     */
    private ProgressDialog myProgressDialog;
    /**
     * Preference store created in init(); the handlers and click listeners write the selected
     * position and IS_CAMERA flag through it.
     */
    private SPUtil sp;

    /**
     * Order matters: views are looked up first, then listeners are attached to them, then init()
     * creates the database and preferences that the listeners and handlers use when they later
     * fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i("rightfragment----------------onCreateView");
        v = inflater.inflate(R.layout.right_menu_fragment, null);
        initView();
        initListener();
        init();

        insertData();
        return v;
    }

    /**
     * Adds three identical fixed JpushBean entries to mList_test and binds them to the second list
     * view; a second call adds three more, since the list is never cleared.
     */
    private void insertData() {

        for (int i = 0; i < 3; i++) {
            mList_test.add(new JpushBean("wendu_warn", "你的水族箱我的鱼缸8879在2016-03-14 15:38:20温度已高于13.0℃，请及时查看！"));
        }

        jpushMsgAdapterTest = new JpushMsgAdapter(getActivity(), mList_test);
        lv_listview_test.setAdapter(jpushMsgAdapterTest);
    }

    /**
     * 刷新设备列表
     *
     * @param s
     */
    public void onEventMainThread(String s) {
        // Any String posted on EventBus lands here, including the MAC address this fragment posts
        // itself after a device switch or deletion, so a switch also rebuilds the device grid and
        // dismisses any open delete dialog.
        if (show != null) {
            show.dismiss();
        }
        if (showCamera != null) {
            showCamera.dismiss();
        }
        // A new adapter is built rather than notified, so the grid reads whatever list
        // Commons.DEVICE currently refers to.
        gridViewDeviceAdapter = new GridViewDeviceAdapter(getActivity(), Commons.DEVICE);
        gd_device.setAdapter(gridViewDeviceAdapter);
    }

    /**
     * 刷新摄像头列表
     *
     * @param switchDevice
     */
    public void onEventMainThread(SwitchDevice switchDevice) {
        // Posted by this fragment after a switch or deletion; it rebuilds only the camera grid,
        // and the device grid is rebuilt by the String event that usually follows.
        if (show != null) {
            show.dismiss();
        }
        if (showCamera != null) {
            showCamera.dismiss();
        }
        gridViewCameraAdapter = new GridViewCameraAdapter(getActivity(), Commons.CAMERA);
        gd_camera.setAdapter(gridViewCameraAdapter);
    }

    /**
     * 删除指定设备
     *
     * @param deleteDevice
     */
    public void onEventMainThread(DeleteDevice deleteDevice) {
        // Starts the confirm-then-delete flow; the index must be valid in Commons.DEVICE when the
        // user presses the positive button.
        delDevice(deleteDevice.position);
    }

    /**
     * 删除指定摄像头
     *
     * @param deleteCamera
     */
    public void onEventMainThread(DeleteCamera deleteCamera) {
        delCamera(deleteCamera.position);
    }

    /**
     * 修改设备名称
     *
     * @param editDevice
     */
    public void onEventMainThread(EditDevice editDevice) {
        // The Device at the given index and the index itself go to the rename screen; an index
        // outside Commons.DEVICE throws here.
        Intent intent = new Intent(getActivity(), changeDeviceNameActivity.class);
        intent.putExtra("device", Commons.DEVICE.get(editDevice.position));
        intent.putExtra("position", editDevice.position);
        getActivity().startActivity(intent);
        AnimationUtil.startAnimation(getActivity());
        // Edit mode is cleared before leaving so the menu is back in its normal state when the
        // user returns.
        saveDevice();
    }

    /**
     * 修改摄像头名称
     *
     * @param editCamera
     */
    public void onEventMainThread(EditCamera editCamera) {
        Intent intent = new Intent(getActivity(), ChangeCameraNameActivity.class);
        intent.putExtra("camera", Commons.CAMERA.get(editCamera.position));
        intent.putExtra("position", editCamera.position);
        getActivity().startActivity(intent);
        AnimationUtil.startAnimation(getActivity());
        // Same reset as for device rename, covering both grids.
        saveDevice();
    }

    /**
     * Posted when the last device or camera has been deleted; it hides the edit and save buttons
     * of each empty section, for example with 0 devices and 2 cameras only the device buttons are
     * hidden.
     */
    public void onEventMainThread(UnBindDevice unBindDevice) {
        if (show != null) {
            show.dismiss();
        }
        if (showCamera != null) {
            showCamera.dismiss();
        }
        if (Commons.DEVICE.size() == 0 && Commons.CAMERA.size() == 0) {
            tv_edtext.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_edtext_camera.setVisibility(View.GONE);
            tv_save_camera.setVisibility(View.GONE);
        } else if (Commons.DEVICE.size() == 0 && Commons.CAMERA.size() > 0) {
            tv_edtext.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        } else if (Commons.DEVICE.size() > 0 && Commons.CAMERA.size() == 0) {
            tv_edtext_camera.setVisibility(View.GONE);
            tv_save_camera.setVisibility(View.GONE);
        }

        // Every item leaves edit mode before both grids are rebuilt, so no delete or rename
        // controls stay shown after the unbind.
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                Commons.DEVICE.get(i).setEdText(false);
            }
        }
        if (Commons.CAMERA != null) {
            for (int i = 0; i < Commons.CAMERA.size(); i++) {
                Commons.CAMERA.get(i).isEdText = false;
            }
        }
        gridViewDeviceAdapter = new GridViewDeviceAdapter(getActivity(), Commons.DEVICE);
        gd_device.setAdapter(gridViewDeviceAdapter);
        gridViewCameraAdapter = new GridViewCameraAdapter(getActivity(), Commons.CAMERA);
        gd_camera.setAdapter(gridViewCameraAdapter);
    }

    /**
     * 打开菜单
     *
     * @param openMenu
     */
    public void onEventMainThread(OpenMenu openMenu) {
        // Redraws with the current data; the adapters are null until onResume or a refresh event
        // has created them.
        if (gridViewDeviceAdapter != null) {
            gridViewDeviceAdapter.notifyDataSetChanged();
        }
        if (gridViewCameraAdapter != null) {
            gridViewCameraAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭菜单
     *
     * @param closeMenu
     */
    public void onEventMainThread(CloseMenu closeMenu) {
        // Closing the menu ends edit mode in both sections and brings back any grid that the
        // message toggle had hidden.
        saveDevice();
        gridViewVisible();
    }

    /**
     * 删除设备
     *
     * @param position
     */
    private void delDevice(final int position) {
        // The index is stored in a field because the reply arrives later in UIhandler, which gets
        // only the result code.
        positionTemp = position;
        dialog1 = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dialog1.setTitle("提示");
        dialog1.setMessage("确认删除设备？");
        dialog1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is not cancelable, so the user waits until UIhandler
                // dismisses it.
                showProgressDialog();
                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                    // Stays 0 if finish runs without success or error setting it, and 0 falls to
                    // the default branch, which shows the server-error toast.
                    private int result;

                    @Override
                    public void success(BaseBean<Device> bean) {
                        result = bean.result;
                    }

                    @Override
                    public void finish() {
                        // The listener only records the outcome; the list changes and toasts
                        // happen in UIhandler on its looper thread, whatever thread calls finish.
                        UIhandler.sendEmptyMessage(result);

                    }

                    @Override
                    public void error(Exception e, String err) {
                        // -101 is this fragment's own code for a failed request; both handlers map
                        // it to the check-network toast.
                        result = -101;
                    }
                }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
            }
        });
        // A null listener lets the negative button just close the dialog with nothing deleted.
        dialog1.setNegativeButton("取消", null);
        show = dialog1.show();
    }

    /**
     * 删除摄像头
     *
     * @param position
     */
    private void delCamera(final int position) {
        // Same flow as delDevice, but for Commons.CAMERA and delCameraHandler.
        cameraPositionTemp = position;
        dialog2 = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dialog2.setTitle("提示");
        dialog2.setMessage("确认删除摄像头？");
        dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                hm.deleteCameraUser(new HttpListener<BaseBean<Device>>() {
                    private int result;

                    @Override
                    public void success(BaseBean<Device> bean) {
                        result = bean.result;
                    }

                    @Override
                    public void finish() {
                        // Hands the stored code to delCameraHandler, which does all list and UI
                        // work.
                        delCameraHandler.sendEmptyMessage(result);

                    }

                    @Override
                    public void error(Exception e, String err) {
                        result = -101;
                    }
                }, Commons.CAMERA.get(position).cameraId, Commons.USER.getUserId());
            }
        });
        dialog2.setNegativeButton("取消", null);
        showCamera = dialog2.show();
    }

    /**
     * 删除指定摄像头的handler
     *
     */
    public Handler delCameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 207:
                    // Removes the entry saved when the dialog opened; this assumes the list has
                    // not been reordered since then.
                    Commons.CAMERA.remove(cameraPositionTemp);

                    if (Commons.CAMERA.size() == 0) {
                        // With no cameras left, UnBindDevice hides the camera edit buttons and
                        // rebuilds both grids.
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps the selection on the same camera when an earlier one is removed:
                        // selected 3 and removed 1 gives 2; selected 3 and removed 3 gives 2;
                        // selected 3 and removed 5 leaves 3. When the selection is 0 it stays 0
                        // and is saved again.
                        if (cameraPositionTemp <= Commons.CameraPosition) {
                            if (Commons.CameraPosition == 0) {
                                sp.putInt("Camera_Position", Commons.CameraPosition);
                            } else {
                                Commons.CameraPosition = Commons.CameraPosition - 1;
                                sp.putInt("Camera_Position", Commons.CameraPosition);
                            }
                        }
                        try {

                            // After a camera deletion the main view switches to camera mode; any
                            // exception while switching is swallowed so the success toast still
                            // shows.
                            Commons.IS_CAMERA = true;
                            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                            EventBus.getDefault().post(new SwitchDevice());
                        } catch (Exception e) {

                        }
                    }

                    // Ends edit mode for both sections and redraws the grids with the entry gone.
                    saveDevice();
                    ToastUtil.show(getActivity(), "删除成功");
                    break;
                case 101:
                    ToastUtil.show(getActivity(), "删除失败");
                    break;
                case -101:
                    ToastUtil.show(getActivity(), "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(getActivity(), "请求验证失败 请重新登陆");
                    // Authentication failure clears the shared session state in Commons and
                    // returns to LoadingActivity.
                    Commons.clean();
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(getActivity(), "未知操作");
                    break;
                default:
                    ToastUtil.show(getActivity(), "服务器异常");
                    break;
            }
        }
    };

    /**
     * Turns the device-delete result code into list changes and a toast, using the same codes as
     * delCameraHandler.
     */
    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 207:

                    // The linked DeviceCamera entry is found by deviceId before the device is
                    // removed, because the lookup reads Commons.DEVICE at positionTemp; only the
                    // first match is removed.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(positionTemp).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    Commons.DEVICE.remove(positionTemp);
                    // With no devices left, UnBindDevice hides the device edit buttons and
                    // rebuilds the grids.
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {

                        // Same index shift as for cameras, saved under the "position" key:
                        // selected 2 and removed 0 gives 1.
                        if (positionTemp <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {

                                Commons.DevicePosition = Commons.DevicePosition - 1;
                                sp.putInt("position", Commons.DevicePosition);

                            }
                        }
                        try {
                            // Switches the main view back to device mode and posts the
                            // now-selected device's MAC address as a String, which also triggers
                            // this fragment's String handler; any exception, such as an index
                            // outside the list, is swallowed.
                            Commons.IS_CAMERA = false;
                            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                            EventBus.getDefault().post(new SwitchDevice());
                            EventBus.getDefault().post(Commons.DEVICE.get(Commons.DevicePosition).getMacAddress());
                        } catch (Exception e) {

                        }

                    }
                    saveDevice();
                    ToastUtil.show(getActivity(), "删除成功");
                    break;
                case 101:
                    ToastUtil.show(getActivity(), "删除失败");
                    break;
                case -101:
                    ToastUtil.show(getActivity(), "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(getActivity(), "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(getActivity(), "未知操作");
                    break;
                default:
                    ToastUtil.show(getActivity(), "服务器异常");
                    break;
            }
        }

    };

    /**
     * Rebuilds the message list from the database rows for the current user, rebinds the adapter
     * and updates the empty hint. Any exception, for example from a null Commons.USER, is
     * swallowed and leaves the list as it was.
     */
    private void initData() {
        try {
            cursorData = database.getAllData(Commons.USER.getUserId());
            mList.clear();
            if (cursorData != null && cursorData.getCount() >= 0) {
                while (cursorData.moveToNext()) {
                    // Each row needs msg_type and msg_content columns, which become the JpushBean
                    // type and text.
                    JpushBean bean = new JpushBean(cursorData.getString(cursorData.getColumnIndex("msg_type")), cursorData.getString(cursorData.getColumnIndex("msg_content")));
                    mList.add(bean);
                }
            }
            jpushMsgAdapter = new JpushMsgAdapter(getActivity(), mList);
            lv_listview.setAdapter(jpushMsgAdapter);
            txtHint(lv_listview);
        } catch (Exception e) {

        }
    }

    /**
     * The dialog is built once, spinner style and not cancelable, then shown again on later calls.
     */
    private void showProgressDialog() {
        if (myProgressDialog == null) {
            myProgressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myProgressDialog.setMessage("加载中...");
            myProgressDialog.setIndeterminate(true);
            myProgressDialog.setCancelable(false);
        }
        myProgressDialog.show();
    }

    /**
     * Does nothing if no request has created the dialog yet.
     */
    private void dismissProgressDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    private void test() {
        //此处用于多条推送消息测试

        for (int i = 0; i < 15; i++) {
            String msg_type;
            String msg_content;
            if (i % 3 == 3 || i % 7 == 7 || i % 10 == 100) {
                msg_type = "remind_water";
                msg_content = "您的鱼缸该换水了";
            } else {
                msg_type = "wendu_warn";
                msg_content = "你的水族箱我的鱼缸8879在2016-03-14 15:38:20温度已高于13.0℃，请及时查看！";
            }
            database.insertData(Commons.USER.getUserId(), msg_type, msg_content);
        }

    }

    /**
     * Must run before any click, handler or event touches database or sp; onDetach also relies on
     * database being set here.
     */
    private void init() {
        database = new MySqliteHelper(getActivity());
        sp = SPUtil.getInstance(getActivity());
    }

    private void initListener() {

        tv_save.setOnClickListener(this);
        tv_edtext.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        tv_edtext_camera.setOnClickListener(this);
        tv_save_camera.setOnClickListener(this);
        // Positions at or past the device count are cells beyond the device items, for example
        // position 2 with 2 devices, and open the bind screen after edit mode ends.
        gd_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Commons.DEVICE != null) {
                    if (position >= Commons.DEVICE.size()) {
                        saveDevice();
                        startActivity(new Intent(getActivity(), NextBindActivity.class));
                        AnimationUtil.startAnimation(getActivity());
                    } else {
                        // Taps on a device in edit mode are ignored here, so the adapter's edit
                        // controls are the only actions in that state.
                        if (!Commons.DEVICE.get(position).isEdText()) {

                            // Broadcasts "CloseMenuBroadcast" on every normal tap, even when the
                            // selection does not change.
                            getActivity().sendBroadcast(new Intent("CloseMenuBroadcast"));
                            // A different device is saved as selected and announced; the same
                            // device is only announced again if camera mode was active, which
                            // moves the view back to device mode.
                            if (position != Commons.DevicePosition) {
                                sp.putInt("position", position);
                                Commons.DevicePosition = position;
                                Commons.IS_CAMERA = false;
                                sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                                EventBus.getDefault().post(new SwitchDevice());
                                EventBus.getDefault().post(Commons.DEVICE.get(position).getMacAddress());
                            } else {
                                if (Commons.IS_CAMERA) {

                                    sp.putInt("position", position);
                                    Commons.DevicePosition = position;
                                    Commons.IS_CAMERA = false;
                                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                                    EventBus.getDefault().post(new SwitchDevice());
                                    EventBus.getDefault().post(Commons.DEVICE.get(position).getMacAddress());
                                }
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), NextBindActivity.class));
                    AnimationUtil.startAnimation(getActivity());
                    saveDevice();
                }

            }
        });
        gd_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Commons.CAMERA != null) {
                    if (position >= Commons.CAMERA.size()) {
                        saveDevice();
                        // With 5 or more cameras already bound, a toast is shown instead of the
                        // bind screen.
                        if (Commons.CAMERA.size() >= 5) {
                            ToastUtil.show(getActivity(), "您绑定的摄像头数量已超过限制");
                        } else {
                            startActivity(new Intent(getActivity(), NextBindCameraActivity.class));
                            AnimationUtil.startAnimation(getActivity());
                        }
                    } else {
                        if (!Commons.CAMERA.get(position).isEdText) {
                            getActivity().sendBroadcast(new Intent("CloseMenuBroadcast"));
                            // A different camera is saved and announced; the same camera is only
                            // announced again if the view was in device mode, which moves it to
                            // camera mode.
                            if (position != Commons.CameraPosition) {
                                Commons.CameraPosition = position;
                                Commons.IS_CAMERA = true;
                                sp.putInt("Camera_Position", position);
                                sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                                EventBus.getDefault().post(new SwitchDevice());
                            } else {
                                if (!Commons.IS_CAMERA) {
                                    Commons.CameraPosition = position;
                                    Commons.IS_CAMERA = true;
                                    sp.putInt("Camera_Position", position);
                                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                                    EventBus.getDefault().post(new SwitchDevice());
                                }
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), NextBindCameraActivity.class));
                    AnimationUtil.startAnimation(getActivity());
                    saveDevice();
                }
            }
        });
    }

    private void initView() {
        lv_listview = (ListView) v.findViewById(R.id.lv_listview);
        lv_listview_test = (ListView) v.findViewById(R.id.lv_listview_test);
        gd_device = (GridViewFooter) v.findViewById(R.id.gd_device);
        gd_camera = (GridViewFooter) v.findViewById(R.id.gd_camera);
        rl_hint = (RelativeLayout) v.findViewById(R.id.rl_hint);
        tv_edtext = (TextView) v.findViewById(R.id.tv_edtext); // 编辑
        tv_save = (TextView) v.findViewById(R.id.tv_save); // 保存
        tv_center = (TextView) v.findViewById(R.id.tv_center); // 消息通知
        tv_edtext_camera = (TextView) v.findViewById(R.id.tv_edtext_camera); // 编辑
        tv_save_camera = (TextView) v.findViewById(R.id.tv_save_camera); // 保存
        rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
        // rl_top is made focusable and requests focus as soon as the views are bound.
        rl_top.setFocusable(true);
        rl_top.setFocusableInTouchMode(true);
        rl_top.requestFocus();
    }

    /**
     * 没有消息时显示提示
     *
     * @param listview
     */
    public void txtHint(ListView listview) {
        if (listview.getCount() <= 0) {
            rl_hint.setVisibility(View.VISIBLE);
            lv_listview_test.setVisibility(View.INVISIBLE);
        } else {
            rl_hint.setVisibility(View.GONE);
            lv_listview_test.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_center: //展开/收起设备和摄像头列表

                // The grids toggle only when at least one message is loaded, so the menu with no
                // messages always shows its grids.
                if (jpushMsgAdapter.getCount() != 0) {

                    if (gd_device.getVisibility() == View.VISIBLE) {

                        // On slide-out, GONE is set only in onAnimationEnd so the grid stays drawn
                        // while the animation plays.
                        Animation mOutTranslateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out_rightmenu);
                        gd_device.startAnimation(mOutTranslateAnimation);

                        mOutTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                gd_device.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // On slide-in, the grid is made visible at once so the animation is seen.
                        gd_device.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in_rightmenu));
                        gd_device.setVisibility(View.VISIBLE);
                    }

                    if (gd_camera.getVisibility() == View.VISIBLE) {
                        Animation mOutTranslateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out_rightmenu);
                        gd_camera.startAnimation(mOutTranslateAnimation);
                        mOutTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                gd_camera.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        gd_camera.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in_rightmenu));
                        gd_camera.setVisibility(View.VISIBLE);
                    }


                }

                break;
            // Device edit mode sets the edit flag on every device, swaps the edit button for save
            // and makes sure both grids are shown so the flagged items can be reached.
            case R.id.tv_edtext:
                tv_edtext.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                if (Commons.DEVICE != null) {
                    for (int i = 0; i < Commons.DEVICE.size(); i++) {
                        Commons.DEVICE.get(i).setEdText(true);
                    }
                    if (gridViewDeviceAdapter != null) {
                        gridViewDeviceAdapter.notifyDataSetChanged();
                    }
                }
                gridViewVisible();
                break;
            // Save leaves edit mode in both sections, not only the one whose button was pressed.
            case R.id.tv_save:
                saveDevice();
                break;
            case R.id.tv_edtext_camera:
                tv_edtext_camera.setVisibility(View.GONE);
                tv_save_camera.setVisibility(View.VISIBLE);
                if (Commons.CAMERA != null) {
                    for (int i = 0; i < Commons.CAMERA.size(); i++) {
                        Commons.CAMERA.get(i).isEdText = true;
                    }
                    if (gridViewCameraAdapter != null) {
                        gridViewCameraAdapter.notifyDataSetChanged();
                    }
                }
                gridViewVisible();
                break;
            case R.id.tv_save_camera:
                saveDevice();
                break;
        }
    }

    /**
     * Only grids that are GONE are animated back in, so an already visible grid does not replay
     * the slide.
     */
    private void gridViewVisible() {
        if (gd_device.getVisibility() == View.GONE) {
            gd_device.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in_rightmenu));
            gd_device.setVisibility(View.VISIBLE);
        }
        if (gd_camera.getVisibility() == View.GONE) {
            gd_camera.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in_rightmenu));
            gd_camera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts both sections back in normal mode: edit buttons shown and save buttons hidden, except
     * that a null or empty list hides both of its buttons. Edit flags are cleared and the adapters
     * redrawn. It is called before leaving for another screen, on resume and on menu close, so
     * edit mode never survives navigation.
     */
    private void saveDevice() {
        tv_edtext.setVisibility(View.VISIBLE);
        tv_save.setVisibility(View.GONE);
        tv_edtext_camera.setVisibility(View.VISIBLE);
        tv_save_camera.setVisibility(View.GONE);
        if (Commons.DEVICE != null) {
            if (Commons.DEVICE.size() == 0) {
                tv_edtext.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
            }
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                Commons.DEVICE.get(i).setEdText(false);
            }
            if (gridViewDeviceAdapter != null) {
                gridViewDeviceAdapter.notifyDataSetChanged();
            }
        } else {
            tv_edtext.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }
        if (Commons.CAMERA != null) {
            if (Commons.CAMERA.size() == 0) {
                tv_edtext_camera.setVisibility(View.GONE);
                tv_save_camera.setVisibility(View.GONE);
            }
            for (int i = 0; i < Commons.CAMERA.size(); i++) {
                Commons.CAMERA.get(i).isEdText = false;
            }
            if (gridViewCameraAdapter != null) {
                gridViewCameraAdapter.notifyDataSetChanged();
            }
        } else {
            tv_edtext_camera.setVisibility(View.GONE);
            tv_save_camera.setVisibility(View.GONE);
        }
    }

    /**
     * 接收推送消息Bean
     *
     * @param jpushBean
     */
    public void onEventMainThread(JpushBean jpushBean) {
        // The message is saved for the current user and the list reloaded from the database; it is
        // dropped if no user is set or the view has not yet created the database.
        if (Commons.USER != null && jpushBean != null) {
            if (database != null) {
                database.insertData(Commons.USER.getUserId(), jpushBean.getMsg_type(), jpushBean.getMsg_content());
                initData();
            }
        }
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        L.i("rightfragment----------------onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDetach; EventBus then calls the onEventMainThread overloads
        // on the main thread, chosen by the type of each posted object.
        EventBus.getDefault().register(this);
        L.i("rightfragment----------------onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("rightfragment----------------onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("rightfragment----------------onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapters are rebuilt from the current Commons lists so changes made on other screens,
        // such as renames or new bindings, appear; saveDevice then clears any edit mode.
        gridViewDeviceAdapter = new GridViewDeviceAdapter(getActivity(), Commons.DEVICE);
        gd_device.setAdapter(gridViewDeviceAdapter);
        gridViewCameraAdapter = new GridViewCameraAdapter(getActivity(), Commons.CAMERA);
        gd_camera.setAdapter(gridViewCameraAdapter);
        saveDevice();
        L.i("rightfragment----------------onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Messages are reloaded each time the fragment becomes visible, before onResume rebuilds
        // the grids.
        initData();
        L.i("rightfragment----------------onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i("rightfragment----------------onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i("rightfragment----------------onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the database opened in init() and stops event delivery to this fragment.
        database.close();
        EventBus.getDefault().unregister(this);
        L.i("rightfragment----------------onDetach");
    }


}
