/*
 * Shows cameras as a grid of cells. The constructor copies the given cameras into its own list and
 * appends one extra Camera built with true, so the grid always has one cell more than the data;
 * setData rebuilds the list the same way. Cameras whose isBind is false use the device-cell
 * layout, with a green mark, the name, a fixed icon and, when isEdText is set, a delete button and
 * edit background. Cameras whose isBind is true, and null entries, use the add-camera layout and
 * get no data bound. Edit and delete taps post EditCamera or DeleteCamera events carrying the
 * position on the default EventBus.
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
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeleteCamera;
import com.obtezo.geewe.EditCamera;
import com.obtezo.utils.Commons;
import com.obtezo.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GridViewCameraAdapter extends BaseAdapter {
	private List<Camera> list;
	private LayoutInflater mInflater;
	private Context context;

	public GridViewCameraAdapter(Context context, List<Camera> list) {
		// The given list is copied, so later changes to the caller's list reach the grid only
		// through setData.
		this.list = new ArrayList<Camera>();
		this.context = context;
		this.list.addAll(list);
		Camera all = new Camera(true);
		this.list.add(all);
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clears and refills the same list object: the data first, then a new extra Camera last. It
	 * does not notify the grid, so callers call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Camera> data) {
		Camera all = new Camera(true);
		if (list == null) {
			list = new ArrayList<Camera>();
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
		// With two view types the grid only hands back a recycled view of the same type, which
		// keeps the getTag casts to ViewHolder or ViewHolder2 below valid.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Camera camera = list.get(position);
		// Type 0 is a camera with isBind false. Cameras with isBind true and null entries are both
		// type 1, matching the layout that getView picks for them.
		return (camera != null && !camera.isBind) ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Camera camera = list.get(position);
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		if (convertView == null) {// 第一次创建
			if (camera != null) {
				if (!camera.isBind) {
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
							R.layout.item_gridview_addcamera, null);
					holder2 = new ViewHolder2();
					holder2.iv_icon = (ImageView) convertView
							.findViewById(R.id.iv_icon);

					// 绑定ViewHolder对象
					convertView.setTag(holder2);
				}

			} else {
				convertView = mInflater.inflate(
						R.layout.item_gridview_addcamera, null);
				holder2 = new ViewHolder2();
				holder2.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);

				// 绑定ViewHolder对象
				convertView.setTag(holder2);
			}

		} else {// 有缓存
			if (camera != null) {
				if (!camera.isBind) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder2 = (ViewHolder2) convertView.getTag();
				}

			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}

		}
		// 设置控件的数据
		if (camera != null) {
			if (!camera.isBind) {

				if (Commons.IS_CAMERA) {
					// The green mark shows only when Commons.IS_CAMERA is true and this position
					// equals Commons.CameraPosition; a CameraPosition of 2, for example, marks
					// only the third cell.
					if (Commons.CameraPosition == position) {

						holder.cv_green.setVisibility(View.VISIBLE);
					} else {
						holder.cv_green.setVisibility(View.GONE);
					}
				} else {
					holder.cv_green.setVisibility(View.GONE);
				}
				if (camera.isEdText) {
					holder.iv_del.setVisibility(View.VISIBLE);
					holder.tv_name
							.setBackgroundResource(R.drawable.device_edtext);

				} else {
					holder.iv_del.setVisibility(View.GONE);
					// Resetting to transparent removes the edit background that a recycled cell
					// may carry.
					holder.tv_name.setBackgroundColor(context.getResources()
							.getColor(android.R.color.transparent));//透明色
				}
				holder.tv_name.setText(camera.showName);
				holder.iv_icon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.camera_1));

				if (camera.isEdText) {
					holder.tv_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The event carries the position captured at bind time. Because the
							// extra Camera is appended last, positions 0 to n-1 still match the
							// indices of the list passed in.
							EventBus.getDefault().post(
									new EditCamera(position));

						}
					});
					holder.iv_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventBus.getDefault().post(new DeleteCamera(
									position));
						}
					});
				} else {
					// Clearing both listeners keeps a recycled cell from firing edit or delete
					// events left over from an earlier bind.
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
