package com.obtezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

/**
 * The banner shown while there are no ads: a single page with the screen's own default image.
 */
public class ViewPagerDefaultAdapter extends StaticPagerAdapter {

	private int drawableRes;

	public ViewPagerDefaultAdapter(int drawableRes) {
		this.drawableRes = drawableRes;
	}

	@Override
	public View getView(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(drawableRes);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
