package com.obtezo.adapter;

import android.content.Context;

import com.obtezo.activity.R;
import com.obtezo.basebean.GradeRecord;

import java.util.List;

/**
 * 金币支出记录 (MyGoldActivity's second page): the records as GoldRecordAdapter shows them, with - in
 * front of an unsigned value.
 */
public class GoldExpendRecordAdapter extends GoldRecordAdapter {

    public GoldExpendRecordAdapter(Context context, List<GradeRecord> list) {
        super(context, list, "-", R.color.color_FF735C);
    }
}
