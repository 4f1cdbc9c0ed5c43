/*
 * Fills a grid of goods cells from the given list. getCount and getItem read that list directly.
 * getView inflates item_gridview_goods only when no cell is offered for reuse, keeps its five
 * child views in a ViewHolder stored as the cell's tag, and then writes the picture, name, shop,
 * price and struck-through original price of the goods at that position.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.activity.R;
import com.obtezo.basebean.ObtezoGoods;

import java.util.List;

/**
 * Binds each ObtezoGoods to a grid cell. The caller's list is held directly, so changes to it show
 * after notifyDataSetChanged.
 */
public class GridViewFishGoodsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ObtezoGoods> list;
	private Context context;

	public GridViewFishGoodsAdapter(Context context, List<ObtezoGoods> list)
	{
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		// A null convertView means no cell is being recycled, so the layout is inflated and its
		// views are looked up once. A recycled cell reuses the holder kept in its tag and skips
		// findViewById.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_gridview_goods, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			viewHolder.tv_goodsName = (TextView) convertView
					.findViewById(R.id.tv_goodsName);
			viewHolder.tv_shopName = (TextView) convertView
					.findViewById(R.id.tv_shopName);
			viewHolder.tv_prePrice = (TextView) convertView
					.findViewById(R.id.tv_prePrice);
			viewHolder.tv_oriPrice = (TextView) convertView
					.findViewById(R.id.tv_oriPrice);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ObtezoGoods goods = list.get(position);

		if (goods != null)
		{
			// Glide shows fishgoods_error while the picture loads and again if goodsPicture fails,
			// so a recycled cell shows that image instead of the previous item's picture.
			Glide.with(context)
					.load(goods.goodsPicture)
					.placeholder(R.drawable.fishgoods_error)
					.error(R.drawable.fishgoods_error)
					.into(viewHolder.iv_goods);

			viewHolder.tv_goodsName.setText(goods.goodsName);
			viewHolder.tv_shopName.setText(goods.shopName);
			viewHolder.tv_prePrice.setText(goods.prePrice);
			// setFlags replaces every paint flag with strike-through alone, which also clears
			// anti-aliasing. That is why setAntiAlias(true) has to come after it and not before.
			viewHolder.tv_oriPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			viewHolder.tv_oriPrice.getPaint().setAntiAlias(true);
			viewHolder.tv_oriPrice.setText(goods.oriPrice);
		}

		return convertView;
	}

	/**
	 * Holds one cell's child views, found once when the cell is inflated and kept in its tag.
	 */
	class ViewHolder
	{
		ImageView iv_goods;
		TextView tv_goodsName;
		TextView tv_shopName;
		TextView tv_prePrice;
		TextView tv_oriPrice;
	}
}
