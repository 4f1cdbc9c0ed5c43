/*
 * Collects an applicant's name, shop name, phone, region and address, validates them and posts an
 * event asking the host to move on. A background thread parses province_data.xml from assets into
 * province, city and district name maps, and it publishes the province array last; the region
 * picker opens only once that array exists. Three linked wheels are refreshed through updateCities
 * and updateAreas, and provinceNum, cityNum and districtNum remember the last choice between
 * openings. Form values and the chosen region live in ShopsCheckActivity's static fields, so
 * initData can refill the form when the view is rebuilt.
 */
package com.obtezo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.activity.ShopsCheckActivity;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.CityModel;
import com.obtezo.basebean.DistrictModel;
import com.obtezo.basebean.ProvinceModel;
import com.obtezo.basebean.ShopsCheckSwitchFragment;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.XmlParserHandler;
import com.obtezo.view.ClearEditText;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.OnWheelChangedListener;
import com.obtezo.wheelview.view.WheelView;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ShopsCheckUserInfoFragment extends BaseFragment{

	private View v;
	private ClearEditText et_userName,et_shopsName,et_shopsPhone,et_shopsAddress;
	private TextView tv_city;
	//名称
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName = "";
	//数组
	private volatile String mProvinceDatas[];
	//key - 省 value - 市s
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	//key - 市 values - 区s
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	//key - 区 values - 邮编
	private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * False while the picker restores its saved city, so that first city change keeps districtNum
	 * instead of resetting it to 0.
	 */
	private boolean isdistrict;
	/**
	 * Wheel indexes restored each time the picker opens; the province index starts at 23 to match
	 * the default chosen during parsing.
	 */
	private int provinceNum=23,cityNum=0,districtNum=0;
	private WheelView wv_province,wv_city,wv_district;
	/**
	 * Prevents a second picker from opening while one is shown; the dismiss listener sets it back
	 * to true.
	 */
	private boolean isDialog=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		L.i(this.getClass().getName() + "----------------onCreateView");

		v = inflater.inflate(R.layout.shopscheckuserinfo_fragment, null);
		this.initView();
		this.initListener();
		this.init();
		// Starts the parse asynchronously; initData does not wait for it because it reads only the
		// saved static values.
		initProvinceDatas();
		initData();

		return v;
	}

	private void initData(){
		et_userName.setText(ShopsCheckActivity.userName);
		et_shopsName.setText(ShopsCheckActivity.shopsName);
		et_shopsPhone.setText(ShopsCheckActivity.shopsPhone);
		et_shopsAddress.setText(ShopsCheckActivity.shopsAddress);
		// The region label is restored only when all three saved names are non-empty.
		if(!TextUtils.isEmpty(ShopsCheckActivity.mCurrentProviceName) && !TextUtils.isEmpty(ShopsCheckActivity.mCurrentCityName) && !TextUtils.isEmpty(ShopsCheckActivity.mCurrentDistrictName)){
			tv_city.setText(ShopsCheckActivity.mCurrentProviceName+ShopsCheckActivity.mCurrentCityName+ShopsCheckActivity.mCurrentDistrictName);
		}
	}

	/**
	 * 解析省市区的XML数据
	 */

	private void initProvinceDatas()
	{
		// Parsing runs off the main thread; any Throwable is only printed, which leaves
		// mProvinceDatas null, so showPickView does nothing.
		new Thread(){
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				super.run();
				AssetManager asset = getActivity().getAssets();
				try
				{
					InputStream input = asset.open("province_data.xml");
					// 创建一个解析xml的工厂对象
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// 解析xml
					SAXParser parser = spf.newSAXParser();
					XmlParserHandler handler = new XmlParserHandler();
					parser.parse(input, handler);
					input.close();
					// 获取解析出来的数据
					List<ProvinceModel> provinceList = handler.getDataList();
					if(provinceList != null && !provinceList.isEmpty()){
						// The default is province index 23 with its first city and district, so
						// the list must hold at least 24 provinces; otherwise the exception is
						// caught as above.
						mCurrentProviceName = provinceList.get(23).getName();
						List<CityModel> cityList = provinceList.get(23).getCityList();
						if(cityList != null && !cityList.isEmpty()){
							mCurrentCityName = cityList.get(0).getName();
							List<DistrictModel> districtList = cityList.get(0).getDistrictList();
							mCurrentDistrictName = districtList.get(0).getName();
						}
					}

					String[] provinceDatas = new String[provinceList.size()];
					for (int i=0; i< provinceList.size();i++){
						// 遍历所有省的数据
						provinceDatas[i] = provinceList.get(i).getName();
						List<CityModel> cityList = provinceList.get(i).getCityList();
						String[] cityNames = new String[cityList.size()];
						for (int j=0;j<cityList.size();j++){
							// 遍历省下面的所有市的数据
							cityNames[j] = cityList.get(j).getName();
							List<DistrictModel> districtList = cityList.get(j).getDistrictList();
							String[] distrinctNameArray = new String[districtList.size()];
							DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
							for(int k=0;k<districtList.size();k++){
								// 遍历市下面所有区/县的数据
								DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
								// 区/县对于的邮编，保存到mZipcodeDatasMap
								mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
								distrinctArray[k] = districtModel;
								distrinctNameArray[k] = districtModel.getName();
							}
							// 市-区/县的数据，保存到mDistrictDatasMap
							mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
						}
						// 省-市的数据，保存到mCitisDatasMap
						mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
					}
					// Assigned only after every map is filled. Because the field is volatile, this
					// write makes the maps visible to the main thread once it reads a non-null
					// array.
					mProvinceDatas = provinceDatas;
				} catch (Throwable e){
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
	    int pCurrent = wv_city.getCurrentItem();
	    // The wheel index selects a name from the current province's city array, and that name is
	    // the key for its districts.
	    mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
	    String[] areas = mDistrictDatasMap.get(mCurrentCityName);
	     
	    if (areas == null) {
	        areas = new String[] { "" };
	    }
	    wv_district.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), areas));
	    // Reads the district under the wheel's current item after the adapter swap, so the stored
	    // name matches what the wheel shows.
	    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[wv_district.getCurrentItem()];
	}
	 
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
	    int pCurrent = wv_province.getCurrentItem();
	    // Changes ripple downward: the province chooses the city array, then updateAreas chooses
	    // the districts.
	    mCurrentProviceName = mProvinceDatas[pCurrent];
	    String cities[] = mCitisDatasMap.get(mCurrentProviceName);
	    if (cities == null) {
	    	 cities = new String[] { "" };
	    }
	    wv_city.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
	    updateAreas();
	}

	private void initView() {
		et_userName = (ClearEditText) v.findViewById(R.id.et_userName);
		et_shopsName = (ClearEditText) v.findViewById(R.id.et_shopsName);
		et_shopsPhone = (ClearEditText) v.findViewById(R.id.et_shopsPhone);
		et_shopsAddress = (ClearEditText) v.findViewById(R.id.et_shopsAddress);
		tv_city = (TextView) v.findViewById(R.id.tv_city);
	}

	private void initListener() {
		v.findViewById(R.id.bt_next).setOnClickListener(this);
		v.findViewById(R.id.ll_bg).setOnClickListener(this);
		tv_city.setOnClickListener(this);
	}

	private void init() {

	}

	@Override
	public void onEventMainThread(ChangeWater m) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			next();
			break;
		case R.id.ll_bg://点空白处
			hideKeyboard();
			break;
		case R.id.tv_city:
			showPickView();
			break;
		default:
			break;
		}
	}

	private void showPickView(){
		if(isDialog && mProvinceDatas != null){
			isDialog=false;
			final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
			dialog.setContentView(R.layout.dialog_pickcity);
			Window window = dialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);

			wv_province = (WheelView)dialog.findViewById(R.id.wv_province);
			wv_city = (WheelView)dialog.findViewById(R.id.wv_city);
			wv_district = (WheelView)dialog.findViewById(R.id.wv_district);
			final TextView tv_submit = (TextView)dialog.findViewById(R.id.tv_submit);
			TextView tv_cancel = (TextView)dialog.findViewById(R.id.tv_cancel);
			RelativeLayout rl_bg = (RelativeLayout)dialog.findViewById(R.id.rl_bg);

			dialog.show();

			// The province adapter and index are set before updateCities, which reads
			// getCurrentItem to build the city wheel.
			wv_province.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas));
			wv_province.setVisibleItems(9);
			wv_city.setVisibleItems(9);
			wv_district.setVisibleItems(9);
			wv_province.setCurrentItem(provinceNum);
			isdistrict=false;
			updateCities();
			// A single 50 ms timer restores city and district after this method returns, by which
			// point the change listeners below are attached.
			new CountDownTimer(50, 50){
				@Override
				public void onFinish() {
					wv_city.setCurrentItem(cityNum);
					wv_district.setCurrentItem(districtNum);
				}
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
			}.start();

			wv_province.addChangingListener(new OnWheelChangedListener()
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{
					// A new province resets city and district to their first entries before the
					// city list is rebuilt.
					provinceNum=newValue;
						cityNum=0;
						districtNum=0;
						wv_city.setCurrentItem(0);
						wv_district.setCurrentItem(0);
					updateCities();
				}
			});

			wv_city.addChangingListener(new OnWheelChangedListener()
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue)
				{
					cityNum=newValue;
					// Skipped once after opening so the restored district survives; every later
					// city change restarts the district at 0.
					if(isdistrict){
						districtNum=0;
						wv_district.setCurrentItem(0);
					}
					isdistrict=true;
					updateAreas();
				}
			});
			
			wv_district.addChangingListener(new OnWheelChangedListener()
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue,int newValue)
				{
					districtNum=newValue;
					// Keeps the district name in step with the wheel without rebuilding any wheel.
					mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialog=true;
				}
			});

			rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Only submit updates the label and the saved names. Cancel and background
					// taps close the dialog without doing so, but the wheel indexes stay changed
					// for the next opening.
					tv_city.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
					ShopsCheckActivity.mCurrentCityName = mCurrentCityName;
					ShopsCheckActivity.mCurrentDistrictName = mCurrentDistrictName;
					ShopsCheckActivity.mCurrentProviceName = mCurrentProviceName;
				}
			});
		}
	}

	private void next() {
		// Checks run in order and stop at the first empty field with a toast. Only ASCII spaces
		// are removed, so a value of two spaces counts as empty. Each passing value is saved at
		// once, so earlier fields stay saved when a later one fails.
		if(TextUtils.isEmpty(et_userName.getText().toString().replaceAll(" ",""))){
			ToastUtil.show(getActivity(), "姓名不能为空");
			return;
		}else {
			ShopsCheckActivity.userName = et_userName.getText().toString().replaceAll(" ","");
		}
		if(TextUtils.isEmpty(et_shopsName.getText().toString().replaceAll(" ",""))){
			ToastUtil.show(getActivity(), "店铺名称不能为空");
			return;
		}else {
			ShopsCheckActivity.shopsName = et_shopsName.getText().toString().replaceAll(" ","");
		}
		if(TextUtils.isEmpty(et_shopsPhone.getText().toString().replaceAll(" ",""))){
			ToastUtil.show(getActivity(), "联系电话不能为空");
			return;
		}else {
			ShopsCheckActivity.shopsPhone = et_shopsPhone.getText().toString().replaceAll(" ","");
		}
		// The region is not saved here, because submit in the picker already stored it.
		if(TextUtils.isEmpty(tv_city.getText().toString().replaceAll(" ",""))){
			ToastUtil.show(getActivity(), "城市不能为空");
			return;
		}
		if(TextUtils.isEmpty(et_shopsAddress.getText().toString().replaceAll(" ",""))){
			ToastUtil.show(getActivity(), "详细地址不能为空");
			return;
		}else {
			ShopsCheckActivity.shopsAddress = et_shopsAddress.getText().toString().replaceAll(" ","");
		}
		
		
		hideKeyboard();
		// Posted only after every check passes.
		EventBus.getDefault().post(new ShopsCheckSwitchFragment(2));
	}

	@Override
	public void onDestroyView() {
		// Saves the current text even when it has not been validated, so initData can refill the
		// form the next time the view is built.
		ShopsCheckActivity.userName = et_userName.getText().toString().replaceAll(" ","");
		ShopsCheckActivity.shopsName = et_shopsName.getText().toString().replaceAll(" ","");
		ShopsCheckActivity.shopsPhone = et_shopsPhone.getText().toString().replaceAll(" ","");
		ShopsCheckActivity.shopsAddress = et_shopsAddress.getText().toString().replaceAll(" ","");
		L.i("  userName="+ShopsCheckActivity.userName
				+"  shopsName="+ShopsCheckActivity.shopsName
				+"  shopsPhone="+ShopsCheckActivity.shopsPhone
				+"  shopsAddress="+ShopsCheckActivity.shopsAddress
				+"  mCurrentCityName="+ShopsCheckActivity.mCurrentCityName
				+"  mCurrentDistrictName="+ShopsCheckActivity.mCurrentDistrictName
				+"  mCurrentProviceName="+ShopsCheckActivity.mCurrentProviceName);
		super.onDestroyView();
	}
}
