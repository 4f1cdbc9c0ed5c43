/*
 * Supplies the banner pages of a rolling view pager, one per ad. Each page loads the ad's adImage
 * with Glide and shows error_banner while loading and on failure.
 */
package com.obtezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtezo.activity.R;
import com.obtezo.basebean.AdInfos;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

public class RollViewPagerAdapter extends StaticPagerAdapter {

	private List<AdInfos> adInfosList;

	public RollViewPagerAdapter(List<AdInfos> adInfosList) {
		this.adInfosList = adInfosList;
	}

	@Override
	public View getView(ViewGroup container, int position) {
		// A new ImageView is built for each page. FIT_XY stretches the image to fill the page
		// whatever its aspect ratio.
		ImageView view = new ImageView(container.getContext());

		view.setScaleType(ImageView.ScaleType.FIT_XY);

		Glide.with(container.getContext()).load(adInfosList.get(position).adImage)
				.placeholder(R.drawable.error_banner).error(R.drawable.error_banner).into(view);

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return view;
	}

	@Override
	public int getCount() {

		return adInfosList.size();
	}
}
