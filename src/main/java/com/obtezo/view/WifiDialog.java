package com.obtezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells that the chosen Wi-Fi cannot be used; its button closes the keyboard of the field given and
 * opens the phone's Wi-Fi settings to pick another network.
 */
public class WifiDialog {

    private final Context context;

    public WifiDialog(Context context) {
        this.context = context;
    }

    public void show(String message, String button, final View field) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("取消", null)
                .setPositiveButton(button, (dialog, which) -> {
                    dialog.dismiss();
                    if (field != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
                        }
                    }
                    context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                })
                .show();
    }
}
