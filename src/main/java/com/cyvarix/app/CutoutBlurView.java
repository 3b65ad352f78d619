/*
 * Covers its area with a translucent tint and clears a rounded rectangle from it, leaving that
 * region transparent; on Android 12 and later it also blurs its own rendering. Setters take dp,
 * store pixels and invalidate only on change, and onDraw reads those fields to paint the tint,
 * then the hole.
 */
package com.cyvarix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public final class CutoutBlurView extends FrameLayout {
    /**
     * Anything other than "light" or "extraLight" gets the dark tint.
     */
    private String blurStyle = "dark";
    /**
     * These geometry fields hold pixels; width and height start at 0, which leaves no hole until
     * both are set positive.
     */
    private float cutoutCornerRadius;
    private float cutoutHeight;
    private float cutoutWidth;
    private float cutoutX;
    private float cutoutY;
    // Punches a transparent hole where the cutout is drawn.
    private final Paint clearPaint;
    private final RectF cutoutRect;
    private final Paint dimPaint;

    public CutoutBlurView(Context context) {
        super(context);
        // Anti-aliasing keeps the rounded corners of the hole smooth.
        this.dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.cutoutRect = new RectF();
        // A ViewGroup skips onDraw by default; without this the tint and hole are never drawn.
        setWillNotDraw(false);
        // Hardware layer so the CLEAR xfermode clears to transparent.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // This is where the dark tint is first applied, since setBlurStyle("dark") returns early
        // on the default value.
        updateStyle();
    }

    /**
     * Example: 16 dp at density 2.75 gives 44 px.
     */
    private float dpToPx(float dp) {
        return getResources().getDisplayMetrics().density * dp;
    }

    private void updateStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // 20 dp of blur, e.g. 60 px at density 3.0; if the effect cannot be set, the view
                // falls back to no blur.
                float radius = getResources().getDisplayMetrics().density * 20.0f;
                setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
            } catch (Exception e) {
                setRenderEffect(null);
            }
        }
        this.dimPaint.setColor("light".equals(this.blurStyle) ? Color.argb(140, 255, 255, 255) : "extraLight".equals(this.blurStyle) ? Color.argb(80, 255, 255, 255) : Color.argb(50, 6, 8, 12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tint goes down first so the CLEAR draw below can remove it inside the cutout.
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.dimPaint);
        if (!(this.cutoutWidth > 0.0f && this.cutoutHeight > 0.0f)) {
            return;
        }
        // Example: x 10, y 20, width 100, height 50 gives the rect 10,20 to 110,70.
        this.cutoutRect.set(this.cutoutX, this.cutoutY, this.cutoutWidth + this.cutoutX, this.cutoutHeight + this.cutoutY);
        canvas.drawRoundRect(this.cutoutRect, this.cutoutCornerRadius, this.cutoutCornerRadius, this.clearPaint);
    }

    public final void setBlurStyle(String style) {
        if (this.blurStyle.equals(style)) {
            return;
        }
        this.blurStyle = style;
        updateStyle();
        invalidate();
    }

    /**
     * Comparison is on the converted pixels, so repeating a dp value skips the redraw; the other
     * cutout setters follow the same pattern.
     */
    public final void setCutoutCornerRadius(float value) {
        float px = dpToPx(value);
        if (this.cutoutCornerRadius == px) {
            return;
        }
        this.cutoutCornerRadius = px;
        invalidate();
    }

    public final void setCutoutHeight(float value) {
        float px = dpToPx(value);
        if (this.cutoutHeight == px) {
            return;
        }
        this.cutoutHeight = px;
        invalidate();
    }

    public final void setCutoutWidth(float value) {
        float px = dpToPx(value);
        if (this.cutoutWidth == px) {
            return;
        }
        this.cutoutWidth = px;
        invalidate();
    }

    public final void setCutoutX(float value) {
        float px = dpToPx(value);
        if (this.cutoutX == px) {
            return;
        }
        this.cutoutX = px;
        invalidate();
    }

    public final void setCutoutY(float value) {
        float px = dpToPx(value);
        if (this.cutoutY == px) {
            return;
        }
        this.cutoutY = px;
        invalidate();
    }
}
