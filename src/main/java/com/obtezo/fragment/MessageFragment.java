/*
 * Shows a paged list of push messages fetched over HTTP, with pull-to-refresh and load-more driven
 * by the swipe layout. getData appends the next page to the shared list, refresh replaces the list
 * with every row loaded so far, and both then post to UIHander. UIHander redraws the adapter,
 * stops both spinners, scrolls and toggles the empty hint. Tapping a message either opens its link
 * in a web view or fetches a report and opens it through reportHander. A push event reloads the
 * list after a 1.5 second timer.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.LookAtReportShareActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.WebViewMessageActivity;
import com.obtezo.adapter.MessageAdapter;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.JpushBean;
import com.obtezo.basebean.LookReport;
import com.obtezo.basebean.PushMessage;
import com.obtezo.baseclass.BaseV4Fragment;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseV4Fragment implements CustomSwipeRefreshLayout.OnRefreshListener,
		CustomSwipeRefreshLayout.OnLoadListener {

	private View v;
	private TextView title_text;

	private HttpManager hm = HttpManager.getInstance();
	private MessageAdapter adapter;
	private CustomSwipeRefreshLayout sw_view;
	private ListView lv_listview;
	private RelativeLayout rl_hint;
	private List<PushMessage> data;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<PushMessage> list = new ArrayList<PushMessage>();
	private int pageSize = 10;
	private int pageNum = 0;
	/**
	 * Replaced by the server's row count on each success; onLoad stops paging once pageNum reaches
	 * it.
	 */
	private int total = 10;
	/**
	 * Row that UIHander selects after an append; it is set by load() and stays 0 for the first
	 * page.
	 */
	private int position = 0;
	private LookReport lookReport;
	private CountDownTimer Timer;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		L.i(this.getClass().getName() + "----------------onCreateView");
		v = inflater.inflate(R.layout.message_fragment, null);
		initTitle("消息");
		initView();
		initListener();
		getData();
		return v;
	}

	/**
	 * The timer is created once and reused; each event starts it, and when it finishes the list
	 * reloads from offset 0 and scrolls to the top.
	 */
	public void onEventMainThread(final JpushBean jPush) {
		if (null == Timer) {
			Timer = new CountDownTimer(1500, 1500) {

				@Override
				public void onFinish() {
					refresh(0);
				}

				@Override
				public void onTick(final long millisUntilFinished) {
				}
			};
		}
		Timer.start();

	}

	private void getData() {
		try {
			hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {

				@Override
				public void success(final BaseBean<List<PushMessage>> t) {
					total = t.total;
					data = t.data;
					// A page is appended, so earlier rows stay in place.
					list.addAll(data);
				}

				@Override
				public void finish() {
					// Scrolls to the row chosen by load() before this request.
					UIHander.sendEmptyMessage(position);
				}

				@Override
				public void error(final Exception e, final String error) {
					// Undoes the early advance below, so the failed page is asked for again on the
					// next load.
					pageNum -= pageSize;
					ToastUtil.show(getActivity(), "请检查网络连接");
				}
			}, Commons.USER.getUserId(), pageNum, pageSize);
			// pageNum is a row offset, not a page index; it moves by pageSize as soon as the
			// request is sent, and back if it fails. After two loads it is 20.
			pageNum += pageSize;
		} catch (final Exception e) {
		}
	}

	private void initView() {
		sw_view = (CustomSwipeRefreshLayout) v.findViewById(R.id.sw_view);
		lv_listview = (ListView) v.findViewById(R.id.lv_listview);
		rl_hint = (RelativeLayout) v.findViewById(R.id.rl_hint);
		adapter = new MessageAdapter(getActivity(), list);
		lv_listview.setAdapter(adapter);
	}

	private void initTitle(final String title) {
		title_text = (TextView) v.findViewById(R.id.title_text);
		v.findViewById(R.id.title_img).setVisibility(View.GONE);
		title_text.setText(title);
	}

	public Handler UIHander = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			adapter.notifyDataSetChanged();
			sw_view.setRefreshing(false);
			sw_view.setLoading(false);
			// msg.what carries the row to select: 0 after a refresh, or load()'s position after an
			// append.
			lv_listview.setSelection(msg.what);
			txtHint(lv_listview);
		}

	};

	public void txtHint(final ListView ls) {
		// / 判断lv显示无数据提示是否显示
		if (ls.getCount() <= 0) {
			rl_hint.setVisibility(View.VISIBLE);
		} else {
			rl_hint.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		sw_view.setOnRefreshListener(this);
		sw_view.setOnLoadListener(this);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// pushType chooses the action, and any other type does nothing.
				if ("all_push".equals(list.get(position).pushType)) {
					final Intent intent = new Intent(getActivity(), WebViewMessageActivity.class);
					intent.putExtra("webviewtitle", list.get(position).pushTitle);
					intent.putExtra("url", list.get(position).pushLink);
					startActivity(intent);
					AnimationUtil.startAnimation(getActivity());
				} else if ("send_report".equals(list.get(position).pushType)) {
					getLookReportById(position);
				}
			}
		});
	}

	private void getLookReportById(final int position) {
		showProgressDialog();
		hm.getLookReportById(new HttpListener<BaseBean<LookReport>>() {

			// Stays 0 if no callback sets it, which reportHander treats as the default failure.
			private int result;

			@Override
			public void success(final BaseBean<LookReport> t) {
				result = t.result;
				if (result == 100) {
					lookReport = t.data;
					// The report is given the tapped message's link as its htmlName.
					lookReport.htmlName = list.get(position).pushLink;
				}
			}

			@Override
			public void finish() {
				reportHander.sendEmptyMessage(result);
			}

			@Override
			public void error(final Exception e, final String error) {
				// -101 marks a network failure, which reportHander matches to show its own toast.
				result = -101;
			}
		}, list.get(position).reportId);
	}

	public Handler reportHander = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				final Intent intent = new Intent(getActivity(), LookAtReportShareActivity.class);
				intent.putExtra("lookReport", lookReport);
				startActivity(intent);
				AnimationUtil.startAnimation(getActivity());
				break;
			case -101:
				ToastUtil.show(getActivity(), "请检查网络连接");
				break;

			case 101:
			default:
				ToastUtil.show(getActivity(), "操作失败 请重试");
				break;
			}
		}
	};

	@Override
	public void onLoad() {
		// With a total of 25, the first page leaves pageNum at 10, loads move it to 20 and then
		// 30, and at 30 loading stops.
		if (pageNum >= total) {
			ToastUtil.show(getActivity(), "已无更多数据");
			sw_view.setLoading(false);
		} else {
			load();
		}
	}

	private void load() {
		// With pageNum at 10 and 6 rows on screen, position is 10 - 6 + 1 = 5, so the view stays
		// near the old end of the list after the append.
		position = pageNum - lv_listview.getChildCount() + 1;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// The wait and the request both run on this worker thread, and the results
					// reach the UI only through UIHander.
					Thread.sleep(700);
					getData();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onRefresh() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(500);
					refresh(0);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Asks for rows 0 to pageNum in one request, so the refreshed list keeps as many rows as were
	 * loaded. With pageNum at 20, it requests 20 rows from offset 0. num is the row selected
	 * afterwards.
	 */
	private void refresh(final int num) {
		// With no page loaded yet (the first request failed), the first page is asked for.
		if (pageNum == 0) {
			pageNum = pageSize;
		}
		try {

			hm.pushListInf(new HttpListener<BaseBean<List<PushMessage>>>() {

				@Override
				public void success(final BaseBean<List<PushMessage>> t) {
					// The list is cleared only on success, so a failed refresh keeps the old rows
					// on screen.
					list.clear();
					total = t.total;
					data = t.data;
					list.addAll(data);
				}

				@Override
				public void finish() {
					UIHander.sendEmptyMessage(num);
				}

				@Override
				public void error(final Exception e, final String error) {
					ToastUtil.show(getActivity(), "请检查网络连接");
				}
			}, Commons.USER.getUserId(), 0, pageNum);
		} catch (final Exception e) {
		}
	}
}
