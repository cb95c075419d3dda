/*
 * Builds a bitmap of a requested size, filled by repeating one drawable resource as a tile.
 */
package com.qualator.photocollage.activity.spiral.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class Util
{

    public static Bitmap createTiledBitmap(Context ctx, int resId, int targetWidth, int targetHeight) {
        Rect bitmapRect = new Rect(0, 0, targetWidth, targetHeight);

        Paint paint = new Paint();
        // Decode the resource without density scaling.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Keeping the tile at its stored pixel size stops the pattern from changing scale between
        // screen densities.
        opt.inScaled = false;
        Bitmap b = BitmapFactory
                .decodeResource(ctx.getResources(), resId, opt);
        // REPEAT on both axes keeps filling past the tile's edges; a 64 by 64 tile over a 200 by
        // 100 target gives three full columns plus an 8-pixel strip, and one full row plus 36
        // pixels.
        BitmapShader bitMapShader = new BitmapShader(b, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        paint.setShader(bitMapShader);
        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawRect(bitmapRect, paint);
        return target;
    }
}
