/*
 * Loads the country list from the CountryList.xml asset on a background thread with a SAX parser
 * and shows it once parsed. The thread fills mList and signals UIHandler, which hides the spinner
 * and sets the adapter on the main thread. Tapping a row posts that CountryCode on the default
 * EventBus, where subscribers such as ChangePhoneNumActivity receive it, then closes the screen.
 */
package com.obtezo.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obtezo.adapter.CountryListAdapter;
import com.obtezo.basebean.CountryCode;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.XmlParserCountryCodeHandler;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 选择国家
 * 
 */
public class CountryListActivity extends BaseActivity {

	private ListView lv_listview;
	private ProgressBar mypro;

	/**
	 * Written by the loader thread and read on the main thread; it stays null until parsing
	 * finishes.
	 */
	private List<CountryCode> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrylist_activity);
		initTitle("选择国家和地区代码");
		initView();
		initListener();
		initCountryData();
	}

	private void initCountryData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				AssetManager assetManager = getAssets();
				SAXParserFactory spf;
				try {
					InputStream inputStream = assetManager.open("CountryList.xml");
					spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					XmlParserCountryCodeHandler mHandler = new XmlParserCountryCodeHandler();
					saxParser.parse(inputStream, mHandler);
					inputStream.close();
					mList = mHandler.getDataList();
					// An empty or failed parse sends no message, so the spinner keeps showing and
					// no rows appear.
					if (null != mList && !mList.isEmpty()) {
						UIHandler.sendEmptyMessage(1);
					}
				} catch (Throwable t) {
					// Any failure, including a missing asset, is only printed.
					t.printStackTrace();
				}
			}
		}.start();
	}

	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			lv_listview.setAdapter(new CountryListAdapter(CountryListActivity.this, mList));
		};
	};

	private void initView() {
		lv_listview = (ListView) findMyViewById(R.id.lv_listview);
		mypro = (ProgressBar) findMyViewById(R.id.mypro);
	}

	private void initListener() {
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The guard ignores taps made before the list has loaded.
				if (null != mList && !mList.isEmpty()) {
					EventBus.getDefault().post(mList.get(position));
					finish();
					AnimationUtil.finishAnimation(CountryListActivity.this);
				}
			}
		});
	}
}
