/*
 * Inflates ios_dialog_layout into a Dialog in builder, hiding title, message, both buttons and the
 * divider; each setter reveals the part it fills, and show decides the buttons. builder must run
 * before any other call, since every setter uses the views and dialog it creates. The window
 * gravity comes from the constructor in builder and can be changed later with showBottom.
 */
package com.obtezo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtezo.activity.R;

/**
 * A question in the iOS look: title, message, and one or two buttons. Each button runs its listener
 * and closes the dialog. Built as new IosAlertDialog(context).builder(), optionally shown at the
 * bottom of the screen (the gravity constructor, or showBottom).
 */
public class IosAlertDialog {

    private final Context context;
    private final int gravity;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private Button btn_neg, btn_pos;
    private View img_line;
    /**
     * Whether each button was configured; show reads them to pick the visible buttons and the
     * divider.
     */
    private boolean showPos, showNeg;

    public IosAlertDialog(Context context) {
        this(context, Gravity.CENTER);
    }

    public IosAlertDialog(Context context, int gravity) {
        this.context = context;
        this.gravity = gravity;
    }

    public IosAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.ios_dialog_layout, null);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Applies the constructor's gravity; with no window the gravity is skipped.
        setGravity(gravity);
        return this;
    }

    private void setGravity(int g) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(g);
        }
    }

    /** Shows the dialog at the bottom of the screen (true) or in the middle (false). */
    public IosAlertDialog showBottom(boolean bottom) {
        setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
        return this;
    }

    /** The colour (a colour resource) of the buttons' text. */
    public IosAlertDialog setTextColor(int colorRes) {
        // Takes a colour resource id, not a colour value; both buttons get it, shown or not.
        int color = ContextCompat.getColor(context, colorRes);
        btn_pos.setTextColor(color);
        btn_neg.setTextColor(color);
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public IosAlertDialog setMessage(String msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPos = true;
        btn_pos.setText(text);
        // The listener runs first, then the dialog closes; a null listener gives a button that
        // only closes.
        btn_pos.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    /** The same as setPositiveButton. */
    public IosAlertDialog setPositiveButtonx(String text, final View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNeg = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        // A dialog with no button set still gets a positive 确定 button that only closes it, so it
        // can always be closed by a button.
        if (!showPos && !showNeg) {
            btn_pos.setText("确定");
            btn_pos.setOnClickListener(v -> dialog.dismiss());
            showPos = true;
        }
        btn_pos.setVisibility(showPos ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both do.
        img_line.setVisibility(showPos && showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        // Null until builder has run, so calling this earlier does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
