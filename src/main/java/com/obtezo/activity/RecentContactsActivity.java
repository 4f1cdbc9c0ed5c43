/*
 * Shows the signed-in user's push messages as a scrollable list that supports pull-to-refresh,
 * paging, single delete and batch delete. Each fetch stores the rows in the shared list, and each
 * fetch's finish callback sends an empty message to UIHander, which rebuilds every row view from
 * that list. The paging fields pageNum, pageSize and total are shared by the first load,
 * load-more, refresh and reload-after-delete, so each of these either moves the offset forward or
 * resets it. The first load also marks the messages as read on the server and posts an unread
 * count of zero on EventBus.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.JpushBean;
import com.obtezo.basebean.LookReport;
import com.obtezo.basebean.PushMessage;
import com.obtezo.baseclass.BaseFragmentActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.UnreadCount;
import com.obtezo.view.CustomSwipeRefreshLayout;
import com.obtezo.view.MyCheckView;
import com.obtezo.view.PopWindowPushDel;
import com.igexin.sdk.PushManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息列表
 */
public class RecentContactsActivity extends BaseFragmentActivity implements CustomSwipeRefreshLayout.OnRefreshListener,
        CustomSwipeRefreshLayout.OnLoadListener {


    private CustomSwipeRefreshLayout sw_view;//刷新布局
    private LinearLayout ll_body;//内容填充区域
    private LinearLayout ll_bottom;//底部区域
    /**
     * Shared client for the list, mark-read, delete and report requests; each call takes a
     * listener whose success, error and finish callbacks drive the UI updates below.
     */
    private HttpManager hm = HttpManager.getInstance();
    /**
     * The page from the most recent reply, kept only until it is merged into list or put in its
     * place.
     */
    private List<PushMessage> data;
    /**
     * Every row currently loaded. Paging appends to it, refresh clears and refills it, and
     * regetData replaces the reference with the reply's own list.
     */
    private List<PushMessage> list = new ArrayList<PushMessage>();
    private RelativeLayout rl_hint;
    /**
     * Rows per request. It is reset to 10 after each delete, since deletes reload from the start.
     */
    private int pageSize = 10;
    /**
     * The row offset for the next page, not a page index: each request moves it forward by
     * pageSize, so after two pages it is 20.
     */
    private int pageNum = 0;
    /**
     * Row count reported by the server. onLoad compares it with pageNum to decide whether more
     * pages exist.
     */
    private int total = 10;
    /**
     * Passed as msg.what to UIHander, which does not read it when rendering.
     */
    private int position = 0;
    /**
     * Created with no Looper argument while the activity is being built, so it is bound to the
     * main thread's Looper and handleMessage can touch views. It throws away every row view and
     * rebuilds them all from list.
     */
    public Handler UIHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sw_view.setRefreshing(false);
            sw_view.setLoading(false);
            // The whole list is redrawn on every message, so old row views and their checkboxes
            // are dropped rather than patched.
            ll_body.removeAllViews();
            // A fresh checkbox list per render keeps batch delete in step with the rows on screen;
            // the rows are added in display order.
            list_check = new ArrayList<MyCheckView>();
            // Any batch-delete mode that was open is closed by a re-render.
            ll_bottom.setVisibility(View.GONE);
            // First pass: only rows whose isRead is "1". Rows with any other value than "0" or "1"
            // are never drawn, though they still count toward txtHint.
            for (final PushMessage pm : list) {
                if ("1".equals(pm.isRead)) {
                    View view = LayoutInflater.from(RecentContactsActivity.this).inflate(R.layout.push_item, null);
                    view.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delitem(pm.pushId);
                        }
                    });
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_logo);
                    // Chooses the icon from pushType. Unmatched or null types fall through to the
                    // feedback icon, and several types share icons.
                    if ("remove_device".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_removedevice).into(iv);
                    } else if ("offline_push".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_offline).into(iv);
                    } else if ("remind_water".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_changewater).into(iv);
                    } else if ("wendu_warn".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_watertemp).into(iv);
                    } else if ("qu_reply".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_feedback).into(iv);
                    } else if ("all_push".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_web).into(iv);
                    } else if ("review_push".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_feedback).into(iv);
                    } else if ("send_report".equals(pm.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_web).into(iv);
                    } else {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_feedback).into(iv);
                    }
                    MyCheckView mcv = (MyCheckView) view.findViewById(R.id.mcv_check);
                    // Each row's checkbox starts unchecked, and setPushId links it to the message
                    // that batch delete will send.
                    mcv.initView(R.drawable.pushcheckon, R.drawable.pushcheckoff, false, null);
                    mcv.setPushId(pm.pushId);
                    tv_title.setText(pm.pushTitle);
                    tv_msg.setText(pm.pushContext);
                    tv_time.setText(pm.createTime);
                    list_check.add(mcv);
                    ll_body.addView(view);
                }
            }
            // The extra push_itemnew view is placed only when the first pass drew at least one
            // row; at this point list_check holds only those rows, so it separates the two groups.
            if (list_check.size() != 0) {
                View view = LayoutInflater.from(RecentContactsActivity.this).inflate(R.layout.push_itemnew, null);
                ll_body.addView(view);
            }
            // Second pass: rows whose isRead is "0", drawn after the separator with the same icon
            // mapping and the same tap-to-delete behaviour.
            for (final PushMessage pushMessage : list) {
                if ("0".equals(pushMessage.isRead)) {
                    View view = LayoutInflater.from(RecentContactsActivity.this).inflate(R.layout.push_item, null);
                    view.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delitem(pushMessage.pushId);
                        }
                    });
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                    MyCheckView mcv = (MyCheckView) view.findViewById(R.id.mcv_check);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_logo);
                    if ("remove_device".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_removedevice).into(iv);
                    } else if ("offline_push".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_offline).into(iv);
                    } else if ("remind_water".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_changewater).into(iv);
                    } else if ("wendu_warn".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_watertemp).into(iv);
                    } else if ("qu_reply".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_feedback).into(iv);
                    } else if ("all_push".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_web).into(iv);
                    } else if ("review_push".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_feedback).into(iv);
                    } else if ("send_report".equals(pushMessage.pushType)) {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_web).into(iv);
                    } else {
                        Picasso.with(RecentContactsActivity.this).load(R.drawable.message_feedback).into(iv);
                    }
                    mcv.initView(R.drawable.pushcheckon, R.drawable.pushcheckoff, false, null);
                    mcv.setPushId(pushMessage.pushId);
                    tv_title.setText(pushMessage.pushTitle);
                    tv_msg.setText(pushMessage.pushContext);
                    tv_time.setText(pushMessage.createTime);
                    list_check.add(mcv);
                    ll_body.addView(view);
                }
            }
            // Runs after the rows are built, so the empty hint reflects the list just rendered.
            txtHint();
        }
    };

    /**
     * Takes the result code that getLookReportById sends as msg.what. It always closes the
     * progress dialog first, then opens the report screen or shows a toast.
     */
    public Handler reportHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                // 100 means the report loaded, and lookReport was already filled in by the success
                // callback before finish sent this code.
                case 100:
                    Intent intent = new Intent(RecentContactsActivity.this, LookAtReportShareActivity.class);
                    intent.putExtra("lookReport", lookReport);
                    startActivity(intent);
                    AnimationUtil.startAnimation(RecentContactsActivity.this);
                    break;
                // -101 is set by the request's error callback, so it marks a network failure
                // rather than a server answer.
                case -101:
                    ToastUtil.show(RecentContactsActivity.this, "请检查网络连接");
                    break;
                case 101:
                    ToastUtil.show(RecentContactsActivity.this, "操作失败 请重试");
                    break;
                // Other server codes, and 0 when neither success nor error set the code, give the
                // generic failure toast.
                default:
                    ToastUtil.show(RecentContactsActivity.this, "操作失败 请重试");
                    break;
            }
        }
    };
    /**
     * Null until the first render, so the menu, select-all, batch delete and single delete all
     * check it before use.
     */
    private List<MyCheckView> list_check;
    private TextView title_text;
    /**
     * Created on the first push event and reused for every later one.
     */
    private CountDownTimer Timer;
    /**
     * Written by the report request and read by reportHander when it starts the report screen.
     */
    private LookReport lookReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initView look up views, and initView must
        // run before initListener, which registers on sw_view.
        setContentView(R.layout.recentcontacts_activity);
        initTitle("消息");
        initView();
        initListener();
        startData();
        Intent intent = getIntent();
        if (intent != null) {
            String payload = intent.getStringExtra("payload");
            L.i("payload = " + payload);
        }
        // The intent is passed as is; if it is null, getStringExtra throws inside pushClick's try
        // and the method returns false.
        pushClick(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String payload = intent.getStringExtra("payload");
            L.i("payload = " + payload);
        }
    }

    /**
     * Sends a click receipt for the push that opened this screen to the push SDK. It returns true
     * only when the intent has a numeric "gtaction" and the SDK accepts the receipt. Any
     * exception, including a null intent or a non-numeric id, gives false.
     */
    public boolean pushClick(Intent intent) {
        boolean result;
        try {
            String taskId = intent.getStringExtra("gttask");
            String messageId = intent.getStringExtra("gtaction");
            String appid = PushManager.getInstance().getClientid(this);

            // The UUID's dashes are removed, leaving 32 hex digits, before it is joined to the
            // task id and client id.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            String keyvalue = taskId + appid + uuid;

            // The MD5 digest of the joined string in UTF-8 becomes the receipt key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(keyvalue.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 treats the digest as unsigned. toString(16) drops leading
            // zeros, so the key can be shorter than 32 characters.
            String key = new BigInteger(1, digest).toString(16);
            // Because of the short-circuit, a missing "gtaction" returns false without contacting
            // the SDK.
            result = messageId != null && PushManager.getInstance().sendFeedbackMessage(this, taskId, key, Integer.parseInt(messageId));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Named for EventBus's main-thread delivery, so the timer is built and started on the UI
     * thread. Each incoming push (re)starts a 1.5 s timer whose end reloads the list.
     */
    public void onEventMainThread(JpushBean event) {
        if (Timer == null) {
            // Interval and total are the same, so onTick has no work to do and only onFinish
            // matters.
            Timer = new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // refresh(0) re-fetches every row loaded so far from offset 0 rather than only
                    // the first page.
                    refresh(0);
                }
            };
        }
        Timer.start();
    }

    /**
     * 加载下一页消息
     */
    private void getData() {
        try {
            // Load-more request for the page at the current offset. On success it appends to list,
            // and finish re-renders whatever list holds.
            hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {
                @Override
                public void success(BaseBean<List<PushMessage>> result) {
                    total = result.total;
                    data = result.data;
                    list.addAll(data);
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(position);
                }

                @Override
                public void error(Exception e, String msg) {
                    // Example: a request for offset 20 moves pageNum to 30, and a failure brings
                    // it back to 20, so the next onLoad asks for the same page again.
                    pageNum = pageNum - pageSize;
                    ToastUtil.show(RecentContactsActivity.this, "请检查网络连接");
                }
            }, Commons.USER.getUserId(), pageNum, pageSize);
            // The offset advances as soon as the request is queued, before any reply, and goes
            // back if it fails. onLoad therefore compares total against the offset requested.
            pageNum = pageNum + pageSize;
        } catch (Exception e) {
        }

    }

    /**
     * First load at offset 0, run once from onCreate. When it finishes, it marks messages read and
     * renders.
     */
    private void startData() {
        try {
            hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {
                @Override
                public void success(BaseBean<List<PushMessage>> result) {
                    total = result.total;
                    data = result.data;
                    list.addAll(data);
                }

                @Override
                public void finish() {
                    // The mark-read request is started through the UI thread's queue, while the
                    // render message below is sent straight away, so the two do not wait on each
                    // other.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hm.userMessageIsRead(new HttpListener<BaseBean<String>>() {
                                @Override
                                public void success(BaseBean<String> result) {
                                    // Posts a zero unread count once the server has accepted the
                                    // read mark, for subscribers elsewhere; a failure stays
                                    // silent.
                                    EventBus.getDefault().post(new UnreadCount(0));
                                }

                                @Override
                                public void finish() {

                                }

                                @Override
                                public void error(Exception e, String msg) {

                                }
                            }, Commons.USER.getUserId());
                        }
                    });
                    UIHander.sendEmptyMessage(position);
                }

                @Override
                public void error(Exception e, String msg) {
                    ToastUtil.show(RecentContactsActivity.this, "请检查网络连接");
                }
            }, Commons.USER.getUserId(), pageNum, pageSize);
            // After the first request pageNum is 10, so the first load-more asks for offset 10.
            pageNum = pageNum + pageSize;
        } catch (Exception e) {
        }
    }

    /**
     * Reload after a delete. Callers reset pageNum to 0 first, so it fetches the first page again
     * and leaves pageNum at 10.
     */
    private void regetData() {
        try {
            hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {
                @Override
                public void success(BaseBean<List<PushMessage>> result) {
                    total = result.total;
                    data = result.data;
                    // list is replaced by the reply's list instead of appended to, which drops
                    // pages that had been loaded beyond the first.
                    list = data;
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(position);
                }

                @Override
                public void error(Exception e, String msg) {
                    ToastUtil.show(RecentContactsActivity.this, "请检查网络连接");
                }
            }, Commons.USER.getUserId(), pageNum, pageSize);
            pageNum = pageNum + pageSize;
        } catch (Exception e) {
        }

    }

    private void initView() {
        sw_view = (CustomSwipeRefreshLayout) findViewById(R.id.sw_view);
        ll_body = (LinearLayout) findViewById(R.id.ll_body);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
        ImageView iv = (ImageView) findViewById(R.id.title_img_right);
        // The top-right icon opens a popup anchored to it; choosing its action enters batch-delete
        // mode.
        findViewById(R.id.title_img_right).setOnClickListener(new View.OnClickListener() {

            /**
             * 右上角删除按钮
             */
            @Override
            public void onClick(View v) {
                PopWindowPushDel pwpd = new PopWindowPushDel(RecentContactsActivity.this, new PopWindowPushDel.OnPushDelClick() {
                    /**
                     * 批量删除
                     */
                    @Override
                    public void OnClick() {
                        // Only checkboxes from the last render are shown; before the first render,
                        // only the bottom bar appears.
                        if (list_check != null) {
                            for (MyCheckView mcv : list_check) {
                                mcv.setVisibility(View.VISIBLE);
                            }
                        }
                        // The bottom bar holds select-all and delete, and handleMessage hides it
                        // again on the next render.
                        ll_bottom.setVisibility(View.VISIBLE);
                    }
                });
                pwpd.showPopupWindow(iv);
            }
        });
    }

    /**
     * 头部
     */
    @Override
    public void initTitle(String title) {
        // Overrides the base title setup so the left icon is visible and closes this screen.
        title_text = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.title_img).setVisibility(View.VISIBLE);
        findViewById(R.id.title_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_text.setText(title);
    }

    /**
     * Shows the empty-state hint in place of the swipe layout when list has no rows, and the
     * reverse otherwise.
     */
    public void txtHint() {
        if (list.size() <= 0) {
            rl_hint.setVisibility(View.VISIBLE);
            sw_view.setVisibility(View.GONE);
        } else {
            rl_hint.setVisibility(View.GONE);
            sw_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers this activity for pull-down and pull-up, then wires the bottom bar's select-all
     * and delete buttons.
     */
    private void initListener() {
        sw_view.setOnRefreshListener(this);
        sw_view.setOnLoadListener(this);
        final TextView tv_checkall = (TextView) findViewById(R.id.tv_checkall);
        tv_checkall.setOnClickListener(new View.OnClickListener() {//全选

            @Override
            public void onClick(View v) {
                if (list_check != null) {
                    // The toggle state is read from the button's own label, so the exact spaced
                    // text "全 选" must match the text set on the other branch.
                    if (tv_checkall.getText().toString().equals("全 选")) {
                        tv_checkall.setText("取 消");
                        for (MyCheckView mcv : list_check) {
                            mcv.setCheck(true);
                        }
                    } else {
                        tv_checkall.setText("全 选");
                        for (MyCheckView mcv : list_check) {
                            mcv.setCheck(false);
                        }
                    }
                }
            }
        });
        // Sends every checked message in a single delete request, then reloads from the first page
        // on success.
        findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {//底部删除

            @Override
            public void onClick(View v) {
                // Batch mode closes as soon as delete is tapped, whether or not anything was
                // checked.
                ll_bottom.setVisibility(View.GONE);
                if (list_check != null) {
                    try {
                        JSONArray ja = new JSONArray();
                        // Builds a JSON array of objects, each holding one "pushId" key, for
                        // example [{"pushId":"a"},{"pushId":"b"}] when two rows are checked.
                        for (MyCheckView mcv : list_check) {
                            if (mcv.getCheck()) {
                                JSONObject jo = new JSONObject();
                                jo.put("pushId", mcv.getPushId());
                                ja.put(jo);
                            }
                        }
                        // With nothing checked, no request is made and the checkboxes are hidden
                        // again.
                        if (ja.length() != 0) {
                            hm.deleteMessages(new HttpListener<BaseBean<String>>() {
                                @Override
                                public void success(BaseBean<String> result) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(RecentContactsActivity.this, "删除成功");
                                            // Paging is reset to the first page before the reload,
                                            // since deleted rows shift every later offset.
                                            pageSize = 10;
                                            pageNum = 0;
                                            position = 0;
                                            regetData();
                                        }
                                    });
                                }

                                @Override
                                public void finish() {

                                }

                                @Override
                                public void error(Exception e, String msg) {

                                }
                            }, Commons.USER.getUserId(), ja.toString());
                        } else {
                            for (MyCheckView mcv : list_check) {
                                mcv.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation, then deletes one message using the same request and the same reload
     * as batch delete. A failure shows a toast, unlike batch delete.
     */
    private void delitem(final String pushid) {
        AlertDialog.Builder ab = new AlertDialog.Builder(RecentContactsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        ab.setMessage("确认删除该条消息？");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Nothing is sent when no render has happened yet, even though the row's own id is
                // already known.
                if (list_check != null) {
                    try {
                        JSONArray ja = new JSONArray();
                        JSONObject jo = new JSONObject();
                        jo.put("pushId", pushid);
                        ja.put(jo);
                        hm.deleteMessages(new HttpListener<BaseBean<String>>() {
                            @Override
                            public void success(BaseBean<String> result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(RecentContactsActivity.this, "删除成功");
                                        pageSize = 10;
                                        pageNum = 0;
                                        position = 0;
                                        regetData();
                                    }
                                });

                            }

                            @Override
                            public void finish() {

                            }

                            @Override
                            public void error(Exception e, String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(RecentContactsActivity.this, "删除失败");
                                    }
                                });

                            }
                        }, Commons.USER.getUserId(), ja.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A null listener means "cancel" only dismisses the dialog.
        ab.setNegativeButton("取消", null);
        ab.show();
    }

    /**
     * 获取举报内容详情
     *
     * @param position 消息在列表中的位置
     */
    private void getLookReportById(final int position) {

        // The dialog is dismissed by reportHander whatever code the finish callback sends.
        showProgressDialog();
        hm.getLookReportById(new HttpListener<BaseBean<LookReport>>() {
            // The listener's own result code starts at 0 and is replaced by the server code on
            // success or by -101 on error.
            private int result;

            @Override
            public void success(BaseBean<LookReport> result) {
                this.result = result.result;
                if (this.result == 100) {
                    lookReport = result.data;
                    // The message's link at the same position is copied into the report as
                    // htmlName for the report screen.
                    lookReport.htmlName = list.get(position).pushLink;
                }
            }

            @Override
            public void finish() {
                // finish hands the code to reportHander, which opens the screen only for 100.
                reportHander.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String msg) {
                result = -101;
            }
        }, list.get(position).reportId);
    }

    @Override
    public void onLoad() {
        // Example: with total 23, pageNum is 30 after three requests, so loading stops; after two,
        // 20 < 23 and another page is fetched.
        if (pageNum >= total) {
            ToastUtil.show(RecentContactsActivity.this, "已无更多数据");
            sw_view.setLoading(false);
        } else {
            load();
        }
    }

    private void load() {
        // Example: pageNum 10 with 10 rows loaded gives 1; this value only travels as the render
        // message's what.
        position = pageNum - list.size() + 1;
        // The wait happens on a worker thread so the load spinner is not blocked; getData then
        // queues the request from that thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(700);
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // The half-second pause also runs on a worker thread before the full reload.
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(500);
                    refresh(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Re-fetches rows 0 to pageNum in one request and leaves pageNum unchanged. The parameter
     * hides the position field and is only passed on as msg.what.
     */
    private void refresh(final int position) {
        try {
            hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {
                @Override
                public void success(BaseBean<List<PushMessage>> result) {
                    // list is cleared only inside success, so a failed refresh leaves the old rows
                    // on screen.
                    list.clear();
                    total = result.total;
                    data = result.data;
                    list.addAll(data);
                }

                @Override
                public void finish() {
                    UIHander.sendEmptyMessage(position);
                }

                @Override
                public void error(Exception e, String msg) {
                    ToastUtil.show(RecentContactsActivity.this, "请检查网络连接");
                }
            }, Commons.USER.getUserId(), 0, pageNum);
        } catch (Exception e) {
        }

    }
}
