/*
 * Inflates the control-page layout shown while no device is bound; taps go straight to the base
 * class and User events are accepted but ignored.
 */
package com.obtezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtezo.activity.R;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.utils.L;

/**
 * 
 * 控制页面 未绑定设备的时候显示的页面
 */
public class NoBindControlFragment extends BaseFragment
{

	private View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(getClass().getName() + "----------------onCreateView");
		v=inflater.inflate(R.layout.nobind_control_fragment, null);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Does nothing, so user changes leave this page unchanged.
	 */
	public void onEventMainThread(User user)
	{
	}

}
