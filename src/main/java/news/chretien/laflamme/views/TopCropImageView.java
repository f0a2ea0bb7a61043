/*
 * Shows a resource bitmap as the view's background, cropped to the view's aspect ratio.
 * setCropImageViewResource decodes the image, picks one uniform scale so the bitmap covers the
 * view, and cuts the matching region from the bitmap's bottom-right corner. The view size used
 * starts as the display width by 120 dp.
 */
package news.chretien.laflamme.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        return changed;
    }

    public void setCropImageViewResource(Activity activity, int resId) {
        Bitmap image = BitmapFactory.decodeResource(getResources(), resId);
        int bitmapWidth = image.getWidth();
        int bitmapHeight = image.getHeight();
        Point size = new Point();
        activity.getWindowManager()
                .getDefaultDisplay().getSize(size);
        float scale = getResources().getDisplayMetrics().density;

        // One-element arrays let the anonymous listener write to these effectively final locals.
        final int[] vwidth = {size.x};
        final int[] vheight = {(int) (120 * scale)};

        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes the listener run only once.
                    TopCropImageView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    vwidth[0] = getWidth() - getPaddingLeft() - getPaddingRight();
                    vheight[0] = getHeight() - getPaddingTop() - getPaddingBottom();
                }
            });
        }

        int viewWidth = vwidth[0];
        int viewHeight = vheight[0];

        float xScale;
        float yScale;
        // Cross-multiplied aspect test: true when the bitmap is relatively wider, so height sets
        // the scale. Example: bitmap 2000x500 and view 400x200 give 400000 > 200000 and scale 0.4.
        if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
            xScale = (float) viewHeight / (float) bitmapHeight;
            yScale = (float) viewHeight / (float) bitmapHeight;
        } else {
            xScale = (float) viewWidth / (float) bitmapWidth;
            yScale = (float) viewWidth / (float) bitmapWidth;
        }

        // Dividing by the scale gives the region in bitmap pixels, here 1000x500.
        float nWidth = viewWidth / xScale;
        float nHeight = viewHeight / yScale;

        // The origin is bitmap size minus region size, here (1000, 0), which keeps the right and
        // bottom edges.
        Bitmap cropImage = Bitmap.createBitmap(image, (int)(bitmapWidth - nWidth), (int)(bitmapHeight - nHeight), (int)nWidth, (int)nHeight);
        setBackground(new BitmapDrawable(getResources(), cropImage));
    }
}
