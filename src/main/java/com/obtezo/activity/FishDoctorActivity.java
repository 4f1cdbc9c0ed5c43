/*
 * Lets a user ask a question for a gold reward of 10, 20 or 50 coins, and also shows an ad banner
 * and a grid of products loaded from the server. onCreate builds the views and listeners, then
 * starts two requests in turn: adInfos and obtezoGoods. Their listeners fill the shared lists
 * adInfosList and goodsList, then signal adInfosHandler or obtezoGoodsHandler to refresh the UI on
 * the main thread. Submitting calls payTourQuestion with the chosen tier in payTourType. It
 * updates the gold stored in Commons.USERASSET and routes the server code through UIHandler.
 * Leaving with unsent text asks for confirmation, and onDestroy cancels the two loading requests.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.adapter.GridViewFishGoodsAdapter;
import com.obtezo.adapter.RollViewPagerAdapter;
import com.obtezo.adapter.ViewPagerDefaultAdapter;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ObtezoGoods;
import com.obtezo.basebean.Information;
import com.obtezo.basebean.UserAsset;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.MyGridView;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.TextSpan;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/** 鱼医生提问 */
@SuppressWarnings("all")
public class FishDoctorActivity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();
	private GridViewFishGoodsAdapter goodsAdapter;
	private RollPagerView rollViewPager;
	/**
	 * The handles of the two loading requests are kept so that onDestroy can cancel them.
	 */
	private HttpHandler adInfos, obtezoGoodsHttpHandler;

	private SelectorImageView sv_left, sv_center, sv_right;
	private TextView tv_left, tv_center, tv_right, tv_gold;
	private EditText ed_content;
	private Button bt_submit;
	private MyGridView gv_goods;

	/**
	 * Tier index sent with the question: 0, 1 and 2 for 10, 20 and 50 gold. Starting at 0 means
	 * the 10-gold tier applies until the user picks another.
	 */
	private int payTourType = 0;

	private List<AdInfos> adInfosList = new ArrayList<AdInfos>();
	private List<ObtezoGoods> goodsList = new ArrayList<ObtezoGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fishdoctor_activity);
		initTitle("鱼医生");
		initView();
		initListener();
		// The banner view must be found here, before adInfos() starts, because adInfosHandler uses
		// rollViewPager.
		initRollViewPager();

		adInfos();
		obtezoGoods();
	}

	/** 商品列表 */
	private void obtezoGoods() {
		obtezoGoodsHttpHandler = hm.obtezoGoods(new HttpListener<BaseBean<List<ObtezoGoods>>>() {

			@Override
			public void success(BaseBean<List<ObtezoGoods>> result) {
				if (result != null && 100 == result.result && result.data != null) {
					// The list is cleared and refilled in place; the adapter was built on this
					// same list object, so notifyDataSetChanged shows the new items.
					goodsList.clear();
					goodsList.addAll(result.data);
				}
			}

			@Override
			public void error(Exception exception, String msg) {
			}

			@Override
			public void finish() {
				// The signal is sent whether the request worked or failed; the handler decides
				// from the list contents what to show.
				obtezoGoodsHandler.sendEmptyMessage(1);
			}
		}, 2);

	}

	Handler obtezoGoodsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty list leaves the grid as it is, so a failed load shows no products.
			if (goodsList.size() > 0) {
				goodsAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 鱼医生广告图片 */
	private void adInfos() {
		adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>() {

			@Override
			public void success(BaseBean<List<AdInfos>> result) {
				if (result != null && 100 == result.result && result.data != null) {
					adInfosList.addAll(result.data);
				}
			}

			@Override
			public void error(Exception exception, String msg) {
			}

			@Override
			public void finish() {
				adInfosHandler.sendEmptyMessage(1);
			}
		}, 6);
	}

	Handler adInfosHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// White dots are set first as the default. They are replaced with the coloured pair
			// only when there are two or more ads. With 0 ads the default banner drawable is
			// shown; with 1 ad the dots stay white.
			rollViewPager.setHintView(
					new ColorPointHintView(FishDoctorActivity.this, getResources().getColor(R.color.YDffffff),
							getResources().getColor(R.color.YDffffff)));

			if (adInfosList.size() <= 0) {
				rollViewPager.setAdapter(new ViewPagerDefaultAdapter(R.drawable.banner_fishdoctor));
			} else {
				if (adInfosList.size() > 1) {
					rollViewPager.setHintView(
							new ColorPointHintView(FishDoctorActivity.this,
									getResources().getColor(R.color.hintview),
									getResources().getColor(R.color.hintview_tow)));
				}

				rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
			}

		}
	};

	private void initRollViewPager() {
		rollViewPager = (RollPagerView) findMyViewById(R.id.rollViewPager);
		rollViewPager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The size check stops clicks on the default banner, which has no backing list
				// entry. Ads with an empty link do nothing.
				if (adInfosList.size() > 0 && !TextUtils.isEmpty(adInfosList.get(position).adLink)) {
					Intent intent = new Intent(FishDoctorActivity.this, WebViewMessageActivity.class);
					intent.putExtra("webviewtitle", "详情");
					intent.putExtra("url", adInfosList.get(position).adLink);
					startActivity(intent);
					AnimationUtil.startAnimation(FishDoctorActivity.this);
				}
			}
		});
	}

	public void initView() {
		ed_content = (EditText) findMyViewById(R.id.ed_content);
		bt_submit = (Button) findMyViewById(R.id.bt_submit);
		sv_left = (SelectorImageView) findMyViewById(R.id.sv_left);
		sv_center = (SelectorImageView) findMyViewById(R.id.sv_center);
		sv_right = (SelectorImageView) findMyViewById(R.id.sv_right);
		tv_left = (TextView) findMyViewById(R.id.tv_left);
		tv_center = (TextView) findMyViewById(R.id.tv_center);
		tv_right = (TextView) findMyViewById(R.id.tv_right);
		tv_gold = (TextView) findMyViewById(R.id.tv_gold);
		gv_goods = (MyGridView) findMyViewById(R.id.gv_goods);

		goodsAdapter = new GridViewFishGoodsAdapter(this, goodsList);
		gv_goods.setAdapter(goodsAdapter);

		// If Commons.USERASSET or its gold can't be read, the exception is caught and the label
		// keeps its layout text.
		try {
			String gold = "" + Commons.USERASSET.goldValue;
			TextSpan textSpan = new TextSpan(getApplicationContext(), R.color.FE8386);
			SpannableString spannableString = new SpannableString(gold);
			spannableString.setSpan(textSpan, 0, gold.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			tv_gold.setText("当前可用金币：");
			tv_gold.append(gold);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initListener() {
		bt_submit.setOnClickListener(this);
		findViewById(R.id.bl_bg).setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.rl_center).setOnClickListener(this);
		findViewById(R.id.rl_right).setOnClickListener(this);
		findViewById(R.id.ll_moreGold).setOnClickListener(this);

		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes goodsList, because the grid's adapter is built on that list.
				if (goodsList.size() > 0) {
					Intent intent = new Intent(FishDoctorActivity.this, WebViewTaobaoActivity.class);
					intent.putExtra("url", goodsList.get(position).goodsLink);
					startActivity(intent);
					AnimationUtil.startAnimation(FishDoctorActivity.this);
					// Reports the click after the product page opens. All three callbacks are
					// empty, so the outcome is ignored.
					hm.addObtezoGoodsClickNum(new HttpListener<BaseBean<Information>>() {
						
						@Override
						public void success(BaseBean<Information> result) {
						}
						
						@Override
						public void finish() {
						}
						
						@Override
						public void error(Exception exception, String msg) {
						}
					}, goodsList.get(position).goodsId);
				}
			}
		});

	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FishDoctorActivity.this, 3);
		builder.setCancelable(true);
		builder.setMessage("您填写的内容尚未提交，是否退出？");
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
				finish();
				AnimationUtil.finishAnimation(FishDoctorActivity.this);
			}
		});

		builder.show();
	}

	@Override
	public void onBackPressed() {
		// Same rule as submit: only spaces are stripped, so text of spaces alone exits without the
		// dialog.
		if (ed_content.getText().toString().replaceAll(" ", "").length() > 0) {
			exitDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Unlike EditVideoActivity, this override does not call super.onClick, so every click this
		// screen handles, the title_img back button included, is dispatched only by this switch.
		switch (v.getId()) {
		case R.id.bt_submit:
			if (ed_content.getText().toString().replaceAll(" ", "").length() > 0) {
				hideKeyboard();
				saveObtezoDoctor();
			} else {
				ToastUtil.show(getApplicationContext(), "请输入问题内容");
			}
			break;
		case R.id.bl_bg:
			hideKeyboard();
			break;
		case R.id.rl_left:
			switchGold(10);
			break;
		case R.id.rl_center:
			switchGold(20);
			break;
		case R.id.rl_right:
			switchGold(50);
			break;

		case R.id.title_img:
			hideKeyboard();
			// The title back button follows the same rule as onBackPressed, but when there is no
			// text it closes the screen directly with the finish animation.
			if (ed_content.getText().toString().replaceAll(" ", "").length() > 0) {
				exitDialog();
			} else {
				finish();
				AnimationUtil.finishAnimation(FishDoctorActivity.this);
			}
			break;
		case R.id.ll_moreGold:
			startActivity(MyGoldTasksActivity.class);
			AnimationUtil.startAnimation(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Maps a gold amount to payTourType and highlights the matching selector and label while
	 * greying the other two. Any value other than 10, 20 or 50 changes nothing, so the previous
	 * choice stays.
	 */
	private void switchGold(int gold) {
		switch (gold) {
		case 10:
			payTourType = 0;
			sv_left.toggle(true);
			sv_center.toggle(false);
			sv_right.toggle(false);
			tv_left.setTextColor(getResources().getColor(R.color.FE8386));
			tv_center.setTextColor(getResources().getColor(R.color.shoplist_text_galy));
			tv_right.setTextColor(getResources().getColor(R.color.shoplist_text_galy));
			break;

		case 20:
			payTourType = 1;
			sv_left.toggle(false);
			sv_center.toggle(true);
			sv_right.toggle(false);
			tv_left.setTextColor(getResources().getColor(R.color.shoplist_text_galy));
			tv_center.setTextColor(getResources().getColor(R.color.FE8386));
			tv_right.setTextColor(getResources().getColor(R.color.shoplist_text_galy));
			break;

		case 50:
			payTourType = 2;
			sv_left.toggle(false);
			sv_center.toggle(false);
			sv_right.toggle(true);
			tv_left.setTextColor(getResources().getColor(R.color.shoplist_text_galy));
			tv_center.setTextColor(getResources().getColor(R.color.shoplist_text_galy));
			tv_right.setTextColor(getResources().getColor(R.color.FE8386));
			break;

		default:
			break;
		}

	}

	private void saveObtezoDoctor() {
		showProgressDialog();
		hm.payTourQuestion(new HttpListener<BaseBean<UserAsset>>() {

			private int result;

			@Override
			public void success(BaseBean<UserAsset> bean) {
				if (bean != null) {
					result = bean.result;
					// The shared gold value is replaced only when the response carries one, so a
					// reply without data keeps the old figure.
					if (bean.data != null && bean.data.goldValue != null) {
						Commons.USERASSET.goldValue = bean.data.goldValue;
					}

				}
			}

			@Override
			public void error(Exception e, String msg) {
				result = -101;
			}

			@Override
			public void finish() {
				UIHandler.sendEmptyMessage(result);
			}
		}, Commons.USER.getUserId(), ed_content.getText().toString(), payTourType);
	}

	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every result code before the toast is picked.
			dismissProgressDialog();

			switch (msg.what) {
			case 100:// 成功
				ToastUtil.show(getApplicationContext(), "提交成功");
				goldValue("obtezoDoctor");
				finish();
				AnimationUtil.finishAnimation(FishDoctorActivity.this);
				break;
			case 101:// 失败
				ToastUtil.show(getApplicationContext(), "请求失败");
				break;
			case 400:// 非法请求
				ToastUtil.show(getApplicationContext(), "非法请求");
				break;
			case 215:// 金币不足
				ToastUtil.show(getApplicationContext(), "金币不足");
				break;
			case 217:// 打赏金额错误
				ToastUtil.show(getApplicationContext(), "打赏金额错误");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			// The -101 case still matches even though it comes after default, because case order
			// in a switch does not affect matching.
			case -101:// 网络请求出错
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the two loading requests have kept handles; the submit request is not cancelled
		// here.
		if(adInfos!=null){
			adInfos.cancel();
		}
		if(obtezoGoodsHttpHandler!=null){
			obtezoGoodsHttpHandler.cancel();
		}
	}

}
