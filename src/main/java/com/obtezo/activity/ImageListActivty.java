/*
 * Shows saved camera images in a grid with an empty-state label and keeps them up to date through
 * EventBus events for shares and deletions. The views and adapter are rebuilt in every onStart,
 * while event registration spans onCreate to onDestroy. Both the title image and Back leave
 * through MonitorActivity rather than the previous screen.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obtezo.basebean.DeleteImage;
import com.obtezo.basebean.ShareWechatBean;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.DelImg;
import com.obtezo.geewe.ImageBrowserAdapter;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class ImageListActivty extends BaseActivity {
    private TextView tv_empty;
    private GridView gv_img;
    private ImageBrowserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelist_activty);
        initTitle("图库");
        init();
    }

    public void onEventMainThread(ShareWechatBean sharewechatbean) {
        // Only share results tagged with this class's name count here; all others are ignored.
        if ("ImageListActivty".equals(sharewechatbean.className)) {
            ToastUtil.show(ImageListActivty.this, "分享成功");
            goldValue("shareCameraPicture");
        }
    }

    public void onEventMainThread(DelImg img) {
        textHint();
    }

    public void onEventMainThread(DeleteImage img) {
        adapter.updateData();
    }

    private void init() {
        EventBus.getDefault().register(this);
    }

    private void textHint() {
        // Uses the grid's item count, so the label follows whatever the adapter holds at that
        // moment.
        if (gv_img.getCount() <= 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding here means each return to the screen reloads the images into a new adapter.
        initView();
    }

    private void initView() {
        tv_empty = (TextView) this.findMyViewById(R.id.tv_empty);
        gv_img = (GridView) this.findMyViewById(R.id.gv_img);
        adapter = new ImageBrowserAdapter(this);
        gv_img.setAdapter(adapter);

        textHint();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                this.startActivity(MonitorActivity.class);
                finish();
                AnimationUtil.finishAnimation(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.startActivity(MonitorActivity.class);
        finish();
        AnimationUtil.finishAnimation(this);
    }
}
