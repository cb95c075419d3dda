/*
 * Runs single bitmaps through the CGE filter library and holds a table of overlay filter configs.
 * Each method creates its own shared context and makes it current. It then loads the bitmap into a
 * CGEImageHandler, applies one config string and reads back the result. Finally it releases the
 * handler and then the context, so no filter state outlives a call.
 */
package com.qualator.photocollage.activity.editor.filterscolor;

import android.graphics.Bitmap;

import java.text.MessageFormat;

import org.wysaid.common.SharedContext;
import org.wysaid.nativePort.CGEImageHandler;

public class FilterUtils {
    /**
     * Pairs a CGE config string with a label, both set only through the package-private
     * constructor.
     */
    public static class FilterBean {
        FilterBean(String config, String label) {
            this.config = config;
            this.label = label;
        }

        private String config;
        private String label;
    }


    /**
     * Index 0 has an empty config; each later entry names one overlay image, overlay/ove_1 to
     * ove_10, with the same trailing value of 100, and every label is empty.
     */
    public static final FilterBean[] filterBeans = new FilterBean[]{new FilterBean("", ""), new FilterBean("#unpack @krblend sr overlay/ove_1_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_2_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_3_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_4_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_5_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_6_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_7_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_8_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_9_img.png 100", ""), new FilterBean("#unpack @krblend sr overlay/ove_10_img.png 100", "")};


    /**
     * Produces a copy with saturation set to zero; the context is made current before the handler
     * is created and is released after it.
     */
    public static Bitmap desaturate(Bitmap bitmap) {
        SharedContext sharedContext = SharedContext.create();
        sharedContext.makeCurrent();
        CGEImageHandler imageHandler = new CGEImageHandler();
        imageHandler.initWithBitmap(bitmap);
        imageHandler.setFilterWithConfig("@adjust saturation 0");
        imageHandler.processFilters();
        Bitmap result = imageHandler.getResultBitmap();
        imageHandler.release();
        sharedContext.release();
        return result;
    }

    /**
     * Uses a fixed lerp of 0.6, the same config applyBlurWithStrength builds for a strength of 6.
     */
    public static Bitmap applyBlur(Bitmap bitmap) {
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler imageHandler = new CGEImageHandler();
        imageHandler.initWithBitmap(bitmap);
        imageHandler.setFilterWithConfig("@blur lerp 0.6");
        imageHandler.processFilters();
        Bitmap result = imageHandler.getResultBitmap();
        imageHandler.release();
        context.release();
        return result;
    }

    /**
     * On any exception the input bitmap itself is returned unprocessed; the finally block releases
     * whichever of handler and context were created, after success too.
     */
    public static Bitmap applyBlurWithStrength(Bitmap originBitmap, float strength) {
        SharedContext context = null;
        CGEImageHandler imageHandler = null;
        try {
            context = SharedContext.create();
            context.makeCurrent();
            imageHandler = new CGEImageHandler();
            imageHandler.initWithBitmap(originBitmap);
            // the blur mix factor is the strength scaled down by ten
            imageHandler.setFilterWithConfig(MessageFormat.format("@blur lerp {0}", strength / 10 + ""));
            imageHandler.processFilters();
            return imageHandler.getResultBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            return originBitmap;
        } finally {
            if (imageHandler != null) {
                imageHandler.release();
            }
            if (context != null) {
                context.release();
            }
        }
    }

}
