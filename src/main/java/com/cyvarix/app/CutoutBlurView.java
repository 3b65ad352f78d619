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
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Full-size overlay that dims its whole area and then clears one rounded rectangle, so content
 * behind shows through the hole. Cutout values arrive in dp and are stored in pixels.
 */
public final class CutoutBlurView extends FrameLayout {
    private String blurStyle = "dark";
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
        // Flag 1 is anti-aliasing, which keeps the rounded corners of the hole smooth.
        this.dimPaint = new Paint(1);
        Paint paint = new Paint(1);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint = paint;
        this.cutoutRect = new RectF();
        setWillNotDraw(false);
        // Hardware layer so the CLEAR xfermode clears to transparent.
        setLayerType(2, null);
        updateStyle();
    }

    private final float dpToPx(float f) {
        return getResources().getDisplayMetrics().density * f;
    }

    /**
     * On API 31 and above, blurs this view with a 20 dp radius, so density 3 gives 60 px. If
     * creating the blur fails, no render effect is set. Older devices get only the dim colour.
     */
    private final void updateStyle() {
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                float radius = getResources().getDisplayMetrics().density * 20.0f;
                RenderEffect blurEffect = RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP);
                Intrinsics.checkNotNullExpressionValue(blurEffect, "createBlurEffect(...)");
                setRenderEffect(blurEffect);
            } catch (Exception e) {
                setRenderEffect(null);
            }
        }
        // "light" gives white at alpha 140 and "extraLight" white at alpha 80. Any other string
        // gives a near-black tint at alpha 50.
        this.dimPaint.setColor(Intrinsics.areEqual(this.blurStyle, "light") ? Color.argb(140, 255, 255, 255) : Intrinsics.areEqual(this.blurStyle, "extraLight") ? Color.argb(80, 255, 255, 255) : Color.argb(50, 6, 8, 12));
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // The dim must be drawn first so the clear paint can cut through it.
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.dimPaint);
        float width = this.cutoutWidth;
        // A zero, negative or NaN width or height leaves the full dim with no hole.
        if (!(width > 0.0f && this.cutoutHeight > 0.0f)) {
            return;
        }
        // Example: x 20, y 40, width 100, height 50 (px) gives the rect 20,40 to 120,90.
        this.cutoutRect.set(this.cutoutX, this.cutoutY, width + this.cutoutX, this.cutoutHeight + this.cutoutY);
        RectF rect = this.cutoutRect;
        float radius = this.cutoutCornerRadius;
        canvas.drawRoundRect(rect, radius, radius, this.clearPaint);
    }

    public final void setBlurStyle(String style) {
        Intrinsics.checkNotNullParameter(style, "style");
        // An unchanged style returns early, so the blur is not rebuilt and no redraw is requested.
        if (Intrinsics.areEqual(this.blurStyle, style)) {
            return;
        }
        this.blurStyle = style;
        updateStyle();
        invalidate();
    }

    public final void setCutoutCornerRadius(float value) {
        // The dp-to-px conversion happens before the comparison, so setting the same dp value
        // again does not redraw. Example: 10 dp at density 2.5 is 25 px.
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
