/*
 * A test screen. On the main thread it parses a fixed JSON reply into BaseBean<UserAsset>, logs
 * the data and shows its addValue with ToastGradeUtil.showGold. In parallel, a background thread
 * parses the CountryList.xml asset with SAX into a list of CountryCode.
 */
package com.obtezo.activity;

import android.content.res.AssetManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CountryCode;
import com.obtezo.basebean.UserAsset;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastGradeUtil;
import com.obtezo.utils.XmlParserCountryCodeHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class TestActivity extends BaseActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		initTitle("测试");
		initData();
		inita();
	}
	
	private void inita() {
		String sta = "{\"result\":\"100\",\"data\":{\"gradeValue\":86,\"gradeNum\":3,\"gradeName\":\"横行蟹\",\"goldValue\":1663.6300,\"toDaySignin\":\"1\",\"keepSigninNum\":1,\"lastLoginDate\":\"2017-06-14\",\"isHitGoldenEgg\":\"1\",\"addValue\":2.2}}";
		// The anonymous TypeToken subclass keeps the generic type BaseBean<UserAsset>, so Gson
		// fills data as a UserAsset rather than a map.
		BaseBean<UserAsset> basea = new Gson().fromJson(sta, new TypeToken<BaseBean<UserAsset>>(){}.getType());
		L.i(basea.data.toString());
		ToastGradeUtil.showGold(getApplicationContext(), basea.data.addValue+"");
	}

	//解析Xml
	private void initData() {
		// Asset reading and parsing run off the main thread.
		new Thread() {
			public void run() {
				super.run();
				AssetManager asset = getAssets();
				try {
					InputStream xml = asset.open("CountryList.xml");
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 创建解析器
					SAXParser parser = factory.newSAXParser();
					// 创建自定义的解析器
					XmlParserCountryCodeHandler xmlparserhandler =new XmlParserCountryCodeHandler();
					// 开始解析Xml
					parser.parse(xml, xmlparserhandler);
					// Xml文档已解析完成
					// 关闭InputStream
					xml.close();
					// 获取解析完成的数据
					List<CountryCode> list = xmlparserhandler.getDataList();

					if (list != null && !list.isEmpty()) {

						for (CountryCode ite : list) {
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
