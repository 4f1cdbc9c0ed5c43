package com.obtezo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obtezo.activity.R;
import com.obtezo.basebean.DeleteMyLookAt;

import de.greenrobot.event.EventBus;

/**
 * Menu of MyLookAtActivity's title bar: its one row, end the care, is posted on EventBus as
 * DeleteMyLookAt, which the screen asks to confirm.
 */
public class PopWindowMyLookAt extends PopupWindow implements OnClickListener {
	private View conentView;

	public PopWindowMyLookAt(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_mylookat, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// With the transparent background, a touch outside closes the popup.
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(0));
		conentView.findViewById(R.id.rl_delete).setOnClickListener(this);
	}

	/** Shows the menu under parent, or closes it when it is showing. */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_delete) {
			EventBus.getDefault().post(new DeleteMyLookAt());
		}
		dismiss();
	}
}
