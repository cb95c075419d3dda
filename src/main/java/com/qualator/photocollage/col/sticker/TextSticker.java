/*
 * Turns a set of text properties into a bitmap and draws it as a sticker through the sticker's
 * matrix. setAddTextProperties stores the properties and calls render, which measures the text,
 * sizes the bitmap, and paints the background, border and fill through two StaticLayouts. It then
 * wraps the bitmap in a drawable and shifts the matrix. draw, getWidth and getHeight all read that
 * drawable, so the sticker draws nothing and reports zero size until properties are first set. The
 * alpha field outlives each drawable, so a re-render keeps the last transparency.
 */
package com.qualator.photocollage.col.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qualator.photocollage.col.addtext.AddTextProperties;

/**
 * A sticker that renders {@link AddTextProperties}: text, font, colour and alpha, alignment,
 * letter and line spacing, border stroke, shadow, and a rounded background with padding.
 */
public class TextSticker extends Sticker {
    /**
     * Source of resources and display metrics for both drawable creation and unit scaling.
     */
    private final Context context;
    private AddTextProperties addTextProperties;
    /**
     * Replaced on every render; null until the first setAddTextProperties call.
     */
    private BitmapDrawable drawable;
    /**
     * Kept apart from the drawable so each new drawable gets the alpha set before it.
     */
    private int alpha = 255;

    public TextSticker(Context context) {
        this.context = context;
    }

    /**
     * Returns the same field as getTextProperties.
     */
    public AddTextProperties getAddTextProperties() {
        return addTextProperties;
    }

    public AddTextProperties getTextProperties() {
        return addTextProperties;
    }

    public void setTextProperties(AddTextProperties properties) {
        setAddTextProperties(properties);
    }

    /** Renders the properties anew, keeping the sticker's centre where it was. */
    public void setAddTextProperties(AddTextProperties properties) {
        this.addTextProperties = properties;
        // The centre is read before the new drawable replaces the old one, then again after; the
        // difference posted to the matrix cancels the shift caused by the size change.
        PointF oldCenter = getMappedCenterPoint();
        Bitmap bitmap = render(properties);
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.setAlpha(alpha);
        PointF newCenter = getMappedCenterPoint();
        getMatrix().postTranslate(oldCenter.x - newCenter.x, oldCenter.y - newCenter.y);
        if (properties.isFullScreen() && stickerView != null) {
            // With the centre back at oldCenter, this moves it to the view's middle: a view 1080
            // wide and an old centre x of 300 give a shift of 240.
            getMatrix().postTranslate(stickerView.getWidth() / 2f - oldCenter.x, 0);
        }
        invalidateView();
    }

    private Bitmap render(AddTextProperties p) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        String text = p.getText() == null ? "" : p.getText();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The size is scaled by scaledDensity so it follows the user's font-size setting; padding
        // below uses plain density.
        paint.setTextSize(p.getTextSize() * scaledDensity);
        if (p.getTypeface() != null) paint.setTypeface(p.getTypeface());
        paint.setLetterSpacing(p.getLetterSpacing());
        int padW = Math.round(p.getPaddingWidth() * density);
        int padH = Math.round(p.getPaddingHeight() * density);

        int desired = 0;
        // The -1 limit keeps trailing empty lines, and the widest single line sets the desired
        // width.
        for (String line : text.split("\n", -1)) {
            desired = Math.max(desired, (int) Math.ceil(Layout.getDesiredWidth(line, paint)));
        }
        int width = Math.max(p.getTextWidth(), desired + 2 * padW);
        if (p.isFullScreen() && stickerView != null && stickerView.getWidth() > 0) {
            width = stickerView.getWidth();
        }
        // Kept at least 1 so StaticLayout never gets a zero or negative width when padding fills
        // the bitmap.
        int layoutWidth = Math.max(1, width - 2 * padW);
        // 2 gives ALIGN_NORMAL, 3 gives ALIGN_OPPOSITE, and any other value centres.
        Layout.Alignment alignment = p.getTextAlign() == 2 ? Layout.Alignment.ALIGN_NORMAL
                : p.getTextAlign() == 3 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        // A zero or negative multiplier falls back to 1.
        float multiplier = p.getLineSpacingMultiplier() > 0 ? p.getLineSpacingMultiplier() : 1f;

        StaticLayout strokeLayout = null;
        if (p.isBorderEnabled() && p.getBorderWidth() > 0) {
            // Copied before colour, alpha and shadow are set, so the border keeps its own colour
            // and carries no shadow; its width is used in raw pixels.
            TextPaint stroke = new TextPaint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeJoin(Paint.Join.ROUND);
            stroke.setStrokeWidth(p.getBorderWidth());
            stroke.setColor(p.getBorderColor());
            strokeLayout = layout(text, stroke, layoutWidth, alignment, p.getLineSpacingExtra(), multiplier);
        }
        paint.setColor(p.getTextColor());
        paint.setAlpha(p.getTextAlpha());
        if (p.getShadowEnabled() && (p.getShadowRadius() > 0 || p.getShadowDx() != 0 || p.getShadowDy() != 0)) {
            // A radius of 0 would remove the shadow layer, so offsets alone are given a radius of
            // at least 1.
            paint.setShadowLayer(Math.max(1, p.getShadowRadius()), p.getShadowDx(), p.getShadowDy(), p.getShadowColor());
        }
        StaticLayout textLayout = layout(text, paint, layoutWidth, alignment, p.getLineSpacingExtra(), multiplier);
        // The stored text height acts as a minimum, and the text block plus padding can grow past
        // it.
        int height = Math.max(p.getTextHeight(), textLayout.getHeight() + 2 * padH);

        // Both sides are forced to at least 1 px, since createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A colour of 0 counts as no background even when enabled.
        if (p.isBackgroundEnabled() && p.getBackgroundColor() != 0) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            int c = p.getBackgroundColor();
            // The separate background alpha replaces whatever alpha the colour itself holds.
            bg.setColor(Color.argb(p.getBackgroundAlpha(), Color.red(c), Color.green(c), Color.blue(c)));
            float radius = p.getBackgroundRadius() * density;
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, bg);
        }
        // The text is inset by the side padding and centred vertically, which matters when the
        // stored height exceeds the text's own height.
        canvas.translate(padW, (height - textLayout.getHeight()) / 2f);
        // The stroke goes first so the fill drawn over it hides the inner half of the border.
        if (strokeLayout != null) strokeLayout.draw(canvas);
        textLayout.draw(canvas);
        return bitmap;
    }

    /**
     * includePad adds the font's extra top and bottom room, so tall glyphs aren't clipped at the
     * bitmap edges.
     */
    private static StaticLayout layout(String text, TextPaint paint, int width, Layout.Alignment alignment, float extra, float multiplier) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .setLineSpacing(extra, multiplier)
                .setIncludePad(true)
                .build();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) return;
        // save and restore confine the matrix to this sticker, leaving the canvas as it was for
        // the next draw.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Reports the rendered bitmap's size in pixels, before any matrix scaling.
        return drawable == null ? 0 : drawable.getBitmap().getWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getBitmap().getHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        // Stored first so a later render applies it to the new drawable too.
        this.alpha = alpha;
        if (drawable != null) drawable.setAlpha(alpha);
        invalidateView();
        return this;
    }
}
