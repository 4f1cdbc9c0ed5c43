package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A check box drawn with two images, that also carries the id of the push message of its row.
 * A tap toggles it. It starts invisible in the row layout; batch delete shows it.
 */
public class MyCheckView extends ImageView implements View.OnClickListener {

	/** Hears each change of the checked state. */
	public interface OnCheckChangeListener {
		void onCheckChange(MyCheckView view, boolean isCheck);
	}

	private int checkOnRes;
	private int checkOffRes;
	private boolean isCheck;
	private String pushId;
	private OnCheckChangeListener listener;

	public MyCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/** onRes and offRes: the images of the two states; listener may be null. */
	public void initView(int onRes, int offRes, boolean isCheck, OnCheckChangeListener listener) {
		this.checkOnRes = onRes;
		this.checkOffRes = offRes;
		this.listener = listener;
		setCheck(isCheck);
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
		setImageResource(isCheck ? checkOnRes : checkOffRes);
		if (listener != null) {
			listener.onCheckChange(this, isCheck);
		}
	}

	public boolean getCheck() {
		return isCheck;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}

	@Override
	public void onClick(View v) {
		setCheck(!isCheck);
	}
}
