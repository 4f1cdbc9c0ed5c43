/*
 * Shows devices as a grid of cells. The constructor copies the given devices and appends one extra
 * Device built with true, so the grid has one cell more than the data; setData rebuilds the list
 * the same way. Devices whose isBind() is false get the device-cell layout with a green mark, the
 * name, an icon chosen by position and, when isEdText() is true, a delete button and edit
 * background. Devices whose isBind() is true, and null entries, get the add-device layout with
 * nothing bound. Edit and delete taps post EditDevice or DeleteDevice events with the position on
 * the default EventBus.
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
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.EditDevice;
import com.obtezo.utils.Commons;
import com.obtezo.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GridViewDeviceAdapter extends BaseAdapter {
	private List<Device> list;
	private LayoutInflater mInflater;
	private Context context;

	public GridViewDeviceAdapter(Context context, List<Device> list) {
		// Copying means later changes to the caller's list reach the grid only through setData.
		this.list = new ArrayList<Device>();
		this.context = context;
		this.list.addAll(list);
		Device all = new Device(true);
		this.list.add(all);
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Refills the same list object with the data followed by a new extra Device. It doesn't notify
	 * the grid, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Device> data) {
		Device all = new Device(true);
		if (list == null) {
			list = new ArrayList<Device>();
		}
		if (list.size() > 0) {
			list.clear();
		}
		this.list.addAll(data);
		list.add(all);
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
	public int getViewTypeCount() {
		// Two view types keep recycled views matched to their layout, so the getTag casts in
		// getView hold.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Device device = list.get(position);
		// Type 0 for a device whose isBind() is false, type 1 for a bound device or a null entry,
		// the same split getView uses.
		return (device != null && !device.isBind()) ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Device device = list.get(position);
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		if (convertView == null) {// 第一次创建
			if (device != null) {
				if (!device.isBind()) {
					convertView = mInflater.inflate(
							R.layout.item_gridview_device, null);
					holder = new ViewHolder();
					holder.cv_green = (CircleImageView) convertView
							.findViewById(R.id.cv_green);
					holder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.iv_icon = (ImageView) convertView
							.findViewById(R.id.iv_icon);

					holder.iv_del = (ImageView) convertView
							.findViewById(R.id.iv_del);

					// 绑定ViewHolder对象
					convertView.setTag(holder);
				} else {
					convertView = mInflater.inflate(
							R.layout.item_gridview_adddevice, null);
					holder2 = new ViewHolder2();
					holder2.iv_icon = (ImageView) convertView
							.findViewById(R.id.iv_icon);

					// 绑定ViewHolder对象
					convertView.setTag(holder2);
				}

			} else {
				convertView = mInflater.inflate(
						R.layout.item_gridview_adddevice, null);
				holder2 = new ViewHolder2();
				holder2.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);

				// 绑定ViewHolder对象
				convertView.setTag(holder2);
			}

		} else {// 有缓存
			if (device != null) {
				if (!device.isBind()) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder2 = (ViewHolder2) convertView.getTag();
				}

			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}

		}
		// 设置控件的数据
		if (device != null) {
			if (!device.isBind()) {

				if (Commons.IS_CAMERA) {
					// When Commons.IS_CAMERA is true no device cell is marked, whatever
					// DevicePosition holds. Otherwise only the cell at Commons.DevicePosition is
					// marked.
					holder.cv_green.setVisibility(View.GONE);

				} else {
					if (Commons.DevicePosition == position) {

						holder.cv_green.setVisibility(View.VISIBLE);
					} else {
						holder.cv_green.setVisibility(View.GONE);
					}
				}
				if (device.isEdText()) {

					holder.iv_del.setVisibility(View.VISIBLE);

					holder.tv_name
							.setBackgroundResource(R.drawable.device_edtext);

				} else {
					holder.iv_del.setVisibility(View.GONE);

					// The transparent background undoes the edit background that a recycled cell
					// may still have.
					holder.tv_name.setBackgroundColor(context.getResources()
							.getColor(android.R.color.transparent));
				}
				holder.tv_name.setText(device.getShowName());

				// The icon depends only on position: 0, 2 and 4 get device_1, and 1, 3 and 5 get
				// device_3. Every position from 6 up falls to the default device_1, so position 7
				// shows device_1, not device_3.
				switch (position) {

				case 0:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_1));

					break;
				case 1:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_3));

					break;
				case 2:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_1));
					break;
				case 3:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_3));
					break;
				case 4:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_1));
					break;
				case 5:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_3));
					break;

				default:
					holder.iv_icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.device_1));

					break;
				}

				if (device.isEdText()) {
					holder.tv_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The captured position indexes this adapter's list, where real
							// devices keep their original indices because the extra Device sits
							// last.
							EventBus.getDefault().post(
									new EditDevice(position));

						}
					});
					holder.iv_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventBus.getDefault().post(
									new DeleteDevice(position));

						}
					});
				} else {
					// Removing both listeners stops a recycled cell from posting events bound for
					// an earlier device.
					holder.tv_name.setOnClickListener(null);
					holder.iv_del.setOnClickListener(null);
				}

			}

		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView cv_green; // 绿色选中
		TextView tv_name; // 鱼缸名称
		ImageView iv_icon; // 鱼缸头像
		ImageView iv_del; // del
	}

	class ViewHolder2 {
		ImageView iv_icon; // 添加按钮
	}

}
