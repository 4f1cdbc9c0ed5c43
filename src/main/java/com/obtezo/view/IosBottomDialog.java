/*
 * Builds its layout in code in builder: a grey column holding a content box for the items and,
 * below it, a cancel line, in a dialog pinned to the bottom at full width. builder must run before
 * setSheetItems, the other setters and show. Every line is a white 50 dp TextView from line().
 */
package com.obtezo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.utils.OnSheetMyItemClickListener;

import java.util.List;

/**
 * An iOS-like action sheet at the bottom of the screen: one line for each SheetItem and a cancel
 * line. A click closes the sheet and reports the item's value.
 */
public class IosBottomDialog {

    private static final String ITEM_BLUE = "#037BFF";

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;

    public IosBottomDialog(Context context) {
        this.context = context;
    }

    public IosBottomDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey shows through the 1 px gaps between item lines and the 8 dp gap above cancel,
        // drawing the dividers.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        // line() sets LinearLayout.LayoutParams, so this cast holds and root.addView keeps them.
        TextView cancel = line("取消", ITEM_BLUE);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public IosBottomDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosBottomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosBottomDialog setSheetItems(List<SheetItem> items, final OnSheetMyItemClickListener listener) {
        // Clears earlier items, so a second call replaces the list instead of adding to it.
        content.removeAllViews();
        for (final SheetItem item : items) {
            // An item without a colour gets the default blue; a colour string must be one
            // Color.parseColor accepts, or it throws IllegalArgumentException.
            TextView line = line(item.name, item.color == null ? ITEM_BLUE : item.color);
            ((LinearLayout.LayoutParams) line.getLayoutParams()).bottomMargin = 1;
            line.setOnClickListener(v -> {
                // The sheet closes before the listener gets the item's value.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickItem(item.value);
                }
            });
            content.addView(line);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView line(String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(18);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return view;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, plus 0.5, truncated to 138.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
