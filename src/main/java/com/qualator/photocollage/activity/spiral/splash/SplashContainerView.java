/*
 * Wraps a SplashView in a FrameLayout and adds a 100dp preview image and a pointer marker that
 * follow the user's touch. setView inflates the layout, creates the preview bitmap and canvas,
 * passes the canvas to splashView as its loupe, and registers the touch listener. Touch callbacks
 * move the pointer under the finger, show the preview, and slide the preview down or up when the
 * finger nears its corner; the animation listeners hide the preview if the touch has already
 * ended. Most public methods forward to splashView when it exists, and releaseResources recycles
 * the bitmaps, so call it last.
 */
package com.qualator.photocollage.activity.spiral.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.spiral.utils.ScreenInfoUtil;
import com.qualator.photocollage.activity.spiral.view.NoRecycleImageView;

public class SplashContainerView
        extends FrameLayout {

    /**
     * Canvas over previewBitmap, handed to splashView through setLoupeCanvas; previewImgView shows
     * the same bitmap.
     */
    private Canvas previewCanvas;
    private final Context context;
    /**
     * Vertical extent used for the slide distance and the bottom-corner test; setView sets it to
     * the screen width and setSourceBitmaps overwrites it with the given height.
     */
    private int height = 500;
    /**
     * True from the first onTouchMoved of a drag until onTouchStopped; the animation listeners
     * read it to decide whether to hide the preview.
     */
    private boolean previewShown = false;
    private Bitmap previewBitmap;
    /**
     * True while the preview sits at its untranslated spot, false after slideDown, so each slide
     * starts only once per corner entry.
     */
    private boolean atTop = true;
    private NoRecycleImageView previewImgView;
    private NoRecycleImageView pointerView;
    private SplashView splashView;
    /**
     * Pointer size and the offset used to centre it on the touch; 30 until setStrokeWidth is
     * called.
     */
    private float strokeWidth;

    public SplashContainerView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        setView(paramContext);

    }

    private void setView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.splash_container_view, this, true);
        // Both the preview bitmap and the slide distance use this 100dp pixel size, so they stay
        // in step.
        int previewSize = ScreenInfoUtil.dpToPx(context, 100.0f);
        previewBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
        previewCanvas = new Canvas(previewBitmap);
        strokeWidth = 30.0f;
        height = ScreenInfoUtil.getScreenWidth(context);
        splashView = (SplashView) findViewById(R.id.splashView);
        pointerView = (NoRecycleImageView) findViewById(R.id.pointerView);
        pointerView.setFromName("ManualCircleView");
        splashView.setLoupeCanvas(previewCanvas, previewSize);
        splashView.setColorSplashImageViewOnTouchListener(new OnTouchViewListener());
        previewImgView = (NoRecycleImageView) findViewById(R.id.previewImgView);
        previewImgView.setFromName("ManualPreviewView");
        previewImgView.setImageBitmap(previewBitmap);
    }

    public void hidePointer() {
        this.pointerView.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) this.pointerView.getLayoutParams();
        // Top-left gravity makes leftMargin/topMargin, set in onTouchMoved, position the pointer
        // from the view's top-left corner.
        localLayoutParams.gravity = 51;
        this.pointerView.setLayoutParams(localLayoutParams);
    }

    public void showPointerCentered() {
        this.pointerView.setVisibility(VISIBLE);
        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) this.pointerView.getLayoutParams();
        // 17 is Gravity.CENTER, so the zeroed margins leave the pointer in the middle of the
        // container.
        localLayoutParams.gravity = 17;
        localLayoutParams.topMargin = 0;
        localLayoutParams.leftMargin = 0;
        this.pointerView.setLayoutParams(localLayoutParams);
        this.pointerView.requestLayout();
    }

    private void slideDown() {
        if (this.splashView != null) {
            // Moves the preview down by height minus its own 100dp size; with height 1080 and a
            // 200px preview that is 880px.
            TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.height - ScreenInfoUtil.dpToPx(this.context, 100.0F));
            localTranslateAnimation.setDuration(500L);
            // Fill-after keeps the preview at its translated spot after the animation, until
            // clearAnimation in onTouchStopped drops it.
            localTranslateAnimation.setFillAfter(true);
            localTranslateAnimation.setAnimationListener(new SplashHideListener());
            this.previewImgView.startAnimation(localTranslateAnimation);
        }
    }

    private void slideUp() {
        if (this.splashView != null) {
            // Reverse of slideDown, from the shifted offset back to 0; with fill-after it ends at
            // the original spot.
            TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, this.height - ScreenInfoUtil.dpToPx(this.context, 100.0F), 0.0F);
            localTranslateAnimation.setDuration(500L);
            localTranslateAnimation.setFillAfter(true);
            localTranslateAnimation.setAnimationListener(new ContainerHideListener());
            this.previewImgView.startAnimation(localTranslateAnimation);
        }
    }

    public Bitmap getResultBitmap() {
        if (this.splashView != null) {
            return this.splashView.getResultBitmap();
        }
        return null;
    }

    public void undoSplash() {
        if (this.splashView != null) {
            this.splashView.undo();
        }
    }

    public void fillAll() {
        if (this.splashView != null) {
            this.splashView.fillAll();
        }
    }

    public void resetSplashView() {
        if (splashView != null) {
            splashView.resetView();
        }
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
    }

    public void redoSplash() {
        if (this.splashView != null) {
            this.splashView.redo();
        }
    }

    public void setAddMode(boolean paramBoolean) {
        if (this.splashView != null) {
            this.splashView.setAddMode(paramBoolean);
        }
    }

    public void setControlEnableListener(SplashView.OnChangesView paramOnApplyHistoryEnableChangeLisenster) {
        if (this.splashView != null) {
            this.splashView.setControlStateListener(paramOnApplyHistoryEnableChangeLisenster);
        }
    }

    public void setMoveMode(boolean paramBoolean) {
        if (this.splashView != null) {
            this.splashView.setMoveMode(paramBoolean);
        }
    }

    public void setPaintBrushStyle(int paramInt) {
        if (this.splashView != null) {
            this.splashView.setPaintBrushStyle(paramInt);
        }
    }

    /**
     * Clears splashView's bitmaps first, so a null or recycled first bitmap leaves it empty and
     * the scale and translation unchanged.
     */
    public void setSourceBitmaps(Bitmap paramBitmap1, Bitmap paramBitmap2, int paramInt) {
        this.splashView.setBitmaps(null, null);
        if ((paramBitmap1 != null) && (!paramBitmap1.isRecycled())) {
            this.splashView.setBitmaps(paramBitmap1, paramBitmap2);
            this.height = paramInt;
            float splashImageWidth = ScreenInfoUtil.getScreenWidth(this.context);
            float targetHeight = paramInt;
            float originHeight = paramBitmap1.getHeight();
            float originWidth = splashImageWidth;
            float bitmapWidth = paramBitmap1.getWidth();
            float bitmapHeight = paramBitmap1.getHeight();
            // Fits the bitmap to screen width unless that makes it taller than targetHeight, then
            // fits to height; for screen 1080, target 1200 and a 2000x3000 bitmap,
            // 3000*1080/2000=1620 exceeds 1200, so scale=1200*2000/3000=800.
            float scale = (originHeight * splashImageWidth / bitmapWidth > targetHeight) ?
                    targetHeight * bitmapWidth / bitmapHeight : originWidth;
            // Turns the fitted width into a factor: 800/2000 gives 0.4.
            float scale2 = scale / bitmapWidth;

            this.splashView.setDefaultScale(scale2);
            // For that example the translation is (1080-2000)/2*0.4=-184 and
            // (1200-3000)/2*0.4=-360; updateMatrix follows so the new scale and offset take
            // effect.
            this.splashView.setTranslation((splashImageWidth - paramBitmap1.getWidth()) / 2.0F * scale2, (targetHeight - paramBitmap1.getHeight()) / 2.0F * scale2);
            this.splashView.updateMatrix();
            return;
        }
    }

    public void setStrokeWidth(int paramInt) {
        if (this.splashView != null) {
            this.splashView.setStrokeWidth(paramInt);
            // Pointer size matches the stroke so the half-stroke offset in onTouchMoved centres
            // it; the new size is applied when the layout params are next set, as onTouchMoved
            // does.
            this.pointerView.getLayoutParams().height = paramInt;
            this.pointerView.getLayoutParams().width = paramInt;
            this.strokeWidth = paramInt;
        }
    }

    /**
     * Recycles the preview and pointer bitmaps and the preview bitmap; afterwards previewCanvas is
     * null and the view should not be painted again.
     */
    public void releaseResources(boolean isIgnoreClearBitmap) {
        clearImageView(this.previewImgView);
        clearImageView(this.pointerView);
        if (splashView != null) {
            splashView.release(isIgnoreClearBitmap);
        }
        previewCanvas = null;
        recycleBitmap(this.previewBitmap);
    }

    private void recycleBitmap(Bitmap paramBitmap) {
        // Skips bitmaps already recycled, such as one clearImageView has just freed.
        if ((paramBitmap != null) && (!paramBitmap.isRecycled())) {
            paramBitmap.recycle();
        }
    }

    public void clearImageView(ImageView imageView) {
        if (imageView != null) {
            // Expects the drawable to be a BitmapDrawable or none; the drawable's callback is
            // cleared before its bitmap is recycled and the image removed.
            BitmapDrawable localBitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            if (localBitmapDrawable != null) {
                imageView.setBackgroundResource(0);
                localBitmapDrawable.setCallback(null);
                Bitmap localBitmap = localBitmapDrawable.getBitmap();
                if ((localBitmap != null) && (!localBitmap.isRecycled())) {
                    localBitmap.recycle();
                }
                imageView.setImageBitmap(null);
            }
        }
    }

    public void clearSplashState() {
        if (this.splashView != null) {
            this.splashView.clear();
        }
    }

    public class OnTouchViewListener
            implements SplashView.OnTouchViewListener {

        OnTouchViewListener() {
        }

        @Override
        public void onTouchStopped() {
            SplashContainerView.this.previewShown = false;
            // Dropping the animation undoes any fill-after slide, which is why atTop goes back to
            // true below.
            SplashContainerView.this.previewImgView.clearAnimation();
            SplashContainerView.this.previewImgView.setVisibility(View.INVISIBLE);
            SplashContainerView.this.pointerView.setVisibility(View.INVISIBLE);
            if (!SplashContainerView.this.atTop) {
                SplashContainerView.this.atTop = true;
            }
        }

        @Override
        public void onTouchMoved(PointF pointF) {
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) SplashContainerView.this.pointerView.getLayoutParams();
            // Half-stroke offsets put the pointer's centre on the touch: at x=100 with stroke 30
            // the left margin is 85.
            localLayoutParams.leftMargin = ((int) (pointF.x - SplashContainerView.this.strokeWidth / 2.0F));
            localLayoutParams.topMargin = ((int) (pointF.y - SplashContainerView.this.strokeWidth / 2.0F));
            if (!previewShown) {
                previewShown = true;
                previewImgView.setVisibility(View.VISIBLE);
                pointerView.setVisibility(View.VISIBLE);
            }
            // With a 200px preview the margin is 250px.
            int margin = 50 + ScreenInfoUtil.dpToPx(context, 100.0F);
            // Keep the preview away from the corner the pointer is in
            if (!(pointF.x - strokeWidth / 2.0F > margin) && !(pointF.y + strokeWidth / 2.0F < height - margin)) {
                if (!atTop) {
                    atTop = true;
                    slideUp();
                }
            } else if ((pointF.x - strokeWidth / 2.0F <= margin) && (pointF.y - strokeWidth / 2.0F <= margin) && (atTop)) {
                atTop = false;
                slideDown();
            }
            // Applied after the corner checks so the new margins and any setStrokeWidth size take
            // effect in one layout pass.
            pointerView.setLayoutParams(localLayoutParams);

        }
    }

    public class SplashHideListener implements Animation.AnimationListener {
        SplashHideListener() {
        }

        @Override
        public void onAnimationEnd(Animation paramAnimation) {
            // A drag that ended during the slide leaves the preview hidden; the splash view is
            // redrawn.
            if (!previewShown) {
                previewImgView.setVisibility(View.INVISIBLE);
                splashView.invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation paramAnimation) {

        }

        @Override
        public void onAnimationStart(Animation paramAnimation) {

        }
    }

    public class ContainerHideListener implements Animation.AnimationListener {
        ContainerHideListener() {
        }

        @Override
        public void onAnimationEnd(Animation paramAnimation) {
            // Same check after slideUp, but it redraws the container instead.
            if (!previewShown) {
                previewImgView.setVisibility(View.INVISIBLE);
                invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation paramAnimation) {
        }

        @Override
        public void onAnimationStart(Animation paramAnimation) {
        }
    }
}
