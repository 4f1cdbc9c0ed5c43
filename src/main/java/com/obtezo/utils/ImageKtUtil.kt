/*
 * Renders a Drawable onto a white-backed Bitmap and compresses a Bitmap into PNG bytes, optionally
 * recycling it.
 */
package com.obtezo.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import java.io.ByteArrayOutputStream

class ImageKtUtil {
    companion object {
        /**
         * 通过Drawable获取bitMap
         */
        @JvmStatic
        fun drawableToBitmap(activity: Activity, drawable: Drawable): Bitmap {
            // createBitmap throws IllegalArgumentException when either intrinsic size is not
            // positive, as with drawables reporting -1.
            val width = drawable.intrinsicWidth; // 取 drawable 的长宽
            val height = drawable.intrinsicHeight;
            // Opaque drawables get 16-bit RGB_565 without alpha; anything else keeps alpha in
            // ARGB_8888.
            val config = if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565 // 取 drawable 的颜色格式
            val bitmap = Bitmap.createBitmap(width, height, config) // 建立对应 bitmap
            val canvas = Canvas(bitmap) // 建立对应 bitmap 的画布
            drawable.setBounds(0, 0, width, height)
            // The white fill means transparent parts of the drawable come out white.
            canvas.drawColor(activity.resources.getColor(android.R.color.white))
            drawable.draw(canvas) // 把 drawable 内容画到画布中
            return bitmap
        }

        /**
         * 把bmp转化为字节数组
         */
        @JvmStatic
        fun bmpToByteArray(
            bmp: Bitmap,
            needRecycle: Boolean
        ): ByteArray {
            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 80 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, output)
            if (needRecycle) {
                // Recycling is done only after compress has written all the bytes into the stream.
                bmp.recycle()
            }
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    }
}
