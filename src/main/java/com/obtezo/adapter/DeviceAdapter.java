/*
 * List adapter for the user's bound devices. Each row shows the device name, a green dot on the
 * row at Commons.DevicePosition, and delete and rename buttons. Both buttons first send message 0
 * to the caller's handler. Rename opens changeDeviceNameActivity with the device and its index.
 * Delete asks for confirmation and calls the server through HttpManager. The listener's finish()
 * then passes the result code to UIhandler, which removes the device from the shared
 * Commons.DEVICE list, adjusts and saves the selected index, and posts EventBus events.
 */
package com.obtezo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.activity.LoadingActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.changeDeviceNameActivity;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.SwitchDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Device> list;
    private Context context;
    private Activity activity;
    private Handler handler;
    /**
     * Built on first use by showProgressDialog and reused for every later deletion.
     */
    private ProgressDialog myProgressDialog;
    private SPUtil sp;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Index of the row whose delete icon was last tapped; UIhandler reads it when the server reply
     * arrives.
     */
    private int positionTemp;//删除的位置

    /**
     * The list is stored as given, not copied, so the caller's list and this adapter see the same
     * items.
     */
    public DeviceAdapter(Context context, List<Device> list, Activity activity, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        sp = SPUtil.getInstance(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_popupwindow, null);
            holder = new ViewHolder();
            holder.tv_devicetitle = (TextView) view.findViewById(R.id.tv_devicetitle);
            holder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
            holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            holder.cv_green = (CircleImageView) view.findViewById(R.id.cv_green);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Device device = list.get(position);
        if (null != device) {
            holder.tv_devicetitle.setText(device.getShowName());
            // Visibility is set in both directions because a recycled row may still show the dot
            // from another position.
            if (Commons.DevicePosition == position) {
                holder.cv_green.setVisibility(View.VISIBLE);
            } else {
                holder.cv_green.setVisibility(View.GONE);
            }
        }

        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message 0 goes to the handler passed in by the caller before the action starts;
                // what it does is up to that handler.
                handler.sendEmptyMessage(0);
                delDevice(position);
            }
        });

        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(0);
                Intent intent = new Intent(context, changeDeviceNameActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("position", position);
                context.startActivity(intent);
                AnimationUtil.startAnimation(activity);

            }
        });

        return view;
    }

    class ViewHolder {
        TextView tv_devicetitle;
        ImageView iv_del;
        ImageView iv_edit;
        CircleImageView cv_green;//绿色小圆点
    }

    /**
     * 删除设备
     *
     * @param position
     */
    private void delDevice(final int position) {
        positionTemp = position;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, 3);
        dialog.setTitle("提示");
        dialog.setMessage("确认删除设备？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgressDialog();
                // result starts at 0. It becomes the server's result code on success or -101 on
                // error, and finish() sends whatever it holds; if neither callback ran, 0 falls
                // into the default 'server error' branch.
                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                    private int result;

                    @Override
                    public void success(BaseBean<Device> deviceBaseBean) {
                        result = deviceBaseBean.result;

                    }

                    @Override
                    public void finish() {
                        UIhandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void error(Exception e, String msg) {
                        result = -101;
                    }
                }, list.get(position).getDeviceId(), Commons.USER.getUserId());
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * dialog, toasts and list changes below run on that thread.
     */
    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before every branch, so the spinner closes whatever code comes back.
            dismissProgressDialog();
            switch (msg.what) {
                case -101:
                    ToastUtil.show(context, "请检查网络连接");
                    break;
                // Both 100 and 207 count as a successful delete.
                case 100:
                case 207:
                    // remove(int) removes by index, using the row index stored when delete was
                    // tapped.
                    Commons.DEVICE.remove(positionTemp);
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Example: with device 2 selected, deleting 1 makes it 1, so it still
                        // points at the same device. Deleting 2 makes it 1, the previous device.
                        // Deleting 3 leaves it at 2. At 0 it stays 0 and is only saved again.
                        if (positionTemp <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition--;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }

                        // Posts SwitchDevice and the MAC address of the now-selected device, read
                        // from list. Any exception here is swallowed, so the success toast below
                        // still shows.
                        try {
                            EventBus.getDefault().post(new SwitchDevice());
                            EventBus.getDefault().post(list.get(Commons.DevicePosition).getMacAddress());
                        } catch (Exception e) {

                        }

                    }

                    ToastUtil.show(context, "删除成功");
                    break;
                case 101:
                    ToastUtil.show(context, "删除失败");
                    break;
                // 301 clears the shared Commons state, opens LoadingActivity and closes the host
                // activity.
                case 301:
                    ToastUtil.show(context, "请求验证失败 请重新登陆");
                    Commons.clean();
                    context.startActivity(new Intent(context, LoadingActivity.class));
                    activity.finish();
                    break;
                case 302:
                    ToastUtil.show(context, "未知操作");
                    break;
                default:
                    ToastUtil.show(context, "服务器异常");
                    break;
            }
        }
    };

    /**
     * The dialog is set as not cancelable, so the user cannot dismiss it while the request is
     * running.
     */
    protected void showProgressDialog() {
        if (myProgressDialog == null) {
            myProgressDialog = new ProgressDialog(context, 3);
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myProgressDialog.setMessage("加载中...");
            myProgressDialog.setIndeterminate(true);
            myProgressDialog.setCancelable(false);
        }
        myProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

}
