/*
 * Shows a full-width dialog at the bottom of the screen that lets the user pick a Wi-Fi
 * provisioning method (smart config, Bluetooth, AirKiss or AP hotspot) or cancel. Before showing
 * it, the host sets the static curType and registers an OnChooseClickListener. onCreateView
 * inflates the rows, routes every click to onClick, and then calls switchChooseUI so the row for
 * the current method is hidden. Picking a method calls the matching listener method and then
 * dismisses the dialog; cancel only dismisses it.
 */
package com.obtezo.activity.newbind;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obtezo.activity.R;

public class BottomChoiceDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Should be set before the view is created, because switchChooseUI switches on it; when null
     * (as after the system restores the dialog) no row is hidden for it.
     */
    public static ConnectType curType;
    private TextView tvSmartConfig;
    private TextView tvBle;
    private TextView tvAirKiss;
    private TextView tvAP;
    private TextView tvCancel;

    /**
     * Stores title and message in the fragment's arguments bundle under the keys "title" and
     * "message". The framework keeps that bundle when it re-creates the fragment.
     */
    public static BottomChoiceDialog newInstance(String title, String message) {
        BottomChoiceDialog dialog = new BottomChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    private LinearLayout lineAirKiss, lineSmartConfig, lineBle, lineAP;
    /**
     * Holds the single shared instance that the no-argument newInstance returns.
     */
    private static BottomChoiceDialog bottomChoiceDialog;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call. A listener set on it therefore stays in place between shows.
     */
    public static BottomChoiceDialog newInstance() {
        if (bottomChoiceDialog == null) {
            bottomChoiceDialog = new BottomChoiceDialog();
        }

        return bottomChoiceDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

            v = inflater.inflate(R.layout.dialog_choose_connect_wifi_type, container, false);

            tvSmartConfig = (TextView) v.findViewById(R.id.tv_smartConfig);
        tvBle = (TextView) v.findViewById(R.id.tv_ble);
        tvAP = (TextView) v.findViewById(R.id.tv_AP);
        tvAirKiss = (TextView) v.findViewById(R.id.tv_airkiss);
        tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        lineAirKiss = (LinearLayout) v.findViewById(R.id.line_airKiss);
        lineSmartConfig = (LinearLayout) v.findViewById(R.id.line_smartConfig);
        lineBle = (LinearLayout) v.findViewById(R.id.line_ble);
        lineAP = (LinearLayout) v.findViewById(R.id.line_AP);
        tvSmartConfig.setOnClickListener(this);
        tvAP.setOnClickListener(this);
        tvAirKiss.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvBle.setOnClickListener(this);

        // Must run after the findViewById calls above, because switchChooseUI changes the
        // visibility of the LinearLayout rows found there.
        switchChooseUI(curType);
            return v;


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back button dismiss the dialog. onCreateDialog separately enables dismissal by
        // touching outside it.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置弹出动画
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogAnimation);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds a plain Dialog with the custom style instead of the default dialog that
        // DialogFragment would create.
        Dialog dialog = new Dialog(this.getActivity(), R.style.CustomDatePickerDialog);
        //无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //内容界面
        dialog.setContentView(R.layout.dialog_choose_connect_wifi_type);
        //触摸外部是否取消
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置弹窗位置-上下左右
        lp.gravity = Gravity.BOTTOM;
        //弹窗宽度满屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed LayoutParams take effect only once they are written back, which pins the
        // window to the bottom edge at full screen width.
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Each method row tells the listener first and then dismisses. dismissAllowingStateLoss is
        // used so the dismissal does not throw if the host has already saved its state.
        switch (v.getId()) {
            case R.id.tv_smartConfig:
                chooseClickListener.smartConfigConnect();

                dismissAllowingStateLoss();
                break;
            case R.id.tv_AP:
                chooseClickListener.APConnect();

                dismissAllowingStateLoss();
                break;
            case R.id.tv_airkiss:
                chooseClickListener.AirKissConnect();

                dismissAllowingStateLoss();
                break;
            case R.id.tv_ble:
                chooseClickListener.bleConnect();

                dismissAllowingStateLoss();
                break;
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Implemented by the host and called from onClick, once for each provisioning row the user
     * picks.
     */
    public interface OnChooseClickListener {
        void smartConfigConnect();//给外部点确认时提供的一个接口
        void bleConnect();//给外部点确认时提供的一个接口
        void AirKissConnect();//给外部点确认时提供的一个接口
        void APConnect();//给外部点确认时提供的一个接口
    }
    /**
     * onClick calls this listener with no null check, so it must be set before any method row can
     * be clicked.
     */
    private OnChooseClickListener chooseClickListener;
    /**
     * Hides the row matching type after first making the AirKiss, AP and smart config rows visible.
     */
    public void switchChooseUI(ConnectType type) {
        lineAirKiss.setVisibility(View.VISIBLE);
        lineAP.setVisibility(View.VISIBLE);
        lineSmartConfig.setVisibility(View.VISIBLE);
        // With a null type, the three rows made visible above stay visible and nothing is hidden.
        if (type == null) return;
        switch (type) {
            case SmartConfig:
                lineSmartConfig.setVisibility(View.GONE);
                break;
            case BlueTooth:
                lineBle.setVisibility(View.GONE);
                break;
            case APConnect:
                lineAP.setVisibility(View.GONE);
                break;
            case AirKiss:
                lineAirKiss.setVisibility(View.GONE);
                break;
        }

    }
    /**
     * Replaces any listener set earlier; the dialog keeps only one listener at a time.
     */
    public void setOnChooseClickListener(OnChooseClickListener chooseClickListener) {//让外部调用时自己添加点击事件
        this.chooseClickListener = chooseClickListener;
    }

}
