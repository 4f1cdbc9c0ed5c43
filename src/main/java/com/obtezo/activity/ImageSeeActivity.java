/*
 * Shows the .jpg files found in a "screenshot" folder on external storage as a swipeable gallery,
 * opening at the index passed in the intent. Each FinishImg event posted on EventBus shows or
 * hides the top bar and the bottom share bar with slide animations. The share button passes the
 * current file to HttpManager.getHtmlFile; a reply with result 100 leads UIHandler to share a link
 * built from the returned data. Delete removes the current file, posts DeleteImage and closes the
 * screen. `files` and `imagePath` are filled in the same order, so one pager position indexes
 * both, and any pause finishes the activity.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteImage;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.FilePagerAdapter;
import com.obtezo.geewe.FinishImg;
import com.obtezo.geewe.GalleryViewPager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WeChatManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ImageSeeActivity extends BaseActivity {
    private GalleryViewPager mViewPager;
    private RelativeLayout in_daohang;
    private RelativeLayout rl_share;
    private HttpManager hm = HttpManager.getInstance();

    /**
     * Receives the result code of the share request as msg.what. It dismisses the progress dialog
     * first in every case, then shares on 100, asks the user to check the network on -101 (set by
     * the listener's error callback), and shows a generic failure toast for anything else,
     * including 0 when no result was ever set.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    share();
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "操作失败 请重试");
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "操作失败 请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagesee_activity);
        initTitle("查看图片");
        initUI();
        initView();
        //注册
        EventBus.getDefault().register(this);
    }

    private void initView() {
        in_daohang = (RelativeLayout) findMyViewById(R.id.in_daohang);
        rl_share = (RelativeLayout) findMyViewById(R.id.rl_share);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    /**
     * Builds the page list from the folder. The filter keeps names ending exactly in ".jpg"
     * (case-sensitive, so ".JPG" is skipped), and a null from listFiles (folder missing or
     * unreadable) becomes an empty array so the loop and the adapter see zero items.
     * "currentImage" defaults to 0 when the extra is absent.
     */
    public void initUI() {
        Intent intent = getIntent();
        int currentImage = intent.getIntExtra("currentImage",0);
        imagePath = new ArrayList<String>();
        //获取路径
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/screenshot";
        File productDir = new File(path);
        files = productDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().endsWith(".jpg")) {
                    return true;
                } else
                    return false;
            }
        });
        if (files == null) {
            files = new File[0];
        }
        int length = files.length;
        // Copies paths in listFiles order, which is unspecified, so the index the caller passed
        // must refer to this same order.
        for (int i = 0; i < length; i++) {
            imagePath.add(files[i].getPath());
        }
        final FilePagerAdapter adapter = new FilePagerAdapter(this, imagePath);
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // Keeps one page on each side of the visible one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentImage);
    }

    /**
     * EventBus
     * @param f 接收后的操作
     */
    public void onEventMainThread(FinishImg f) {
        // EventBus calls this on the main thread for every FinishImg post. When hiding, the bar
        // becomes GONE only in onAnimationEnd so the slide-out stays visible; when showing, it
        // becomes VISIBLE at once so the slide-in is drawn.
        if(in_daohang.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.push_top_out);
            in_daohang.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    in_daohang.setVisibility(View.GONE);                             // 动画结束
                }
            });
        } else {
            in_daohang.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_top_in));
            in_daohang.setVisibility(View.VISIBLE);
        }
        // 底部分享栏的显示与隐藏
        if (rl_share.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.push_bottom_out);
            rl_share.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_share.setVisibility(View.GONE);                             // 动画结束
                }
            });
        } else {
            rl_share.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_bottom_in));
            rl_share.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Finishing on every pause closes the viewer whenever another window covers it, for example
     * the share app. The progress dialog is dismissed first so it does not outlive the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
        finish();
    }

    /**
     * Pairs with the register call in onCreate, so the destroyed activity no longer receives
     * FinishImg events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_share:
                showProgressDialog();
                // The anonymous listener keeps its own `result`, starting at 0. success copies the
                // server's result and stores its data in the activity's `data`, while error sets
                // -101. finish posts whatever `result` holds to UIHandler, so a reply of 100 ends
                // in share(). The file sent is the one at the pager's current position.
                hm.getHtmlFile(new HttpListener<BaseBean<String>>() {
                    private int result;

                    @Override
                    public void success(BaseBean<String> s) {
                        result = s.result;
                        data = s.data;
                    }

                    @Override
                    public void finish() {
                        UIHandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void error(Exception e, String strMsg) {
                        result = -101;
                    }
                },"来自爱鱼奇分享",files[mViewPager.getCurrentItem()]);
                break;
            case R.id.iv_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this,3);
                builder.setCancelable(true);
                builder.setMessage("确认删除？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes the file behind the visible page, then notifies EventBus
                        // subscribers with DeleteImage and closes. `files` and the adapter are not
                        // updated because the activity is finished right after.
                        files[mViewPager.getCurrentItem()].delete();
                        EventBus.getDefault().post(new DeleteImage());
                        finish();
                        AnimationUtil.finishAnimation(ImageSeeActivity.this);
                    }
                });
                builder.show();
                break;

        }
    }

    /**
     * Path part returned by getHtmlFile on success. share() appends it to LOOK_HTML_URL.
     */
    private String data;

    List<String> imagePath;// 图片路径
    /**
     * Same order and length as imagePath, indexed by the pager position.
     */
    File[] files;

    /**
     * 分享到。
     */
    private void share() {
        // Sends the share link LOOK_HTML_URL + data, with fixed title and description, through
        // WeChatManager.
        WeChatManager.getInstance(this).shareFriends(this, "爱鱼奇", "来自爱鱼奇分享", HttpManager.LOOK_HTML_URL+data, null, true);
    }

}
