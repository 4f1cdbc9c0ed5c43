/*
 * Lets a merchant edit and resubmit shop details: the form is prefilled from Commons.SHOP and sent
 * again through HttpManager.updateShopsInfo. A background thread parses province/city/district
 * names from an asset XML into maps, which the wheel picker dialog reads once the province array
 * is published. Photo slots share one flow: a click chooses the slot name, gallery or camera
 * output goes to the system crop screen, and the cropped bitmap is saved to a per-slot file and
 * shown. The HTTP listener posts its result code to UIHandler, which dismisses the progress
 * dialog, reports the outcome and, on code 100, deletes the saved photos and opens the
 * check-result screen.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CityModel;
import com.obtezo.basebean.DistrictModel;
import com.obtezo.basebean.ProvinceModel;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.baseclass.UriForFile;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.XmlParserHandler;
import com.obtezo.view.ClearEditText;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.OnWheelChangedListener;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Click handling for every registered view comes through onClick, because initListener passes this
 * activity as the listener.
 */
public class ShopsFailUploadActivity extends BaseActivity {

	/**
	 * Set only when a cropped photo is saved for the slot, so each stays null and is sent as null
	 * unless the user replaced that photo in this session.
	 */
	private File idCardFile;// 临时存储的图片文件
	private File idCardBackFile;// 临时存储的图片文件
	private File businessFile;// 临时存储的图片文件

	private ImageView iv_idcard, iv_idcard_back, iv_business;
	private ClearEditText et_name;
	private ClearEditText et_shopname;
	private ClearEditText et_phone;
	private TextView tv_city;
	private ClearEditText et_adress;
	private TextView tv_adress;// 地址提示
	private SelectorImageView iv_check;
	private Bitmap bitmap;

	/**
	 * Current picker selection, rewritten by updateCities, updateAreas and the district wheel
	 * listener; it reaches tv_city and the submit values only when the picker's confirm button is
	 * pressed.
	 */
	private String mCurrentProviceName;// 当前省的名称
	private String mCurrentCityName;// 当前市的名称
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * Assigned last by the parsing thread, after every map is filled; showPickView reads this
	 * volatile field before the maps, so a non-null value means the maps it needs are complete.
	 */
	private volatile String[] mProvinceDatas;

	private String mCurrentDistrictName = "";// 当前区的名称
	private String mSubmitProvince, mSubmitCity, mSubmitDistrict;
	private boolean isdistrict;

	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_district;
	/**
	 * Wheel positions kept across picker openings, so reopening the dialog restores the last
	 * selection; 23 matches the province index used as the default in initProvinceDatas.
	 */
	private int provinceNum = 23;
	private int cityNum = 0;
	private int districtNum = 0;
	/**
	 * Guards against stacking picker dialogs: cleared when one opens and set again only in its
	 * dismiss listener.
	 */
	private boolean isDialog = true;

	private int PHOTO_REQUEST_CAMERA = 1;// 拍照请求
	private int PHOTO_REQUEST_GALLERY = 2;// 相册请求
	private int PHOTO_REQUEST_CUT = 3;// 剪裁请求
	/**
	 * Tells onActivityResult which slot the photo is for; onClick sets it to ID_CARD, ID_CARD_BACK
	 * or BUSINESS before pickImage, and the camera also uses it as its output file name.
	 */
	private String PHOTO_FILE_NAME = "idCard.png";// 临时文件名
	private String ID_CARD = "idCard.png";// 临时文件名
	private String ID_CARD_BACK = "idCard_back.png";// 临时文件名
	private String BUSINESS = "business.png";// 临时文件名
	/**
	 * Camera output file under the storage root, deleted after its cropped copy is saved under the
	 * upload folder.
	 */
	private File tempFile;// 拍照临时文件
	// HttpCore
	private HttpManager hm = HttpManager.getInstance();

	/**
	 * Receives the server result code from the listener's finish() in submit; the progress dialog
	 * is dismissed first so every outcome, success or not, clears it.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			// Deletes the saved photos only after a successful upload; Commons.SHOP has already
			// been replaced with the returned data in success().
			case 100:// 成功
				// 删除缓存文件
				if (idCardFile != null) {
					idCardFile.delete();
				}
				if (idCardBackFile != null) {
					idCardBackFile.delete();
				}
				if (businessFile != null) {
					businessFile.delete();
				}

				ToastUtil.show(getApplicationContext(), "提交成功");
				startActivity(ShopsCheckResultActivity.class);
				AnimationUtil.startAnimation(ShopsFailUploadActivity.this);
				ShopsFailUploadActivity.this.finish();
				break;
			case 206:// 图片过大
				ToastUtil.show(getApplicationContext(), "提交失败 上传图片过大");
				break;
			case -101:// 网络错误
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "提交失败 请重试");
				break;
			// Covers any other code, including 0, the listener's initial result when neither
			// success nor error has set it.
			default:
				ToastUtil.show(getApplicationContext(), "提交失败 请重试");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopscheckupload_activity);
		initTitle("认证");
		initView();
		initData();
		initListener();
		initProvinceDatas();
		// Paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	// 获取省市区数据
	private void initProvinceDatas() {
		// Parsing runs off the UI thread; until it finishes mProvinceDatas is null and taps on
		// tv_city do nothing.
		new Thread() {
			public void run() {
				super.run();
				AssetManager asset = getAssets();
				try {
					InputStream input = asset.open("province_data.xml");
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser = spf.newSAXParser();
					XmlParserHandler handler = new XmlParserHandler();
					parser.parse(input, handler);
					input.close();
					List<ProvinceModel> provinceList = handler.getDataList();
					// 默认值
					if (provinceList != null && !provinceList.isEmpty()) {
						// The defaults take province 23, its first city and that city's first
						// district; a list with 23 or fewer provinces, or an empty district list,
						// throws and the catch below leaves mProvinceDatas null, so the picker
						// never opens.
						mCurrentProviceName = provinceList.get(23).getName();
						List<CityModel> cityList = provinceList.get(23)
								.getCityList();
						if (cityList != null && !cityList.isEmpty()) {
							mCurrentCityName =

							cityList.get(0).getName();
							List<DistrictModel> districtList = cityList.get(0)
									.getDistrictList();
							mCurrentDistrictName = districtList.get(0)
									.getName();
						}
					}
					// Builds three lookups: an array of province names, province name to city
					// names, and city name to district names; a later city with the same name
					// overwrites an earlier one's districts in the map.
					String[] provinceDatas = new String[provinceList.size()];
					for (int i = 0; i < provinceList.size(); i++) {
						provinceDatas[i] = provinceList.get(i).getName();

						List<CityModel> cityList = provinceList.get(i)
								.getCityList();
						String[] cityNames = new String[cityList.size()];
						for (int j = 0; j < cityList.size(); j++) {
							cityNames[j] = cityList.get(j).getName();
							List<DistrictModel> districtList = cityList.get(j)
									.getDistrictList();
							String[] distrinctNameArray = new String[districtList
									.size()];
							DistrictModel[] distrinctArray = new DistrictModel[districtList
									.size()];
							for (int k = 0; k < districtList.size(); k++) {
								DistrictModel districtModel = new DistrictModel(
										districtList.get(k).getName(),
										districtList.get(k).getZipcode());
								mZipcodeDatasMap.put(districtList.get(k)
										.getName(), districtList.get(k)
										.getZipcode());
								distrinctArray[k] = districtModel;
								distrinctNameArray[k] = districtModel.getName();
							}
							// 区/县数据
							mDistrictDatasMap.put(cityNames[j],
									distrinctNameArray);
						}
						// 市数据
						mCitisDatasMap.put(provinceList.get(i).getName(),
								cityNames);
					}
					// Publishing the array last is what lets showPickView treat non-null as ready.
					mProvinceDatas = provinceDatas;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters in onDestroy so EventBus stops delivering to this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		et_name = (ClearEditText) this.findMyViewById(R.id.et_name);
		et_shopname = (ClearEditText) this.findMyViewById(R.id.et_shopname);
		et_phone = (ClearEditText) this.findMyViewById(R.id.et_phone);
		tv_city = (TextView) this.findMyViewById(R.id.tv_city);
		et_adress = (ClearEditText) this.findMyViewById(R.id.et_adress);
		tv_adress = (TextView) this.findMyViewById(R.id.tv_adress);

		iv_check = (SelectorImageView) findMyViewById(R.id.iv_check);
		iv_idcard = (ImageView) findMyViewById(R.id.iv_idcard);
		iv_idcard_back = (ImageView) findMyViewById(R.id.iv_idcard_back);
		iv_business = (ImageView) findMyViewById(R.id.iv_business);
	}

	private void initData() {
		try {
			// Seeding the submit values from the stored shop lets an unchanged location be
			// resubmitted without opening the picker.
			mSubmitProvince = Commons.SHOP.shopsProvince;
			mSubmitCity = Commons.SHOP.shopsCity;
			mSubmitDistrict = Commons.SHOP.shopsArea;
			// Shows the photos already on the server; each URL is built from the user id and
			// stored picture name, with a time query parameter appended.
			Picasso.with(ShopsFailUploadActivity.this)
					.load(HttpManager.SHOP_URL + Commons.USER.getUserId() + "/"
							+ Commons.SHOP.picture1 + "?time="
							+ Commons.Date.getTime())
					.config(Bitmap.Config.RGB_565).into(iv_idcard);
			Picasso.with(ShopsFailUploadActivity.this)
					.load(HttpManager.SHOP_URL + Commons.USER.getUserId() + "/"
							+ Commons.SHOP.picture2 + "?time="
							+ Commons.Date.getTime())
					.config(Bitmap.Config.RGB_565).into(iv_idcard_back);
			Picasso.with(ShopsFailUploadActivity.this)
					.load(HttpManager.SHOP_URL + Commons.USER.getUserId() + "/"
							+ Commons.SHOP.picture3 + "?time="
							+ Commons.Date.getTime())
					.config(Bitmap.Config.RGB_565).into(iv_business);
			et_name.setText(Commons.SHOP.userName);
			et_shopname.setText(Commons.SHOP.shopsName);
			et_phone.setText(Commons.SHOP.shopsPhone);
			tv_city.setText(Commons.SHOP.shopsProvince
					+ Commons.SHOP.shopsCity + Commons.SHOP.shopsArea);
			// The empty catch means the first failure, such as a missing Commons.SHOP, silently
			// stops the remaining fields from being filled.
			et_adress.setText(Commons.SHOP.shopsAddress);
		} catch (Exception e) {
		}
	}

	private void initListener() {
		findViewById(R.id.iv_add).setOnClickListener(this);
		findViewById(R.id.iv_add_back).setOnClickListener(this);
		findViewById(R.id.iv_add_business).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.ll_bg).setOnClickListener(this);
		findViewById(R.id.in_daohang).setOnClickListener(this);// 拦截事件
		iv_check.setOnClickListener(this);
		tv_city.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back press asks for confirmation instead of closing straight away.
		exitDialog();
	}

	private void exitDialog() {
		hideKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setCancelable(true);
		builder.setMessage("是否放弃当前操作");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only the positive button leaves the screen, finishing with the exit animation;
		// cancelling the dialog keeps all entered data.
		builder.setPositiveButton("放弃",

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				AnimationUtil.finishAnimation(ShopsFailUploadActivity.this);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			// Each add button records its slot before opening the source chooser; the result
			// handler later compares PHOTO_FILE_NAME against these constants to decide which file
			// and view to update.
			PHOTO_FILE_NAME = ID_CARD;
			pickImage();
			break;
		case R.id.iv_add_back:
			PHOTO_FILE_NAME = ID_CARD_BACK;
			pickImage();
			break;
		case R.id.iv_add_business:
			PHOTO_FILE_NAME = BUSINESS;
			pickImage();
			break;
		case R.id.tv_check:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webview", HttpManager.SHOPAGREEMENT_URL);
			intent.putExtra("webviewtitle", "商家入驻协议");
			startActivity(intent);
			AnimationUtil.startAnimation(this);
			break;
		// 提交
		case R.id.bt_submit:
			submit();
			break;
		case R.id.title_img:
			exitDialog();
			break;
		case R.id.ll_bg:
		case R.id.in_daohang:// 拦截触摸
			hideKeyboard();
			break;
		case R.id.iv_check:
			// The agreement box must be checked for submit() to proceed.
			iv_check.toggle(!iv_check.isChecked());
			break;
		case R.id.tv_city:
			showPickView();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens a small chooser dialog: rl_man starts the gallery, rl_woman the camera, and either one
	 * closes the dialog and clears focus from the text fields.
	 */
	private void pickImage() {
		final Dialog dialogHead = new Dialog(this, R.style.HOLOMyDialogs);
		dialogHead.show();
		Window win = dialogHead.getWindow();
		win.setContentView(R.layout.dialog_cramer);
		RelativeLayout rl_man = (RelativeLayout) win.findViewById(R.id.rl_man);
		RelativeLayout rl_woman = (RelativeLayout) win
				.findViewById(R.id.rl_woman);

		rl_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
				dialogHead.dismiss();
				clearFocus();
			}
		});
		rl_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
				dialogHead.dismiss();
				clearFocus();
			}
		});
	}

	private void clearFocus() {
		et_name.clearFocus();
		et_shopname.clearFocus();
		et_phone.clearFocus();
		et_adress.clearFocus();
	}

	/*
	 * 判断sdcard是否可用
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从相册获取
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The result arrives with request code PHOTO_REQUEST_GALLERY and its Uri is sent to crop.
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 从相机获取
	 */
	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，可用进行存储
		if (hasSdcard()) {
			// With storage mounted the camera writes a full image to the storage root under the
			// slot's file name; onActivityResult rebuilds the same path to find it.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, UriForFile.getUriForFile(
					this, new File(
							Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three stages chain through this method: gallery or camera result, then crop, then the
		// cropped bitmap saved to the slot's file.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 从相机返回的数据
			if (hasSdcard()) {
				// Rebuilds the path the camera was told to write to, using the slot name still
				// held in PHOTO_FILE_NAME.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);

				crop(UriForFile.getUriForFile(this, tempFile));
			} else {
				ToastUtil.show(this, "未找到存储卡 无法存储照片");
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			try {
				// The crop screen returns the bitmap in extras because crop() asks for
				// return-data; when the user backs out data is null, the exception is caught below
				// and a toast asks to retry.
				bitmap = data.getParcelableExtra("data");
				if (hasSdcard()) {
					// Exactly one slot matches, since PHOTO_FILE_NAME only ever holds one of the
					// three constants.
					if (PHOTO_FILE_NAME.equals(ID_CARD)) {
						idCardFile = saveFile(bitmap, PHOTO_FILE_NAME);
						// The file path stays the same each time a slot is replaced, so Picasso's
						// cached copy is invalidated before loading, otherwise the old picture
						// could show.
						Picasso.with(this).invalidate(idCardFile);
						Picasso.with(this).load(idCardFile)
								.config(Bitmap.Config.RGB_565).into(iv_idcard);
					} else if (PHOTO_FILE_NAME.equals(ID_CARD_BACK)) {
						idCardBackFile = saveFile(bitmap, PHOTO_FILE_NAME);
						Picasso.with(this).invalidate(idCardBackFile);
						Picasso.with(this).load(idCardBackFile)
								.config(Bitmap.Config.RGB_565)
								.into(iv_idcard_back);
					} else if (PHOTO_FILE_NAME.equals(BUSINESS)) {
						businessFile = saveFile(bitmap, PHOTO_FILE_NAME);
						Picasso.with(this).invalidate(businessFile);
						Picasso.with(this).load(businessFile)
								.config(Bitmap.Config.RGB_565)
								.into(iv_business);
					}
					// 如果文件不为空，删除缓存文件
					if (tempFile != null) {
						tempFile.delete();
					}
					// 关闭bitmap
					bitmap.recycle();
					// The bitmap has been written to disk and is no longer needed, so it is
					// recycled and the field cleared.
					bitmap = null;
				} else {
					ToastUtil.show(this, "未找到存储卡 无法存储照片");
					return;
				}
			} catch (Exception e) {// 当未选择就退出时候,点击空白处
				e.printStackTrace();
				ToastUtil.show(this, "未找到图片 请重试");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes to obtezo7/upload under the storage root and overwrites any earlier file with the same
	 * name. That gives one file per slot.
	 */
	public File saveFile(Bitmap bm, String fileName) throws IOException {
		// For a name like business.png the result is the storage root plus
		// /obtezo7/upload/business.png.
		String filePath = Environment.getExternalStorageDirectory()
				+ "/obtezo7/upload/";
		File dirs = new File(filePath);
		if (!dirs.exists())
			dirs.mkdirs();
		File myCaptureFile = new File(filePath + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(

		new FileOutputStream(myCaptureFile));
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
		return myCaptureFile;
	}

	// 剪切图片
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity for a 16:9 selection scaled to 320 by 180 pixels, the same
		// ratio, returned as a bitmap in the result extras.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，16：9
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 180);
		intent.putExtra("outputFormat", "PNG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		// return-data is what puts the bitmap under the data extra read in onActivityResult.
		intent.putExtra("return-data", true);
		// 开始剪切
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void showPickView() {
		// Opens nothing while a picker is already showing or the province data is still loading.
		if (isDialog && mProvinceDatas != null) {
			isDialog = false;

			final Dialog dialog = new Dialog(this, R.style.BottomDialog);
			dialog.setContentView(R.layout.dialog_pickcity);
			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			wv_province = (WheelView) dialog.findViewById(R.id.wv_province);
			wv_city = (WheelView) dialog.findViewById(R.id.wv_city);
			wv_district = (WheelView) dialog.findViewById(R.id.wv_district);
			final TextView tv_submit = (TextView) dialog
					.findViewById(R.id.tv_submit);
			final TextView tv_cancel = (TextView) dialog
					.findViewById(R.id.tv_cancel);

			RelativeLayout rl_bg = (RelativeLayout) dialog
					.findViewById(R.id.rl_bg);

			dialog.show();

			wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mProvinceDatas));
			wv_province.setVisibleItems(9);
			wv_city.setVisibleItems(9);
			wv_district.setVisibleItems(9);

			// Restores the saved province; isdistrict is cleared so the first city change after
			// opening does not reset the district.
			wv_province.setCurrentItem(provinceNum);
			isdistrict = false;
			updateCities();
			// After 50 ms, once adapters are set and the listeners below are attached, the saved
			// city and district positions are restored.
			new CountDownTimer(50, 50) {
				public void onTick(long arg0) {
				}

				public void onFinish() {
					wv_city.setCurrentItem(cityNum);
					wv_district.setCurrentItem(districtNum);
				}
			}.start();

			// A new province resets city and district to their first entries and rebuilds both
			// wheels via updateCities.
			wv_province.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					provinceNum = newValue;
					cityNum = 0;
					districtNum = 0;
					wv_city.setCurrentItem(0);
					wv_district.setCurrentItem(0);
					updateCities();
				}
			});
			// 添加change事件
			wv_city.addChangingListener(new OnWheelChangedListener() {
				// Moving to another city clears the district back to index 0, except on the first
				// change after opening, which is the restore from the timer.
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					cityNum = newValue;
					// 初始不清
					if (isdistrict) {
						districtNum = 0;
						wv_district.setCurrentItem(0);
					}
					isdistrict = true;
					updateAreas();
				}
			});
			// 添加change事件
			wv_district.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					districtNum = newValue;
					// Looks up the district name through mCurrentCityName, which updateAreas keeps
					// in step with the city wheel.
					mCurrentDistrictName = mDistrictDatasMap
							.get(mCurrentCityName)[newValue];
				}
			});

			// Every way the dialog closes, whether the background, cancel or confirm, ends here
			// and allows the next opening.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					isDialog = true;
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
					// Only this handler writes the picked names into tv_city and into the
					// values that submit() sends.
					dialog.dismiss();
					tv_city.setText(mCurrentProviceName + mCurrentCityName
							+ mCurrentDistrictName);
					mSubmitProvince = mCurrentProviceName;
					mSubmitCity = mCurrentCityName;
					mSubmitDistrict = mCurrentDistrictName;

				}
			});
		}
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Reads the city name from the current province's list by wheel position, then fills the
		// district wheel; a city missing from the map gets a single empty entry.
		int pCurrent = wv_city.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		wv_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// Keeps the current district name in step with the district wheel's position after its
		// adapter changes.
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[wv_district
				.getCurrentItem()];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Sets the province name from the wheel position, fills the city wheel, then chains to
		// updateAreas so all three names stay consistent.
		int pCurrent = wv_province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		updateAreas();
	}

	private void submit() {
		// Each check removes every space, not just the ends, so a field of only spaces counts as
		// empty; the checks run in order and stop at the first failure.
		if (TextUtils.isEmpty(et_name.getText().toString().replaceAll(" ", ""))) {
			ToastUtil.show(this, "姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_shopname.getText().toString()
				.replaceAll(" ", ""))) {
			ToastUtil.show(this, "店铺名称不能为空");
			return;
		}

		if (TextUtils
				.isEmpty(et_phone.getText().toString().replaceAll(" ", ""))) {
			ToastUtil.show(this, "联系电话不能为空");
			return;
		}
		if (TextUtils.isEmpty(tv_city.getText().toString().replaceAll(" ", ""))) {
			ToastUtil.show(this, "城市不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_adress.getText().toString().replaceAll(" ", ""))) {
			ToastUtil.show(this, "详细地址不能为空");
			return;
		}
		// The agreement must be accepted last, after every text field has passed its check.
		if (!iv_check.isChecked()) {
			ToastUtil.show(this, "您必须同意商家入驻协议");
			return;
		}
		// The progress dialog is dismissed by UIHandler whatever code finish() posts.
		showProgressDialog();
		hm.updateShopsInfo(new HttpListener<BaseBean<ShopsInfo>>() {
			// Holds the code between callbacks: success copies response.result, error sets -101,
			// and finish forwards whatever is stored to UIHandler.
			private int result;

			@Override
			public void success(BaseBean<ShopsInfo> response) {
				result = response.result;
				if (result == 100) {
					// Replacing Commons.SHOP only on code 100 keeps the old shop data when the
					// server rejects the update.
					Commons.SHOP = response.data;//赋值
				}
			}

			@Override
			public void finish() {
				// The handler runs on the thread that created UIHandler, so its toasts and
				// navigation happen there.
				UIHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception ex, String errorInfo) {
				// -101 makes UIHandler show the network-connection message.
				result = -101;
			}
		}, Commons.USER.getUserId(), Commons.SHOP.shopsId,

				et_name.getText().toString().replaceAll(" ", ""), et_shopname
						.getText().toString().replaceAll(" ", ""), et_phone
						.getText().toString().replaceAll(" ", ""),
				mSubmitProvince, mSubmitCity, mSubmitDistrict,
				et_adress.getText().toString().replaceAll(" ", ""), idCardFile,
				idCardBackFile, businessFile);

	}
}
