/*
 * Inflates ios_edit_layout into a Dialog in builder, which must run before the setters and show.
 * The title stays hidden until setTitle is called, and empty texts fall back to default labels.
 * The positive button stores the trimmed input as the tag of the clicked button before its
 * listener runs, so the listener reads it with v.getTag().
 */
package com.obtezo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.activity.R;

/**
 * A dialog in the style of IosAlertDialog with one input line. The positive button hands the
 * typed text to its listener as the tag of the clicked view, then closes the dialog.
 */
public class IosEditDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private EditText et_msg;
    private Button btn_neg;
    private Button btn_pos;

    public IosEditDialog(Context context) {
        this.context = context;
    }

    public IosEditDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.ios_edit_layout, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        txt_title.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.IosEditDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public IosEditDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        // An empty or null title shows the default 标题 instead of a blank line.
        txt_title.setText(TextUtils.isEmpty(title) ? "标题" : title);
        return this;
    }

    public IosEditDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosEditDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // An empty label falls back to 确定.
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs; leading and trailing spaces are dropped, and empty
                // input gives an empty string.
                v.setTag(et_msg.getText().toString().trim());
                if (listener != null) {
                    listener.onClick(v);
                }
                // Closes after the listener, whatever the listener did.
                dialog.dismiss();
            }
        });
        return this;
    }

    public IosEditDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // An empty label falls back to 取消; this button sets no tag.
        btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
