// Stand-in for the Android Image Cropper library's CropImageView: shows an image, turns, flips and crops it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum Guidelines { ON }

    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private Guidelines guidelines;
    private int aspectX = 1;
    private int aspectY = 1;
    // The shown image is the loaded one flipped, then turned by degrees.
    private int degrees;
    private boolean flipX;
    private boolean flipY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(3);
    }

    /** Decodes the image on AsyncTask's executor, then shows it on the main thread. */
    public void setImageUriAsync(final Uri uri) {
        new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.e("CropImageView", "cannot load " + uri, e);
                    return null;
                }
            }

            protected void onPostExecute(Bitmap result) {
                bitmap = result;
                show();
            }
        }.execute();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int w, int h) {
        aspectX = w;
        aspectY = h;
        invalidate();
    }

    // A mirror turns the other way, so flipping negates the angle to keep the turn on screen.
    public void flipImageHorizontally() {
        flipX = !flipX;
        degrees = -degrees;
        show();
    }

    public void flipImageVertically() {
        flipY = !flipY;
        degrees = -degrees;
        show();
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        show();
    }

    /** The largest centred crop of the shown image at the aspect ratio, or null before loading. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Bitmap shown = shown();
        Rect r = cropRect(shown.getWidth(), shown.getHeight());
        return Bitmap.createBitmap(shown, r.left, r.top, r.width(), r.height());
    }

    private Bitmap shown() {
        Matrix m = new Matrix();
        m.setScale(flipX ? -1 : 1, flipY ? -1 : 1);
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void show() {
        if (bitmap != null) {
            setImageBitmap(shown());
        }
    }

    private Rect cropRect(int w, int h) {
        int cw = w;
        int ch = h;
        if ((long) w * aspectY > (long) h * aspectX) {
            cw = h * aspectX / aspectY;
        } else {
            ch = w * aspectY / aspectX;
        }
        return new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
    }

    /** Frames the crop area over the image, with rule-of-thirds lines when guidelines are on. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        RectF r = new RectF(cropRect(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()));
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, paint);
        for (int i = 1; guidelines == Guidelines.ON && i < 3; i++) {
            float x = r.left + r.width() * i / 3;
            float y = r.top + r.height() * i / 3;
            canvas.drawLine(x, r.top, x, r.bottom, paint);
            canvas.drawLine(r.left, y, r.right, y, paint);
        }
    }

    /** What a crop activity hands back: the saved image's Uri, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
