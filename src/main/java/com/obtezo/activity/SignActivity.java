/*
 * Drives a daily sign-in screen with a seven-day streak track, a one-time golden-egg prize dialog
 * and an ad banner carousel. onCreate binds the views and paints the streak from the shared
 * Commons.USERASSET. It then wires the click listeners, shows a hint image until it is dismissed,
 * and requests the ads. Each network call goes through the HttpManager singleton with a listener.
 * The listener's finish() passes a result code to a Handler, which updates the UI and dismisses
 * the progress dialog. A successful sign-in replaces Commons.USERASSET, and initSignData then
 * repaints the whole track from it. onDestroy cancels any pending request handles and closes the
 * dialog.
 */
package com.obtezo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.adapter.RollViewPagerAdapter;
import com.obtezo.adapter.ViewPagerDefaultAdapter;
import com.obtezo.basebean.AdInfos;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.UserAsset;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastGradeUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.TextSpan;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick overrides the BaseActivity handler and calls super first, so the base's own clicks still
 * run; initTitle, findMyViewById and the progress dialog helpers also come from BaseActivity.
 */
public class SignActivity extends BaseActivity {

	/** 连续签到天数 **/
	private TextView tv_keepSigninNum;

	/**
	 * Hint image shown only while the SIGNGOLDTASKS preference is false; tapping it hides it and
	 * sets the flag, so it appears at most until the first tap.
	 */
	private ImageView sign_goldTasks;
	private TextView tv_signInfo;
	/**
	 * Day markers of the streak track, where iv_sign_n stands for day n; toggle(true) marks a day
	 * as already signed.
	 */
	private SelectorImageView iv_sign_1,iv_sign_2,iv_sign_3,iv_sign_4,iv_sign_5,iv_sign_6,iv_sign_7;
	/**
	 * Connector segments between markers: line_right_n and line_left_(n+1) together join day n to
	 * day n+1. That is why left segments exist only for days 2 to 7 and right segments only for
	 * days 1 to 6.
	 */
	private View line_left_2,line_left_3,line_left_4,line_left_5,line_left_6,line_left_7,
	line_right_1,line_right_2,line_right_3,line_right_4,line_right_5,line_right_6;
	/**
	 * Captions under the seven markers; the caption of the day the user can sign next is painted
	 * redColor.
	 */
	private TextView tv_sign_1,tv_sign_2,tv_sign_3,tv_sign_4,tv_sign_5,tv_sign_6,tv_sign_7;
	/**
	 * bt_sign and bt_sign_finish are swapped by initSignData so that exactly one of them is
	 * visible, depending on toDaySignin.
	 */
	private Button bt_sign;
	private Button bt_sign_finish;
	
	/** 上方轮播图 **/
	private RollPagerView rollViewPager;

	/**
	 * Assigned in init(); the sign_goldTasks click writes through it, so init() must have run
	 * before that view can be clicked.
	 */
	private ConfigUtil cp;
	
	/**
	 * Both colours are loaded in initSignView, which initSignData calls before its switch reads
	 * redColor.
	 */
	private int color,redColor;
	
	/**
	 * Pieces of the streak headline: signText + number + signTextGold before signing,
	 * signTextFinish + number + signTextGold after. Day 7 appends signTextFinish_once and the gift
	 * text.
	 */
	private String signText = "今天签到可得";
	private String signTextGold = "金币";
	private String signTextFinish = "已获得";
	private String signTextFinish_once = "+一份";
	private String signTextFinish_gift = "神秘礼物";
	
	
	/**
	 * Rebuilt each time initSignData sees isHitGoldenEgg equal to "0"; any earlier instance is
	 * dismissed first, so at most one is on screen.
	 */
	private Dialog goldenEggDialog;
	/** 金蛋 Button**/
	private Button bt_open, bt_ok;
	/** 金蛋Dialog **/
	private ImageView eggDialogImageView, eggDialogImageView_press;
	private TextView tv_gold;

	/**
	 * Shared request manager; every request below is started through it and returns a HttpHandler
	 * that can be cancelled.
	 */
	private HttpManager hm = HttpManager.getInstance();

	/**
	 * Kept so onDestroy can cancel an in-flight sign-in request.
	 */
	private HttpHandler signHttpHandler;

	/**
	 * True only when USERASSET.toDaySignin is exactly "1"; any other value, including null, counts
	 * as not signed today.
	 */
	private boolean toDaySignin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_activity);
		initTitle("签到", "我的任务");

		// Order matters: the views must be bound before initSignData paints them, and
		// rollViewPager must be bound before the ad callback sets its adapter.
		initView();

		initSignData();

		initListener();
		
		init();
		
		initRollViewPager();
		
		adInfos();
	}
	
	/**
	 * Request handle for the ad list, cancelled in onDestroy.
	 */
	private HttpHandler adInfos;
	
	/**
	 * Filled only by the ad request; the carousel adapter and the click listener both index into
	 * this same list.
	 */
	private List<AdInfos> adInfosList = new ArrayList<AdInfos>();
	
	private void adInfos() {
		// Ads are added only when the response has result 100 and non-null data. error() does
		// nothing, and finish() posts message 1 in every outcome, so the carousel is set up with
		// either the ads or the default banner.
		adInfos = hm.adInfos(new HttpListener<BaseBean<List<AdInfos>>>(){
			@Override
			public void error(Exception e, String s) {
				
			}
			@Override
			public void finish() {
				adInfosHandler.sendEmptyMessage(1);
			}
			@Override
			public void success(BaseBean<List<AdInfos>> t) {
				if(t != null){
					// 100 is the success code; the result handlers below treat the same value as
					// success.
					if(100 == t.result){
						if(t.data != null){
							adInfosList.addAll(t.data);
						}
					}
				}
			}
		},4);
	}
	
	/**
	 * Sets white dot hints first, then picks the adapter. An empty list shows the single
	 * banner_sign drawable. A single ad keeps the white dots, while two or more switch the dots to
	 * the hintview colours. Example: 3 ads → coloured dots and a RollViewPagerAdapter over those 3
	 * entries.
	 */
	Handler adInfosHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			rollViewPager.setHintView(new ColorPointHintView(SignActivity.this,
					getResources().getColor(R.color.YDffffff),
					getResources().getColor(R.color.YDffffff)));
			if(adInfosList.size() <= 0){
				rollViewPager.setAdapter(new ViewPagerDefaultAdapter(R.drawable.banner_sign));
			}else{
				if(adInfosList.size() > 1){
					rollViewPager.setHintView(new ColorPointHintView(SignActivity.this,
							getResources().getColor(R.color.hintview),
							getResources().getColor(R.color.hintview_tow)));	
				}
				rollViewPager.setAdapter(new RollViewPagerAdapter(adInfosList));
			}
		}
	};
	
	
	/**
	 * 设置Item点击
	 */
	private void initRollViewPager() {
		// position indexes adInfosList. While the list is empty the default banner is showing, so
		// clicks are ignored. An ad with an empty adLink is also ignored; otherwise its link opens
		// in WebViewMessageActivity under the "url" extra.
		rollViewPager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if(adInfosList.size() > 0){
					if(!TextUtils.isEmpty(adInfosList.get(position).adLink)){
						Intent intent = new Intent(SignActivity.this,WebViewMessageActivity.class);
						intent.putExtra("webviewtitle", "详情");
						intent.putExtra("url", adInfosList.get(position).adLink);
						startActivity(intent);
						AnimationUtil.startAnimation(SignActivity.this);
					}
				}
			}
		});
	}
	
	/**
	 * Reads the SIGNGOLDTASKS flag; while it is false the hint image is made visible and its
	 * drawable is loaded through Glide.
	 */
	private void init() {
		cp = ConfigUtil.getInstance(getApplicationContext());
		boolean isHaveStatus = cp.getBoolean("SIGNGOLDTASKS", false);
		if(!isHaveStatus){
			sign_goldTasks.setVisibility(View.VISIBLE);
			Glide.with(getApplicationContext()).load(R.drawable.sign_goldtasks).into(sign_goldTasks);
		}
	}

	private void initView() {
		bt_sign = (Button) findMyViewById(R.id.bt_sign);
		bt_sign_finish = (Button) findMyViewById(R.id.bt_sign_finish);
		sign_goldTasks = (ImageView) findMyViewById(R.id.sign_goldTasks);
		tv_keepSigninNum = (TextView) findMyViewById(R.id.tv_keepSigninNum);
		rollViewPager = (RollPagerView) findMyViewById(R.id.rollViewPager);
		tv_signInfo = (TextView) findMyViewById(R.id.tv_signInfo);
		
		// Builds the rules text with coloured spans. Each span covers its whole string, so the end
		// index must equal the string length: "+1" ends at 2 and "神秘礼物" at 4.
		TextSpan signInfoTextSpan1 = new TextSpan(getApplicationContext(), R.color.color_FF735C);
		TextSpan signInfoTextSpan2 = new TextSpan(getApplicationContext(), R.color.color_FF9C01);
		TextSpan signInfoTextSpan3 = new TextSpan(getApplicationContext(), R.color.color_FF735C);
		TextSpan signInfoTextSpan4 = new TextSpan(getApplicationContext(), R.color.color_FF735C);
		TextSpan signInfoTextSpan5 = new TextSpan(getApplicationContext(), R.color.color_FF735C);
		SpannableString span1 = new SpannableString("+1");
		SpannableString span2 = new SpannableString("神秘礼物");
		SpannableString span3 = new SpannableString("*");
		SpannableString span4 = new SpannableString("100");
		SpannableString span5 = new SpannableString("*");
		span1.setSpan(signInfoTextSpan1, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span2.setSpan(signInfoTextSpan2, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span3.setSpan(signInfoTextSpan3, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span4.setSpan(signInfoTextSpan4, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span5.setSpan(signInfoTextSpan5, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// setText resets the text, and each later append keeps the spans of the SpannableString it
		// adds, so the colours survive in the final text.
		tv_signInfo.setText("首次签到+1金币，连续签到每天递增");
		tv_signInfo.append(span1);
		tv_signInfo.append("，7天后回到1，第7天可额外获得一个");
		tv_signInfo.append(span2);
		tv_signInfo.append("。\n");
		tv_signInfo.append(span3);
		tv_signInfo.append("金币兑换比例：");
		tv_signInfo.append(span4);
		tv_signInfo.append("金币≈1人民币\n");
		tv_signInfo.append(span5);
		tv_signInfo.append("一切解释权归©示例公司所有");
		
		// Binds the track views; initSignView and the initSignData switch assume every one of
		// these is non-null.
		iv_sign_1 = (SelectorImageView) findMyViewById(R.id.iv_sign_1);
		iv_sign_2 = (SelectorImageView) findMyViewById(R.id.iv_sign_2);
		iv_sign_3 = (SelectorImageView) findMyViewById(R.id.iv_sign_3);
		iv_sign_4 = (SelectorImageView) findMyViewById(R.id.iv_sign_4);
		iv_sign_5 = (SelectorImageView) findMyViewById(R.id.iv_sign_5);
		iv_sign_6 = (SelectorImageView) findMyViewById(R.id.iv_sign_6);
		iv_sign_7 = (SelectorImageView) findMyViewById(R.id.iv_sign_7);

		line_left_2 = (View) findMyViewById(R.id.line_left_2);
		line_left_3 = (View) findMyViewById(R.id.line_left_3);
		line_left_4 = (View) findMyViewById(R.id.line_left_4);
		line_left_5 = (View) findMyViewById(R.id.line_left_5);
		line_left_6 = (View) findMyViewById(R.id.line_left_6);
		line_left_7 = (View) findMyViewById(R.id.line_left_7);

		line_right_1 = (View) findMyViewById(R.id.line_right_1);
		line_right_2 = (View) findMyViewById(R.id.line_right_2);
		line_right_3 = (View) findMyViewById(R.id.line_right_3);
		line_right_4 = (View) findMyViewById(R.id.line_right_4);
		line_right_5 = (View) findMyViewById(R.id.line_right_5);
		line_right_6 = (View) findMyViewById(R.id.line_right_6);

		tv_sign_1 = (TextView) findMyViewById(R.id.tv_sign_1);
		tv_sign_2 = (TextView) findMyViewById(R.id.tv_sign_2);
		tv_sign_3 = (TextView) findMyViewById(R.id.tv_sign_3);
		tv_sign_4 = (TextView) findMyViewById(R.id.tv_sign_4);
		tv_sign_5 = (TextView) findMyViewById(R.id.tv_sign_5);
		tv_sign_6 = (TextView) findMyViewById(R.id.tv_sign_6);
		tv_sign_7 = (TextView) findMyViewById(R.id.tv_sign_7);
	}

	private void initListener() {
		bt_sign.setOnClickListener(this);
		sign_goldTasks.setOnClickListener(this);
	}

	/**
	 * Resets every marker to unchecked and every connector and caption to grey. initSignData calls
	 * this before painting, so a repaint after signing in starts from a blank track.
	 */
	private void initSignView() {
		iv_sign_1.toggle(false);
		iv_sign_2.toggle(false);
		iv_sign_3.toggle(false);
		iv_sign_4.toggle(false);
		iv_sign_5.toggle(false);
		iv_sign_6.toggle(false);
		iv_sign_7.toggle(false);

		line_left_2.setBackgroundResource(R.color.color_DDDDDD);
		line_left_3.setBackgroundResource(R.color.color_DDDDDD);
		line_left_4.setBackgroundResource(R.color.color_DDDDDD);
		line_left_5.setBackgroundResource(R.color.color_DDDDDD);
		line_left_6.setBackgroundResource(R.color.color_DDDDDD);
		line_left_7.setBackgroundResource(R.color.color_DDDDDD);

		line_right_1.setBackgroundResource(R.color.color_DDDDDD);
		line_right_2.setBackgroundResource(R.color.color_DDDDDD);
		line_right_3.setBackgroundResource(R.color.color_DDDDDD);
		line_right_4.setBackgroundResource(R.color.color_DDDDDD);
		line_right_5.setBackgroundResource(R.color.color_DDDDDD);
		line_right_6.setBackgroundResource(R.color.color_DDDDDD);
		
		color = getResources().getColor(R.color.color_DDDDDD);
		redColor = getResources().getColor(R.color.color_FE9C8B);
		tv_sign_1.setTextColor(color);
		tv_sign_2.setTextColor(color);
		tv_sign_3.setTextColor(color);
		tv_sign_4.setTextColor(color);
		tv_sign_5.setTextColor(color);
		tv_sign_6.setTextColor(color);
		tv_sign_7.setTextColor(color);
	}

	/**
	 * Paints the sign button state and the streak track from Commons.USERASSET; when it is null
	 * nothing changes. The whole body sits in a try whose catch is empty, so an exception stops
	 * painting partway without any message.
	 */
	private void initSignData() {
		try {
			if (Commons.USERASSET != null) {
				if ("1".equals(Commons.USERASSET.toDaySignin)) {
					toDaySignin = true;
				} else {
					toDaySignin = false;
				}
				
				// "0" on isHitGoldenEgg opens the prize dialog. This check also runs when
				// signHandler repaints after a sign-in, so a fresh asset can open the dialog there
				// too.
				if ("0".equals(Commons.USERASSET.isHitGoldenEgg)) {
					if(goldenEggDialog != null){
						goldenEggDialog.dismiss();
					}
					goldenEggDialog = new Dialog(SignActivity.this,R.style.HOLOMyDialogs);
					// Not cancelable, so the back key does not close it; only bt_ok or onDestroy
					// dismiss it.
					goldenEggDialog.setCancelable(false);
					goldenEggDialog.setContentView(R.layout.goldenegg_dialog);
					
					bt_open = (Button) goldenEggDialog.findViewById(R.id.bt_open);
					bt_ok = (Button) goldenEggDialog.findViewById(R.id.bt_ok);
					bt_open.setOnClickListener(this);
					bt_ok.setOnClickListener(this);
					eggDialogImageView = (ImageView) goldenEggDialog.findViewById(R.id.eggDialogImageView);
					eggDialogImageView_press = (ImageView) goldenEggDialog.findViewById(R.id.eggDialogImageView_press);
					tv_gold = (TextView) goldenEggDialog.findViewById(R.id.tv_gold);
					// The prize text stays blank until hitGoldenEggHandler fills it on a success
					// result.
					tv_gold.setText("");
					
					Picasso.with(this.getApplicationContext()).load(R.drawable.sign_egg_dialog).into(eggDialogImageView);
					Picasso.with(this.getApplicationContext()).load(R.drawable.sign_egg_dialog_press).into(eggDialogImageView_press);
					goldenEggDialog.show();
				}
				
				if (toDaySignin) {// 今天已签到
					bt_sign.setVisibility(View.GONE);
					bt_sign_finish.setVisibility(View.VISIBLE);
				} else {// 今天未签到
					bt_sign.setVisibility(View.VISIBLE);
					bt_sign_finish.setVisibility(View.GONE);
				}
				
				initSignView();
				// For keepSigninNum n in 1 to 6, days 1..n are checked and the connectors between
				// them turn red. If not yet signed today, day n+1 gets the pressed image, a red
				// caption and a red link, and the headline offers n+1. Otherwise the headline
				// states n as received. Example: n=3, not signed → days 1–3 checked, day 4
				// highlighted, headline "今天签到可得4金币". Values outside 0 to 7 hit default and leave
				// the reset track and the old headline.
				switch (Commons.USERASSET.keepSigninNum) {
				// With no streak, day 1 is highlighted and 1 is offered, whatever toDaySignin
				// says.
				case 0:
					tv_sign_1.setTextColor(redColor);
					Picasso.with(SignActivity.this).load(R.drawable.sign_circle_press).into(iv_sign_1);
					tv_keepSigninNum.setText(signText);
					tv_keepSigninNum.append(getColor_FF735C("1"));
					tv_keepSigninNum.append(signTextGold);
					break;
				case 1:
					iv_sign_1.toggle(true);
					if (!toDaySignin) {
						tv_sign_2.setTextColor(redColor);
						Picasso.with(SignActivity.this).load(R.drawable.sign_circle_press).into(iv_sign_2);
						line_right_1.setBackgroundResource(R.color.color_FF735C);
						line_left_2.setBackgroundResource(R.color.color_FF735C);

						tv_keepSigninNum.setText(signText);
						tv_keepSigninNum.append(getColor_FF735C("2"));
					} else {
						tv_keepSigninNum.setText(signTextFinish);
						tv_keepSigninNum.append(getColor_FF735C("1"));
					}
					tv_keepSigninNum.append(signTextGold);
					break;
				case 2:
					iv_sign_1.toggle(true);
					iv_sign_2.toggle(true);
					line_right_1.setBackgroundResource(R.color.color_FF735C);
					line_left_2.setBackgroundResource(R.color.color_FF735C);
					if (!toDaySignin) {
						tv_sign_3.setTextColor(redColor);
						Picasso.with(SignActivity.this).load(R.drawable.sign_circle_press).into(iv_sign_3);
						line_right_2.setBackgroundResource(R.color.color_FF735C);
						line_left_3.setBackgroundResource(R.color.color_FF735C);

						tv_keepSigninNum.setText(signText);
						tv_keepSigninNum.append(getColor_FF735C("3"));
					}else {
						tv_keepSigninNum.setText(signTextFinish);
						tv_keepSigninNum.append(getColor_FF735C("2"));
					}
					tv_keepSigninNum.append(signTextGold);
					break;
				case 3:
					iv_sign_1.toggle(true);
					iv_sign_2.toggle(true);
					iv_sign_3.toggle(true);
					line_right_1.setBackgroundResource(R.color.color_FF735C);
					line_right_2.setBackgroundResource(R.color.color_FF735C);
					line_left_2.setBackgroundResource(R.color.color_FF735C);
					line_left_3.setBackgroundResource(R.color.color_FF735C);
					if (!toDaySignin) {
						tv_sign_4.setTextColor(redColor);
						Picasso.with(SignActivity.this).load(R.drawable.sign_circle_press).into(iv_sign_4);
						line_right_3.setBackgroundResource(R.color.color_FF735C);
						line_left_4.setBackgroundResource(R.color.color_FF735C);
						
						tv_keepSigninNum.setText(signText);
						tv_keepSigninNum.append(getColor_FF735C("4"));
					}else {
						tv_keepSigninNum.setText(signTextFinish);
						tv_keepSigninNum.append(getColor_FF735C("3"));
					}
					tv_keepSigninNum.append(signTextGold);
					break;
				case 4:
					iv_sign_1.toggle(true);
					iv_sign_2.toggle(true);
					iv_sign_3.toggle(true);
					iv_sign_4.toggle(true);
					line_right_1.setBackgroundResource(R.color.color_FF735C);
					line_right_2.setBackgroundResource(R.color.color_FF735C);
					line_right_3.setBackgroundResource(R.color.color_FF735C);
					line_left_2.setBackgroundResource(R.color.color_FF735C);
					line_left_3.setBackgroundResource(R.color.color_FF735C);
					line_left_4.setBackgroundResource(R.color.color_FF735C);
					if (!toDaySignin) {
						tv_sign_5.setTextColor(redColor);
						Picasso.with(SignActivity.this).load(R.drawable.sign_circle_press).into(iv_sign_5);
						line_right_4.setBackgroundResource(R.color.color_FF735C);
						line_left_5.setBackgroundResource(R.color.color_FF735C);
						
						tv_keepSigninNum.setText(signText);
						tv_keepSigninNum.append(getColor_FF735C("5"));
					}else {
						tv_keepSigninNum.setText(signTextFinish);
						tv_keepSigninNum.append(getColor_FF735C("4"));
					}
					tv_keepSigninNum.append(signTextGold);
					break;
				case 5:
					iv_sign_1.toggle(true);
					iv_sign_2.toggle(true);
					iv_sign_3.toggle(true);
					iv_sign_4.toggle(true);
					iv_sign_5.toggle(true);
					line_right_1.setBackgroundResource(R.color.color_FF735C);
					line_right_2.setBackgroundResource(R.color.color_FF735C);
					line_right_3.setBackgroundResource(R.color.color_FF735C);
					line_right_4.setBackgroundResource(R.color.color_FF735C);
					line_left_2.setBackgroundResource(R.color.color_FF735C);
					line_left_3.setBackgroundResource(R.color.color_FF735C);
					line_left_4.setBackgroundResource(R.color.color_FF735C);
					line_left_5.setBackgroundResource(R.color.color_FF735C);
					if (!toDaySignin) {
						tv_sign_6.setTextColor(redColor);
						Picasso.with(SignActivity.this).load(R.drawable.sign_circle_press).into(iv_sign_6);
						line_right_5.setBackgroundResource(R.color.color_FF735C);
						line_left_6.setBackgroundResource(R.color.color_FF735C);

						tv_keepSigninNum.setText(signText);
						tv_keepSigninNum.append(getColor_FF735C("6"));
					}else {
						tv_keepSigninNum.setText(signTextFinish);
						tv_keepSigninNum.append(getColor_FF735C("5"));
					}
					tv_keepSigninNum.append(signTextGold);
					break;
				case 6:
					iv_sign_1.toggle(true);
					iv_sign_2.toggle(true);
					iv_sign_3.toggle(true);
					iv_sign_4.toggle(true);
					iv_sign_5.toggle(true);
					iv_sign_6.toggle(true);
					line_right_1.setBackgroundResource(R.color.color_FF735C);
					line_right_2.setBackgroundResource(R.color.color_FF735C);
					line_right_3.setBackgroundResource(R.color.color_FF735C);
					line_right_4.setBackgroundResource(R.color.color_FF735C);
					line_right_5.setBackgroundResource(R.color.color_FF735C);
					line_left_2.setBackgroundResource(R.color.color_FF735C);
					line_left_3.setBackgroundResource(R.color.color_FF735C);
					line_left_4.setBackgroundResource(R.color.color_FF735C);
					line_left_5.setBackgroundResource(R.color.color_FF735C);
					line_left_6.setBackgroundResource(R.color.color_FF735C);
					// Day 7 is the gift day: it loads sign_gift_press instead of the circle image,
					// and the headline adds "+一份" and the gift text in the second colour.
					if (!toDaySignin) {
						tv_sign_7.setTextColor(redColor);
						Picasso.with(SignActivity.this).load(R.drawable.sign_gift_press).into(iv_sign_7);
						line_right_6.setBackgroundResource(R.color.color_FF735C);
						line_left_7.setBackgroundResource(R.color.color_FF735C);
						
						tv_keepSigninNum.setText(signText);
						tv_keepSigninNum.append(getColor_FF735C("7"));
						tv_keepSigninNum.append(signTextGold + signTextFinish_once);
						tv_keepSigninNum.append(getColor_FF9C01(signTextFinish_gift));
					}else {
						tv_keepSigninNum.setText(signTextFinish);
						tv_keepSigninNum.append(getColor_FF735C("6"));
						tv_keepSigninNum.append(signTextGold);
					}
					break;
				// A full streak checks all seven days with every connector red. No day is left to
				// highlight, so the headline ignores toDaySignin.
				case 7:
					iv_sign_1.toggle(true);
					iv_sign_2.toggle(true);
					iv_sign_3.toggle(true);
					iv_sign_4.toggle(true);
					iv_sign_5.toggle(true);
					iv_sign_6.toggle(true);
					iv_sign_7.toggle(true);
					line_right_1.setBackgroundResource(R.color.color_FF735C);
					line_right_2.setBackgroundResource(R.color.color_FF735C);
					line_right_3.setBackgroundResource(R.color.color_FF735C);
					line_right_4.setBackgroundResource(R.color.color_FF735C);
					line_right_5.setBackgroundResource(R.color.color_FF735C);
					line_right_6.setBackgroundResource(R.color.color_FF735C);
					line_left_2.setBackgroundResource(R.color.color_FF735C);
					line_left_3.setBackgroundResource(R.color.color_FF735C);
					line_left_4.setBackgroundResource(R.color.color_FF735C);
					line_left_5.setBackgroundResource(R.color.color_FF735C);
					line_left_6.setBackgroundResource(R.color.color_FF735C);
					line_left_7.setBackgroundResource(R.color.color_FF735C);

					tv_keepSigninNum.setText(signTextFinish);
					tv_keepSigninNum.append(getColor_FF735C("7"));
					tv_keepSigninNum.append(signTextGold + signTextFinish_once);
					tv_keepSigninNum.append(getColor_FF9C01(signTextFinish_gift));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Shows the progress dialog, then sends the sign-in request for the current user. result
	 * starts at the int default 0, so a finish with neither success nor error reaches the default
	 * branch and shows the server-error toast. error() sets -101, which maps to the network toast.
	 */
	private void sign() {
		showProgressDialog();
		try {
			signHttpHandler = hm.signin(new HttpListener<BaseBean<UserAsset>>() {

				private int result;

				@Override
				public void success(BaseBean<UserAsset> t) {
					if (t != null) {
						result = t.result;
						if (100 == t.result) {
							if (t.data != null) {
								// On success the returned asset replaces the shared one. The first
								// task whose ruleType is everyDaySignin is then marked finished,
								// and the loop stops at that match.
								Commons.USERASSET = t.data;

								if (Commons.GOLDTASKS != null) {
									for (int i = 0; i < Commons.GOLDTASKS.size(); i++) {
										if ("everyDaySignin".equals(Commons.GOLDTASKS.get(i).ruleType)) {
											Commons.GOLDTASKS.get(i).isFinish = "1";
											break;
										}
									}
								}
							}
						}
					}
				}

				@Override
				public void finish() {
					signHandler.sendEmptyMessage(result);
				}

				@Override
				public void error(Exception e, String s) {
					result = -101;
				}
			}, Commons.USER.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private HttpHandler hitGoldenEgg;
	/**
	 * result starts at -101, so because error() is empty, a failed request still reaches the
	 * handler as the network-error case; success overwrites result with the server code.
	 */
	private void hitGoldenEgg() {
		showProgressDialog();
		try {
			hitGoldenEgg = hm.hitGoldenEgg(new HttpListener<BaseBean<UserAsset>>() {
				private int result = -101;
				@Override
				public void success(BaseBean<UserAsset> t) {
					if (t != null) {
						result = t.result;
						if (100 == t.result) {
							if (t.data != null) {
								Commons.USERASSET = t.data;
							}
						}
					}
				}

				@Override
				public void finish() {
					hitGoldenEggHandler.sendEmptyMessage(result);
				}
				
				@Override
				public void error(Exception e, String s) {
					
				}
			}, Commons.USER.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels any request still pending so its callbacks do not touch a destroyed screen, and
	 * dismisses the dialog so its window is not left attached.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(signHttpHandler != null){
			signHttpHandler.cancel();
		}
		if(adInfos != null){
			adInfos.cancel();
		}
		if(hitGoldenEgg != null){
			hitGoldenEgg.cancel();
		}
		if(goldenEggDialog != null){
			goldenEggDialog.dismiss();
		}
	}

	/**
	 * On 100 the open button is swapped for bt_ok, the egg image for its pressed version, and the
	 * prize amount is shown. Other codes map to fixed toasts; the progress dialog is dismissed in
	 * every case.
	 */
	Handler hitGoldenEggHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				bt_open.setVisibility(View.GONE);
				bt_ok.setVisibility(View.VISIBLE);
				eggDialogImageView.setVisibility(View.GONE);
				eggDialogImageView_press.setVisibility(View.VISIBLE);
				if(Commons.USERASSET != null){
					// Example: addValue 5 gives "[5个金币]", and the span covers its full length so
					// the whole bracket is orange.
					String goldText = "[" + Commons.USERASSET.addValue + "个金币]";
					TextSpan goldTextSpan = new TextSpan(getApplicationContext(), R.color.color_FF9C01);
					SpannableString goldSpan = new SpannableString(goldText);
					goldSpan.setSpan(goldTextSpan, 0, goldText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_gold.setText("恭喜您！\n获得了");
					tv_gold.append(goldSpan);
				}
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 400:
				ToastUtil.show(getApplicationContext(), "安全验证失败");
				break;
			case 401:
				ToastUtil.show(getApplicationContext(), "参数校验失败");
				break;
			case 402:
				ToastUtil.show(getApplicationContext(), "参数不存在");
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}

			dismissProgressDialog();

		};

	};

	/**
	 * 签到处理结果
	 */
	Handler signHandler = new Handler() {

		// On 100 the track is repainted from the new asset, and the gold toast appears only when
		// addValue is non-zero. Every code then dismisses the progress dialog opened by sign().
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				initSignData();
				if (Commons.USERASSET != null){
					if(Commons.USERASSET.addValue.floatValue() != 0.0F){
						ToastGradeUtil.showGold(getApplicationContext(), Commons.USERASSET.addValue + "");
					}
				}
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			case 400:
				ToastUtil.show(getApplicationContext(), "安全验证失败");
				break;
			case 401:
				ToastUtil.show(getApplicationContext(), "参数校验失败");
				break;
			case 402:
				ToastUtil.show(getApplicationContext(), "参数不存在");
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "操作失败 请重试");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}

			dismissProgressDialog();

		};

	};

	/**
	 * Routes clicks from this screen and from the egg dialog, whose buttons also point here. The
	 * sign_goldTasks case hides the hint and persists the flag so init() keeps it hidden on later
	 * visits.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_sign:
			sign();
			break;
		case R.id.title_text_right:
			startActivity(MyGoldTasksActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.sign_goldTasks:
			sign_goldTasks.setVisibility(View.GONE);
			cp.putBoolean("SIGNGOLDTASKS", true);
			break;
		case R.id.bt_open:
			hitGoldenEgg();
			break;
		case R.id.bt_ok:
			if(goldenEggDialog != null){
				goldenEggDialog.dismiss();
			}
			break;
		}

	}
	
	/**
	 * Wraps strText in a span of one colour covering all of it; for an empty string the span has
	 * zero length and nothing is coloured.
	 */
	private SpannableString getColor_FF735C(String strText){
		SpannableString spannableString = new SpannableString(strText);
		TextSpan textSpan = new TextSpan(getApplicationContext(), R.color.color_FF735C);
		spannableString.setSpan(textSpan, 0, strText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Same as getColor_FF735C but with the color_FF9C01 colour, used here for the gift wording.
	 */
	private SpannableString getColor_FF9C01(String strText){
		SpannableString spannableString = new SpannableString(strText);
		TextSpan textSpan = new TextSpan(getApplicationContext(), R.color.color_FF9C01);
		spannableString.setSpan(textSpan, 0, strText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
}
