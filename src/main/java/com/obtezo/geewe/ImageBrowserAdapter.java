/*
 * Lists the ".jpg" files of the external "screenshot" folder and shows each as a thumbnail tile.
 * The list is read once in the constructor and again by updateData, which also redraws the grid.
 * Long-press deletion rereads the folder, then posts DelImg, so other screens can refresh.
 */
package com.obtezo.geewe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtezo.activity.ImageSeeActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot album's grid: the ".jpg" files of the external storage "screenshot" folder, in the
 * order ImageSeeActivity lists them. A tap opens the picture full size; a long press offers to
 * delete it and posts DelImg.
 */
public class ImageBrowserAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Filled only by load, which clears it first, so reloading never duplicates entries.
     */
    private final List<File> files = new ArrayList<File>();

    public ImageBrowserAdapter(Context context) {
        this.context = context;
        load();
    }

    private void load() {
        files.clear();
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot");
        // The match is case-sensitive, so a file ending in ".JPG" is not listed.
        File[] found = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder is missing or unreadable, and the grid is then
        // empty.
        if (found != null) {
            for (File f : found) {
                files.add(f);
            }
        }
    }

    /** Reads the folder again. */
    public void updateData() {
        load();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView iv;
        // Reuses a recycled tile and only sets size and scaling on new ones.
        if (convertView instanceof ImageView) {
            iv = (ImageView) convertView;
        } else {
            iv = new ImageView(context);
            // 100 dp in pixels. At density 2.0 the tile is 200 px tall.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes every fourth pixel each way, so a 1920x1080 shot loads as 480x270, one sixteenth
        // of the memory.
        o.inSampleSize = 4;
        Bitmap bm = BitmapFactory.decodeFile(files.get(position).getPath(), o);
        iv.setImageBitmap(bm);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSeeActivity.class);
                // The viewer receives the grid position as "currentImage".
                intent.putExtra("currentImage", position);
                context.startActivity(intent);
            }
        });
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("删除这张截图？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the position captured when this tile was bound. The reload
                                // that follows rebinds every tile, so positions stay current.
                                files.get(position).delete();
                                // Rereads the folder, so the deleted file drops out of the grid.
                                updateData();
                                EventBus.getDefault().post(new DelImg());
                            }
                        }).show();
                return true;
            }
        });
        return iv;
    }
}
