/*
 * Menu of camera actions on the monitor screen, where each feature has an icon view and a label
 * view that share one case in onClick. Most taps open an activity with a shared Intent that
 * carries "mMonitorActivity" set to true. The screenshot tap posts a CameraScreenShot event, the
 * share tap sends an image through WeChatManager, and the rotate taps call back into the host when
 * it is a MonitorActivity. The care-record entry picks its target from the shop state held in
 * Commons.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obtezo.activity.ImageListActivty;
import com.obtezo.activity.LoadingActivity;
import com.obtezo.activity.LookFishListActivity;
import com.obtezo.activity.LookFishMineActivity;
import com.obtezo.activity.MonitorActivity;
import com.obtezo.activity.MyLookAtActivity;
import com.obtezo.activity.MyLookAtNullActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.VideoPlayBackActivity;
import com.obtezo.activity.VideoRecordingActivity;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.geewe.CameraScreenShot;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ImageKtUtil;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WeChatManager;

import de.greenrobot.event.EventBus;

public class CameraGalleryFragment extends BaseFragment {
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.monitor_camera_fragment, null);
        initView();
        initListener();
        return v;
    }

    private void initListener() {
        // Every view registered here routes to onClick; icon and label ids share a case, so both
        // react the same way.
        v.findViewById(R.id.iv_screenshot).setOnClickListener(this);
        v.findViewById(R.id.tv_screenshot).setOnClickListener(this);
        v.findViewById(R.id.iv_gallery).setOnClickListener(this);
        v.findViewById(R.id.tv_gallery).setOnClickListener(this);
        v.findViewById(R.id.iv_lookat).setOnClickListener(this);
        v.findViewById(R.id.tv_lookat).setOnClickListener(this);
        v.findViewById(R.id.iv_lookfish).setOnClickListener(this);
        v.findViewById(R.id.tv_lookfish).setOnClickListener(this);
        v.findViewById(R.id.iv_mylookfish).setOnClickListener(this);
        v.findViewById(R.id.tv_mylookfish).setOnClickListener(this);
        v.findViewById(R.id.tv_shareObtezoApp).setOnClickListener(this);
        v.findViewById(R.id.iv_shareObtezoApp).setOnClickListener(this);
        v.findViewById(R.id.tv_video).setOnClickListener(this);
        v.findViewById(R.id.iv_video).setOnClickListener(this);
        v.findViewById(R.id.tv_videoshow).setOnClickListener(this);
        v.findViewById(R.id.iv_videoshow).setOnClickListener(this);
        v.findViewById(R.id.iv_rotate_camera).setOnClickListener(this);
        v.findViewById(R.id.tv_rotate_camera).setOnClickListener(this);
        v.findViewById(R.id.tv_rotate_tip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so each activity case can reuse it with its extra; the gallery
        // case starts a new Intent without that extra.
        Intent intent = new Intent();
        intent.putExtra("mMonitorActivity", true);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_video://视频
            case R.id.tv_video:
                intent.setClass(getActivity(), VideoRecordingActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_videoshow://录像回放
            case R.id.tv_videoshow:
                intent.setClass(getActivity(), VideoPlayBackActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_screenshot://截图
            case R.id.tv_screenshot:
                // The screenshot is not taken here; a CameraScreenShot event is posted for an
                // EventBus subscriber to handle.
                EventBus.getDefault().post(new CameraScreenShot());
                break;
            case R.id.iv_gallery://相册
            case R.id.tv_gallery:
                startActivity(new Intent(getActivity(), ImageListActivty.class));
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_lookat://我的看护
            case R.id.tv_lookat:
                // A shop whose status is 1 gets a toast and no navigation; a null SHOP or null
                // status goes on.
                if (Commons.SHOP != null) {
                    if (Commons.SHOP.status != null && 1 == Commons.SHOP.status) {
                        ToastUtil.show(getActivity(), "您是商家，请在「我是商家」中查看「看护管理」。");
                        return;
                    }
                }
                // Defaults to MyLookAtNullActivity and switches to MyLookAtActivity only when
                // SHOP2 has a non-empty shopsId.
                intent.setClass(getActivity(), MyLookAtNullActivity.class);
                if (Commons.SHOP2 != null && !TextUtils.isEmpty(Commons.SHOP2.shopsId)) {
                    intent.setClass(getActivity(), MyLookAtActivity.class);
                }
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_lookfish://所有看鱼
            case R.id.tv_lookfish:
                intent.setClass(getActivity(), LookFishListActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_mylookfish://我发出去的看鱼
            case R.id.tv_mylookfish:
                intent.setClass(getActivity(), LookFishMineActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_shareObtezoApp://分享ifish App
            case R.id.tv_shareObtezoApp:
                // Shows a toast when isWXAppInstalled returns false; execution then carries on to
                // the share call below.
                if (!LoadingActivity.api.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                // The share image is a drawable resource converted to a Bitmap;
                // Context.getDrawable(int) requires API level 21 or higher.
                Bitmap bitmap = ImageKtUtil.drawableToBitmap(getActivity(), getActivity().getDrawable(R.drawable.shareifishapp));
                WeChatManager.getInstance(getActivity()).shareFriendsImage(bitmap, true);
                break;
            case R.id.iv_rotate_camera://旋转摄像头
            case R.id.tv_rotate_camera://旋转摄像头
            case R.id.tv_rotate_tip://旋转摄像头
                // Only a MonitorActivity host reacts; under any other host these taps do nothing.
                if (getActivity() instanceof MonitorActivity)
                    ((MonitorActivity) getActivity()).setRotateViewVisiableOrGone();
                break;
            default:
                break;
        }
    }

    private void initView() {

    }

    public void onEventMainThread(ErrorSendObj o) {
    }
}
