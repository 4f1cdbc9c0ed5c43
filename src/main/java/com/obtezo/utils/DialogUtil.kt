/*
 * Keeps one shared LoadingDialog in companion state: showLoadingDialog creates it on the first
 * call and shows it if hidden, setProgress and setError forward to it when present, and
 * setLoadingDialogDismiss dismisses it and clears the reference so the next show builds a new one.
 */
package com.obtezo.utils

import android.app.Activity

class DialogUtil {
    companion object {
        var showDialog = false
        var mLoadingDialog: LoadingDialog? = null
        var hint: String? = "正在加载中，请稍等片刻..."
        /***
         * 打开加载中弹框
         */
        fun showLoadingDialog(activity: Activity?, showDialog: Boolean, hint: String? =  "正在加载中，请稍等片刻..."): LoadingDialog {
            this.showDialog = showDialog
            if (activity != null) {
                if (mLoadingDialog == null) {
                    // The hint only applies when the dialog is created; a later call with another
                    // hint reuses the existing text.
                    mLoadingDialog = LoadingDialog(activity, hint)
                    if (!mLoadingDialog!!.isShowing && !activity.isFinishing) {
                        mLoadingDialog!!.show()
                    }
                } else {
                    if (!mLoadingDialog!!.isShowing && !activity.isFinishing) {
                        mLoadingDialog!!.show()
                    }
                }
            }
            // With a null activity and no existing dialog, this !! throws NullPointerException.
            return mLoadingDialog!!
        }

        fun setProgress(value: Int) {
            mLoadingDialog?.setProgress(value)
        }

        fun setError() {
            mLoadingDialog?.setError()
        }

        /**
         * 去掉加载框
         */
        fun setLoadingDialogDismiss(activity: Activity?) {
            if ((mLoadingDialog != null) && mLoadingDialog?.isShowing!!) {
                if (activity != null && !activity.isFinishing) {
                    mLoadingDialog?.dismiss()
                }

            }
            // The reference is cleared even when dismiss was skipped because the activity was null
            // or finishing.
            mLoadingDialog = null
        }
    }
}
