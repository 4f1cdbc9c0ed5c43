/*
 * Shows devices in a grid using one cell layout, binding a green mark, the name and a
 * position-based icon for each non-null entry. Unlike the editable grid it adds no extra cell and
 * has no edit or delete handling.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.Device;
import com.obtezo.utils.Commons;
import com.obtezo.view.CircleImageView;

import java.util.List;

public class GridViewDeviceBaseAdapter extends BaseAdapter {
	private List<Device> list;
	private LayoutInflater mInflater;
	private Context context;

	public GridViewDeviceBaseAdapter(Context context, List<Device> list) {
		this.context = context;
		// The caller's list is kept itself, not copied, and must not be null, since getCount and
		// getView read it directly.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Device device = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_device, null);
			holder = new ViewHolder();
			holder.cv_green = (CircleImageView) convertView.findViewById(R.id.cv_green);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

			// 绑定ViewHolder对象
			convertView.setTag(holder);
		} else {
			// There is a single view type, so every recycled view is this layout and carries this
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置控件的数据
		if (device != null) {

			// The mark is hidden whenever Commons.IS_CAMERA is true. Otherwise it shows only on
			// the cell whose position equals Commons.DevicePosition.
			if (Commons.IS_CAMERA) {
				holder.cv_green.setVisibility(View.GONE);

			} else {
				if (Commons.DevicePosition == position) {

					holder.cv_green.setVisibility(View.VISIBLE);
				} else {
					holder.cv_green.setVisibility(View.GONE);
				}
			}

			holder.tv_name.setText(device.getShowName());

			// Icons alternate for positions 0 to 5, with even positions getting device_1 and odd
			// ones device_3. Position 6 and above always get device_1, so position 9 shows
			// device_1.
			switch (position) {

			case 0:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_1));

				break;
			case 1:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_3));

				break;
			case 2:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_1));
				break;
			case 3:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_3));
				break;
			case 4:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_1));
				break;
			case 5:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_3));
				break;

			default:
				holder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.device_1));

				break;
			}

		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView cv_green;
		TextView tv_name;
		ImageView iv_icon;
	}

}
