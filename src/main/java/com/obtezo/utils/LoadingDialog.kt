/*
 * Shows a full-screen loading dialog that inflates dialog_loading, starts the frame animation on
 * iconx and sets the hint text. setProgress moves the progress bar with animation, and setError
 * hides the card, reveals the cancel controls and stops the animation; tapping tv_cancel then
 * dismisses the dialog.
 */
package com.obtezo.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.obtezo.activity.R

class LoadingDialog(context: Activity, hint: String?) : Dialog(
    context, R.style.fullDialog
) {
    var image: AnimationDrawable? = null
    var progress: ProgressBar
    var cardview: CardView? = null
    var ivCancel: ImageView? = null
    var tvCancel: TextView? = null

    /**
     * 初始化加载样式
     */
    init {
        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_loading, null)
        // Together with setCanceledOnTouchOutside(false), neither back nor outside taps close it;
        // only tv_cancel does.
        setCancelable(false)
        setContentView(view)
        val draw = findViewById<ImageView>(R.id.iconx).drawable
        // Throws ClassCastException if the iconx drawable is not an AnimationDrawable.
        image = draw as AnimationDrawable
        image?.start()
        progress = findViewById<View>(R.id.dg_pb_loading) as ProgressBar
        cardview = findViewById<CardView>(R.id.cardview)
        ivCancel = findViewById<ImageView>(R.id.iv_cancel)
        tvCancel = findViewById<TextView>(R.id.tv_cancel)
        val tv = findViewById<TextView>(R.id.tv_hint)
        tvCancel?.setOnClickListener {
            this.dismiss()
        }
        tv.text = hint
        // Set after setContentView so the window fills the whole screen.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        this.setCanceledOnTouchOutside(false)
    }

    fun setProgress(value: Int) {
        // The animated setProgress(int, boolean) exists only from API 24, so on older devices this
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.progress?.setProgress(value, true)
        }
    }

    fun setError() {
        cardview?.visibility = View.GONE
        ivCancel?.visibility = View.VISIBLE
        tvCancel?.visibility = View.VISIBLE
        image?.stop()
    }
}
