package com.obtezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.FinishMainActivity;
import com.obtezo.basebean.JpushBean;
import com.obtezo.basebean.MineNewInfo;
import com.obtezo.basebean.NetworkChangBean;
import com.obtezo.basebean.PushMessage;
import com.obtezo.basebean.UserActivities;
import com.obtezo.basebean.UserActivitiesCount;
import com.obtezo.basebean.UserActivitiesFinish;
import com.obtezo.baseclass.BaseFragmentActivity;
import com.obtezo.fragment.DeviceFragment;
import com.obtezo.fragment.DiscoveFragment;
import com.obtezo.fragment.MessageFragment;
import com.obtezo.fragment.MineFragment;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.UnreadCount;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * The main screen after login. It holds what the device screens share: the one socket to the
 * device gateway, the order maps handed to TcpSendThread (key 1000 the order, 1001 the mac) and
 * the saved settings (sp "position" is the selected device).
 */
public class MainTabActivity extends BaseFragmentActivity {

	public static Socket socket;
	public static SparseArray<String> map = new SparseArray<String>();
	public static SparseArray<Integer> spmap = new SparseArray<Integer>();
	public static boolean DeviceOnLine;
	public static SPUtil sp;

	/** The tabs in order: 首页, 探索, 消息, 我的 (index 0 is the home page). */
	public static final int TAB_HOME = 0, TAB_DISCOVE = 1, TAB_MESSAGE = 2, TAB_MINE = 3;
	private static final String[] TAB_TITLES = {Commons.Text.TAB_Home, Commons.Text.TAB_Discove,
			Commons.Text.TAB_Message, Commons.Text.TAB_Mine};
	private static final int[] TAB_ICONS = {R.drawable.tab_icon_device_select, R.drawable.tab_icon_discove_select,
			R.drawable.tab_icon_message_select, R.drawable.tab_icon_mine_select};
	/** The SPUtil key of the users' activities count last seen in UserActivitiesListActivity. */
	private static final String USER_ACTIVITIES_SEEN = "UserActivitiesSeen";

	private final Fragment[] fragments = new Fragment[4];
	private final View[] tabs = new View[4];
	private int currentIndex = -1;
	private int userActivitiesTotal = -1;
	private HttpManager hm = HttpManager.getInstance();
	private BroadcastReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = SPUtil.getInstance(getApplicationContext());
		setContentView(R.layout.maintab_activity);
		EventBus.getDefault().register(this);
		initTabs();
		// A tapped message opens on the message tab; otherwise the home page.
		selectTab(TextUtils.isEmpty(getIntent().getStringExtra("jpush")) ? TAB_HOME : TAB_MESSAGE);
		// A WeChat login without a phone number asks for one (LoginActivity, RegisteredActivity).
		if ("true".equals(getIntent().getStringExtra("jumpbindphone"))) {
			startActivity(new Intent(this, CheckBindPhoneActivity.class));
		}
		openLinks();
		registerNetworkReceiver();
		unreadCount();
		userActivitiesCount();
	}

	/** The four tabs under the content, each a tab_indicator; the fragments are made once. */
	private void initTabs() {
		fragments[TAB_HOME] = new DeviceFragment();
		fragments[TAB_DISCOVE] = new DiscoveFragment();
		fragments[TAB_MESSAGE] = new MessageFragment();
		fragments[TAB_MINE] = new MineFragment();
		LinearLayout ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < tabs.length; i++) {
			View tab = inflater.inflate(R.layout.tab_indicator, ll_tabs, false);
			((ImageView) tab.findViewById(R.id.iv_tab_icon)).setImageResource(TAB_ICONS[i]);
			((TextView) tab.findViewById(R.id.tv_tab_title)).setText(TAB_TITLES[i]);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			ll_tabs.addView(tab);
			tabs[i] = tab;
		}
	}

	/** Shows the tab's fragment (adding it the first time) and tells the tabs which one is shown. */
	public void selectTab(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				if (!fragments[i].isAdded()) {
					ft.add(R.id.realtabcontent, fragments[i], TAB_TITLES[i]);
				}
				ft.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				ft.hide(fragments[i]);
			}
			tabs[i].setSelected(i == index);
			((TextView) tabs[i].findViewById(R.id.tv_tab_title)).setTextColor(getResources().getColor(
					i == index ? R.color.tab_text_select : R.color.main_tab_grey));
		}
		ft.commitNowAllowingStateLoss();
		currentIndex = index;
		// DeviceFragment scans for Bluetooth devices only while this is 0.
		EventBus.getDefault().post(new EventBean(EventBean.TAB_INDEX, index));
	}

	/** The splash ad that was tapped (adLink), or the page of a tapped notification (url, webviewtitle). */
	private void openLinks() {
		String adLink = getIntent().getStringExtra("adLink");
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(adLink)) {
			Intent intent = new Intent(this, WebViewMessageActivity.class);
			intent.putExtra(WebViewMessageActivity.WEBVIEWTITLE, WebViewMessageActivity.WEBVIEWTITLETEXT);
			intent.putExtra(WebViewMessageActivity.URL, adLink);
			startActivity(intent);
		} else if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebViewMessageActivity.class);
			intent.putExtra(WebViewMessageActivity.WEBVIEWTITLE, getIntent().getStringExtra("webviewtitle"));
			intent.putExtra(WebViewMessageActivity.URL, url);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openGateway();
	}

	/**
	 * Opens the connection to the device gateway that the control screens share, when the user has
	 * devices and no open connection is there (a control screen closes it when it ends). The
	 * screens start their own TcpReceiveThread on it and log in to their device.
	 */
	private void openGateway() {
		if (Commons.DEVICE == null || Commons.DEVICE.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MainTabActivity.class) {
					if (socket != null && !socket.isClosed()) {
						return;
					}
					try {
						socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
					} catch (IOException e) {
						L.i("gateway not reached: " + e.getMessage());
						socket = null;
					}
				}
			}
		}, "gateway").start();
	}

	/** Tells the control screens that the network changed, so that they log in again. */
	private void registerNetworkReceiver() {
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isInitialStickyBroadcast()) {
					return;
				}
				EventBus.getDefault().post(new NetworkChangBean());
			}
		};
		// A system broadcast: no export flag is needed for it.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The messages not read yet: the badge of the message tab and of the home page's messages. */
	private void unreadCount() {
		if (Commons.USER == null) {
			return;
		}
		hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {
			private int unread = -1;

			@Override
			public void success(BaseBean<List<PushMessage>> t) {
				if (t != null && t.result == 100 && t.data != null) {
					unread = 0;
					for (PushMessage pm : t.data) {
						if ("0".equals(pm.isRead)) {
							unread++;
						}
					}
				}
			}

			@Override
			public void finish() {
				if (unread >= 0) {
					EventBus.getDefault().post(new UnreadCount(unread));
				}
			}

			@Override
			public void error(Exception e, String msg) {
			}
		}, Commons.USER.getUserId(), 0, 100);
	}

	/** The users' activities added since the list was last seen: the badge of the discover tab. */
	private void userActivitiesCount() {
		if (Commons.USER == null) {
			return;
		}
		hm.userActivities(new HttpListener<BaseBean<List<UserActivities>>>() {
			@Override
			public void success(BaseBean<List<UserActivities>> t) {
				if (t != null && t.result == 100) {
					userActivitiesTotal = t.total;
				}
			}

			@Override
			public void finish() {
				if (userActivitiesTotal >= 0) {
					EventBus.getDefault().post(new UserActivitiesCount(
							userActivitiesTotal - sp.getInt(USER_ACTIVITIES_SEEN, 0)));
				}
			}

			@Override
			public void error(Exception e, String msg) {
			}
		}, Commons.USER.getUserId(), 0, 1);
	}

	private void showBadge(int index, int num) {
		TextView badge = (TextView) tabs[index].findViewById(R.id.tv_tab_badge);
		if (num <= 0) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
			badge.setVisibility(View.VISIBLE);
		}
	}

	/** The gateway's login reply: whether the device is online. */
	public void onEventMainThread(Boolean online) {
		DeviceOnLine = online;
	}

	public void onEventMainThread(FinishMainActivity event) {
		finish();
	}

	/** MineFragment's unfinished gold tasks. */
	public void onEventMainThread(MineNewInfo info) {
		showBadge(TAB_MINE, info.num);
	}

	/** A push arrived: the message tab's badge counts the unread messages again. */
	public void onEventMainThread(JpushBean event) {
		unreadCount();
	}

	public void onEventMainThread(UnreadCount unreadCount) {
		showBadge(TAB_MESSAGE, unreadCount.num);
	}

	public void onEventMainThread(UserActivitiesCount count) {
		showBadge(TAB_DISCOVE, count.num);
	}

	/** The list was seen: its count now is the one to compare with next time. */
	public void onEventMainThread(UserActivitiesFinish event) {
		if (userActivitiesTotal >= 0) {
			sp.putInt(USER_ACTIVITIES_SEEN, userActivitiesTotal);
		}
		showBadge(TAB_DISCOVE, 0);
	}

	/** Another tab asked to be shown (EventBean.TAB_INDEX with the index). */
	public void onEventMainThread(EventBean eventBean) {
		if (eventBean != null && EventBean.TAB_INDEX.equals(eventBean.name) && eventBean.index != currentIndex) {
			selectTab(eventBean.index);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		final Socket s = socket;
		socket = null;
		if (s != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						s.close();
					} catch (IOException e) {
					}
				}
			}).start();
		}
	}
}
