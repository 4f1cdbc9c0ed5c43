package com.obtezo.view;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which store a pet device is bought from: a list of the store names the server gave, and the
 * chosen name goes to the listener.
 */
public class PetPopupChoice {

    public interface OnChoiceListener {
        void onChoice(String name);
    }

    private final Activity activity;
    private final OnChoiceListener listener;
    private final List<String> names;

    public PetPopupChoice(Activity activity, OnChoiceListener listener, List<String> names) {
        this.activity = activity;
        this.listener = listener;
        this.names = names == null ? new ArrayList<String>() : names;
    }

    public void showDialog() {
        if (activity.isFinishing()) {
            return;
        }
        final String[] items = names.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle("请选择购买门店")
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onChoice(items[which]);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
