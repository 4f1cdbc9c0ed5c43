/*
 * Lists recorded files with a start and an end time derived from each file's name, and opens
 * PlayBackActivity for the tapped file. getView cuts a start timestamp and a length in seconds out
 * of the name, adds the length to the start with a Calendar, and shows both times as yyyyMMddHHmm.
 * The tapped RecordFile is serialized under "file" in a Bundle that is put in the Intent as
 * "recordFile".
 */
package com.obtezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.PlayBackActivity;
import com.obtezo.activity.R;
import com.obtezo.basebean.RecordFile;
import com.obtezo.basebean.RecordFiles;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayBackAdapter extends BaseAdapter {
	private RecordFiles recordFiles;
	private Context ctx;

	/**
	 * recordFiles must already hold its list, since every count and lookup goes through
	 * getRecordFiles().
	 */
	public PlayBackAdapter(RecordFiles recordFiles, Context ctx) {
		super();
		this.recordFiles = recordFiles;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return recordFiles.getRecordFiles().size();
	}

	@Override
	public Object getItem(int position) {
		return recordFiles.getRecordFiles().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		final RecordFile recordFile = (RecordFile) recordFiles.getRecordFiles().get(position);
		ViewHolder holder;

		if (contentView == null) {

			// Passing the parent with attachToRoot false lets the row's root keep its layout
			// parameters without adding it to the list yet.
			contentView = LayoutInflater.from(ctx).inflate(R.layout.playbackitem, parent, false);

			holder = new ViewHolder();
			holder.tv_starttime = (TextView) contentView.findViewById(R.id.tv_starttime);
			holder.tv_endtime = (TextView) contentView.findViewById(R.id.tv_endtime);
			holder.rl_play = (RelativeLayout) contentView.findViewById(R.id.rl_play);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// The file name carries the start time and the length in seconds
		String dateTime = recordFile.getName().substring(6, 25);
		// Characters 6 to 24 hold the start, and the text from index 32 up to two characters
		// before the end holds the length in seconds.
		String interval = recordFile.getName().substring(32, recordFile.getName().length() - 2);

		// parse stops once the pattern is satisfied, so anything in the 19 characters after the
		// minutes is ignored. For example, a start of 10:30 with a length of 150 gives an end of
		// 10:32:30, which shows as ...1032 because the output pattern has no seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.CHINA);
		SimpleDateFormat sdfend = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		try {
			Date date = sdf.parse(dateTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.SECOND, Integer.parseInt(interval));
			holder.tv_starttime.setText(sdfend.format(date));
			holder.tv_endtime.setText(sdfend.format(calendar.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// recordFile is final, so the listener opens the file of the row it was bound for.
		holder.rl_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, PlayBackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("file", recordFile);
				intent.putExtra("recordFile", bundle);
				ctx.startActivity(intent);
			}
		});
		return contentView;
	}

	/**
	 * Caches the row's child views so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_starttime;
		TextView tv_endtime;
		RelativeLayout rl_play;
	}
}
