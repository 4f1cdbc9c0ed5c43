/*
 * Pager adapter for a two-page gallery of fixed drawables, one for the device and one for the
 * camera. Each page loads its image through Picasso and has a button that posts a GalleryBean with
 * the page index on the EventBus.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obtezo.activity.R;
import com.obtezo.basebean.GalleryBean;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClipViewPagerAdapter extends  RecyclingPagerAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Insertion order sets the page index: 0 is the device image and 1 is the camera image, and
     * that index is the number sent in GalleryBean.
     */
    private final List<Integer> mList = new ArrayList<Integer>();
    public ClipViewPagerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList.add(R.drawable.gallery_device);
        mList.add(R.drawable.gallery_camera);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the container's layout params are not applied to the
            // root of item_gallery_device.
            convertView = mInflater.inflate(R.layout.item_gallery_device, null);
            holder = new ViewHolder();
            holder.iv_iv=(ImageView)convertView.findViewById(R.id.iv_iv);
            holder.bt_bt=(Button)convertView.findViewById(R.id.bt_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Picasso.with(mContext).load(mList.get(position)).into(holder.iv_iv);
        // A new listener is set on every bind, so a recycled view reports its current position and
        // not the one it was first made for.
        holder.bt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new GalleryBean(position));

            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    class ViewHolder{
        ImageView iv_iv;//背景view
        Button bt_bt;//选择
    }
}
