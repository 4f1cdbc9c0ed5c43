/*
 * Backs the full-size viewer's pager, building one ImageView per file path as the pager asks for
 * pages and removing it when the pager drops them. The view itself is the page key, which is why
 * isViewFromObject compares by identity. Tapping any page posts a fresh FinishImg.
 */
package com.obtezo.geewe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * One page per image file, shown whole. A tap on a page posts FinishImg, which shows or hides the
 * viewer's bars.
 */
public class FilePagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The caller's list of paths, indexed by page position, so it must not change while the pager
     * shows it.
     */
    private final List<String> paths;

    public FilePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the ImageView it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decodes at full resolution, and returns null for a missing or unreadable file, which
        // leaves that page blank.
        Bitmap bm = BitmapFactory.decodeFile(paths.get(position));
        if (bm != null) {
            iv.setImageBitmap(bm);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FinishImg());
            }
        });
        // Each page fills the pager in both directions.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView of instantiateItem when the pager lets a page go.
        container.removeView((View) object);
    }
}
