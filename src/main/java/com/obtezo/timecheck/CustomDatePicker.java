package com.obtezo.timecheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (and optionally time) picker dialog bounded by a start and an end time, all as
 * "yyyy-MM-dd HH:mm" strings. The chosen time is handed to the ResultHandler in that form, kept
 * within the bounds.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
    private Date start;
    private Date end;
    private boolean showTime;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        } catch (ParseException e) {
            start = new Date(0);
            end = new Date();
        }
    }

    /** Whether hours and minutes are picked as well as the day. */
    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    /** Whether the wheels wrap around at their ends: the platform pickers have no such choice, so it is ignored. */
    public void setIsLoop(boolean isLoop) {
    }

    /** Shows the picker on the given time (clamped to the bounds). */
    public void show(String time) {
        Date d;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            d = end;
        }
        if (d.before(start)) {
            d = start;
        }
        if (d.after(end)) {
            d = end;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setMinDate(start.getTime());
        datePicker.setMaxDate(end.getTime());
        box.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        box.addView(timePicker);
        new AlertDialog.Builder(context).setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar r = Calendar.getInstance();
                        r.clear();
                        r.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                showTime ? timePicker.getHour() : 0, showTime ? timePicker.getMinute() : 0);
                        Date chosen = r.getTime();
                        if (chosen.before(start)) {
                            chosen = start;
                        }
                        if (chosen.after(end)) {
                            chosen = end;
                        }
                        handler.handle(format.format(chosen));
                    }
                }).show();
    }
}
