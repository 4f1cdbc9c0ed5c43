package com.obtezo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obtezo.activity.R;

/**
 * The menu under the message list's top-right button: one entry, batch delete.
 */
public class PopWindowPushDel extends PopupWindow implements View.OnClickListener {

	/** Called when batch delete is chosen. */
	public interface OnPushDelClick {
		void OnClick();
	}

	private final OnPushDelClick onPushDelClick;

	public PopWindowPushDel(Activity activity, OnPushDelClick onPushDelClick) {
		this.onPushDelClick = onPushDelClick;
		View conentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_pushdel, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(0));
		conentView.findViewById(R.id.rl_del).setOnClickListener(this);
	}

	/** Shows the menu under parent, or closes it if it is showing. */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_del) {
			dismiss();
			onPushDelClick.OnClick();
		}
	}
}
