/*
 * Rounds an image's corners and, when a border width is set, strokes a border of the same rounding
 * inside its edge, as a Picasso transformation. transform draws into a new bitmap of the source's
 * size and recycles the source. key encodes all three settings, so Picasso's cache keeps results
 * made with different settings apart.
 */
package com.norsavel.firstmyle_lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an image and draws a border around it.
 */
public class RectangleTransform implements Transformation {

    private final int borderWidth;
    private final int cornerRadius;
    private final int borderColor;

    /**
     * @param borderWidth  border width in px; 0 draws no border
     * @param cornerRadius corner radius in px
     * @param borderColor  border color as an ARGB int
     */
    public RectangleTransform(int borderWidth, int cornerRadius, int borderColor) {
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rectangle covers exactly the bitmap's bounds, so the shader paints each source pixel
        // at its own coordinates. Corners outside the rounded path stay transparent, because a new
        // ARGB_8888 bitmap starts transparent.
        imagePaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, imagePaint);

        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bitmap: width 4 gives inset 2, and the stroke covers 0 to 4 px from each edge.
            float inset = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), cornerRadius, cornerRadius, borderPaint);
        }

        // A new bitmap is returned, and Picasso's Transformation contract expects the source to be
        // recycled whenever it is not the result.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "rectangle(border=" + borderWidth + ",radius=" + cornerRadius + ",color=" + borderColor + ")";
    }
}
