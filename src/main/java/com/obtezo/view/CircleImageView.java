/*
 * Paints the picture itself instead of through ImageView, because onDraw never calls super, so
 * scaleType has no effect. The drawable becomes a bitmap, a shader matrix scales it to cover the
 * circle, and it is painted as a filled circle. A stroked circle then draws the ring. Without
 * overlay, the picture shrinks by the ring width so the ring lies outside it; with overlay, the
 * ring covers the picture's edge.
 */
package com.obtezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtezo.activity.R;

/**
 * An ImageView that shows its picture cut to a circle (head images), with an optional ring
 * (attributes border_width, border_color, border_overlay).
 */
public class CircleImageView extends ImageView {

    /**
     * Ring width in pixels. A value of 0 draws no ring.
     */
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private boolean borderOverlay;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
            borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
            a.recycle();
        }
        // A stroke is centred on its path, which is why the ring is drawn at outer minus half the
        // width below.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float outer = Math.min(w, h) / 2f;
        // For example, with a 100x80 content area and a 4 px ring: outer is 40, and radius is 36
        // without overlay or 40 with it.
        float radius = borderOverlay ? outer : outer - borderWidth;
        if (bitmap != null && radius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Taking the larger ratio makes the bitmap cover the circle's square on both axes.
            // With radius 36 and a 144x96 bitmap, scale = max(0.5, 0.75) = 0.75, giving 108x72; it
            // is centred and the wider side is cropped.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // With outer 40 and width 4, the path radius is 38, so the ring covers radii 36 to 40:
            // its outer edge touches the content bounds.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is used as is. Any other drawable is rendered into a new
     * bitmap on every draw.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Each side is at least 2 px, because a drawable with no intrinsic size reports -1. A
        // ColorDrawable always gets 2x2, which the shader then stretches over the circle as one
        // solid colour.
        int w = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicWidth(), 2);
        int h = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
