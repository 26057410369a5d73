package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.photo.custom.CircleSizePaint;
import com.garreza.photo.widgets.canvas.WaterMarkView;
import com.garreza.photo.widgets.textsticker.DecorateView;
import app.font.DecorateAction;
import photo.decor.core.widget.task.AsyncActionTask;
import app.cut.eraser.BlurFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.GlitchFragment;
import photo.editor.core.util.LoadingIndicator;
import photo.editor.core.util.ViewUtils;
import photo.editor.core.view.gesture.RotationGestureDetector;
import photo.editor.core.view.sticker.FrameItemAdapter;
import photo.editor.core.view.sticker.ItemClickListener;
import photo.editor.core.view.sticker.SavedSticker;
import photo.editor.core.view.sticker.StickerData;
import photo.editor.core.view.text.DecorateManager;
import photo.editor.core.view.text.TextDecorateView;
import photo.editor.core.view.text.TextStickerModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * TargetApi only tells lint that API 13 calls are expected here; it adds no runtime check.
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements
        ItemClickListener {

    public Bitmap baseBitmap;
    public ImageButton toolButton;
    public RelativeLayout rootLayout;
    public Matrix imageMatrix;
    public Matrix baseMatrix;
    public Matrix frameMatrix;
    public ImageEditView canvasView;
    public Animation showAnimation;
    public Animation hideAnimation;
    public FrameItemAdapter frameAdapter;
    public Button[] tabButtons;
    public FrameLayout stickerContainer;
    public FrameLayout canvasContainer;
    public EffectFragment effectFragment;
    public GlitchFragment glitchFragment;
    public String imagePath;
    public WaterMarkView waterMarkView;
    public AsyncActionTask actionTask;
    public BlurFragment blurFragment;
    public LoadingIndicator loadingIndicator;
    public int currentTab;
    public TextView titleText;
    public Bitmap maskBitmap;
    public CircleSizePaint circleSizePaint;
    public Bitmap overlayBitmap2;
    public Bitmap originalBitmap;
    public LinearLayout toolbarLayout;
    public int modeSticker = 4;
    public int modeFrame = 5;
    public int modeFilter = 3;
    public d.m.a.c_2 hostActivity = this;
    public Context appContext = this;
    /**
     * Only the values 0 and 2 make drawContent prefer baseBitmap over originalBitmap.
     */
    public int bitmapMode = 2;
    public Matrix touchStartMatrix = new Matrix();
    public Matrix touchMatrix = new Matrix();
    public int viewHeight = 0;
    public int viewWidth = 0;
    /**
     * The value -1 means no frame is chosen. drawContent, saveToFile and renderToBitmap all branch
     * on it.
     */
    public int currentFrameIndex = -1;
    public boolean isEdited = false;

    /**
     * MediaScanner notifies the media gallery to update the content
     * 
     */
    public final class MediaScanClient implements
            MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String type) {
            filePath = file.getAbsolutePath();
            // The connection is asynchronous, so the scan starts only once onMediaScannerConnected
            // is called.
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The connection is released once the scan completes, which gives one connection per
            // saved file.
            scannerConnection.disconnect();
        }
    }

    /**
     * DecorateChildListener listen to the TextSticker touch.
     */
    public class DecorateChildListener implements
            ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUp() {

                @Override
                public void onTouchUp(DecorateAction action) {
                    Matrix transFormMatrix = getTransformMatrix();
                    // On touch up the text action receives the current image transform, which
                    // keeps it aligned with the image.
                    action.applyMatrix(transFormMatrix);
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Canvas view that draws the edited image and renders it, with its
     * stickers, into a Bitmap
     */
    public class ImageEditView extends View {
        
        /**
         * Moves the image while scrolling
         *
         */
        public class PanGestureListener extends
                GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent motionevent) {

                return super.onDoubleTap(motionevent);
            }

            @Override
            public boolean onScroll(MotionEvent motionevent,
                    MotionEvent motionevent1, float distanceX, float distanceY) {
                // GestureDetector reports the distance as previous minus current position, so it
                // is negated to make the image follow the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                // Every change to imageMatrix goes through updateCropRect so the stickers keep
                // following the image.
                updateCropRect();
                invalidate();
                return true;
            }

        }

        /**
         * Rotate the image and show the guide lines when its angle is close
         * to a multiple of 90 degrees
         * 
         */
        public RotationGestureDetector.TouchHandler rotationListener = new RotationGestureDetector.TouchHandler() {

            @Override
            public void onRotation(RotationGestureDetector detector) {
                float currentAngle = detector.getAngle();

                float rotations = getRotation(imageMatrix);
                // When the image already sits exactly on a quarter turn and this event moves less
                // than minScale degrees, the method returns before postRotate and before
                // rotationAngle is updated. The gesture is measured from the same base angle each
                // time, so the image holds the snapped angle until the fingers turn more than 4
                // degrees away from it.
                if (rotations == 0f || rotations == 90f || rotations == 180f
                        || rotations == -180f || rotations == -90f) {
                    float angle = Math.abs(rotationAngle - currentAngle);

                    // minScale is read here as an angle tolerance in degrees, 4 by default.
                    if (angle < ImageEditView.this.minScale) {

                        isDragging = true;
                        return;
                    }
                }

                // The angle after this event would be rotations minus the step (rotationAngle -
                // currentAngle). It is compared against each quarter turn with a tolerance of
                // minScale degrees.
                float angle = Math.abs(
                        rotations - (rotationAngle - currentAngle));
                if (angle < ImageEditView.this.minScale) {

                    isDragging = true;
                }

                angle = Math
                        .abs(90f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.minScale) {

                    isDragging = true;
                }
                angle = Math.abs(
                        180f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.minScale) {

                    isDragging = true;
                }
                angle = Math.abs(
                        -180f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.minScale) {

                    isDragging = true;
                }
                angle = Math
                        .abs(-90f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.minScale) {
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                PointF pointf = getCenterOfImage();

                // Rotating about the mapped image center turns the picture in place instead of
                // around the view origin.
                imageMatrix
                        .postRotate(rotationAngle - currentAngle, pointf.x,
                                pointf.y);
                // Storing the detector angle makes the next event apply only the change since this
                // one.
                rotationAngle = currentAngle;

                invalidate();
            }
        };

        public float offsetX;
        public float offsetY;
        public float drawScale;
        public float fitScale;
        public float maskWidth;
        public float contentHeight;
        public float frameWidth;
        public float frameHeight;
        /**
         * This is passed to ViewUtils.getOutputSize to bound the longest side of the saved bitmap.
         */
        public int maxBitmapSize = 1280;
        // Image bounds mapped by the image matrix
        public RectF cropRect;
        public RectF clipBounds;
        public int activePointerId;
        public Paint bitmapPaint;
        // Paint that draws the image inside the mask
        public Paint maskPaint;
        // Array to save the mask center point coordinates
        public float[] centerPoint;
        // Layer bounds used when drawing the mask
        public RectF maskRect;
        public boolean isEnabled;
        public Paint drawPaint;
        // Array to save the image center point coordinates
        public float[] imageCenterArray;
        // PointF of the image center point
        public PointF centerPoint2;
        public Path cropPath;
        public Path rightGuidePath;

        public boolean isDragging;
        public RectF frameBounds;

        public float rotationAngle;
        public float minScale;
        // Dashed paint for the guide lines
        public Paint guidePaint;

        public RotationGestureDetector imageMatrixRef;
        // Image matrix restored by restoreMatrix()
        public Matrix savedMatrix;
        public ScaleGestureDetector scaleDetector;

        public GestureDetector gestureDetector;
        public float cropWidth = 0;
        public float cropHeight = 0;
        public Path maskPath;
        public Path horizontalGuide;

        public float availableWidth;

        public int blurLevel = 0;
        public int pointerCount = 0;
        public float imageWidth;
        public float imageHeight;

        public ImageEditView(Context context) {
            super(context);
            cropRect = new RectF();

            clipBounds = new RectF();
            activePointerId = -1;
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            // SRC_IN keeps image pixels only where the layer already has mask alpha. The mask must
            // therefore be drawn before the image inside the same layer, or nothing shows.
            maskPaint
                    .setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            centerPoint = new float[2];

            maskRect = new RectF();
            isEnabled = true;

            drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            imageCenterArray = new float[2];

            centerPoint2 = new PointF();

            cropPath = new Path();

            rightGuidePath = new Path();

            isDragging = false;

            frameBounds = new RectF();
            rotationAngle = 0;
            minScale = 4.0F;

            guidePaint = new Paint();

            savedMatrix = new Matrix();
            maskPath = new Path();
            horizontalGuide = new Path();
            availableWidth = viewWidth;

            updateViewSize();

            layoutImage();

            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleListener());
            gestureDetector = new GestureDetector(context,
                    new PanGestureListener());

            // originalBitmap must be set before this view is constructed; it is dereferenced here.
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();
            imageMatrixRef = new RotationGestureDetector(rotationListener);
            frameBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            // The dashed Paint to draw the guide lines
            float lineWidth = viewWidth / 40.0F;
            lineWidth = lineWidth > 0 ? lineWidth : 5;
            // The stroke width is one sixth of the dash length.
            float intervals = lineWidth / 6;
            intervals = intervals > 0 ? intervals : 5;
            guidePaint.setStrokeWidth(intervals);
            guidePaint.setPathEffect(new DashPathEffect(new float[] {
                lineWidth, lineWidth
            }, 0f));
            guidePaint.setStyle(android.graphics.Paint.Style.STROKE);
            updateGuides();
        }

        /**
         * cropRect ends up in view coordinates, while clipBounds stays in bitmap pixels.
         */
        public final void updateCropRect() {
            // Map the image bounds by the image matrix
            cropRect.set(0.0F, 0.0F, originalBitmap.getWidth(),
                    originalBitmap.getHeight());
            imageMatrix.mapRect(cropRect);
            clipBounds.set(0.0F, 0.0F, originalBitmap.getWidth(),
                    originalBitmap.getHeight());
            // refresh the stickers with the transform of the image
            applyMatrixToStickers(getTransformMatrix());
        }

        /**
         * Draw the image, masked by the selected frame if there is one
         * 
         * @param canvas To be drawn
         */
        public final void drawContent(Canvas canvas) {

            // Draw the bitmap when used the static frames
            if (currentFrameIndex != -1) {
                // Draw the image into the mask with the SRC_IN Xfermode
                maskRect.set(0.0F, 0.0F, viewWidth, viewHeight);

                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The offscreen layer limits SRC_IN to the mask alone, so it ignores what is
                    // already on the canvas. restoreToCount then composites the masked result
                    // back.
                    int saved = canvas.saveLayer(maskRect, null,
                            Canvas.ALL_SAVE_FLAG);
                    // Draw the mask
                    canvas.drawBitmap(maskBitmap, frameMatrix, drawPaint);

                    // Draw the image
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        // baseBitmap replaces originalBitmap only when it exists, is not recycled
                        // and bitmapMode is 0 or 2. bitmapMode defaults to 2.
                        canvas
                                .drawBitmap(
                                        baseBitmap != null
                                                && !baseBitmap.isRecycled()
                                                && (bitmapMode == 0 || bitmapMode == 2) ? baseBitmap
                                                : originalBitmap, imageMatrix,
                                        maskPaint);
                    }
                    canvas.restoreToCount(saved);
                }
                // The overlay is drawn after the layer is restored, on top of the masked image and
                // outside the SRC_IN effect.
                if (overlayBitmap2 != null && !overlayBitmap2.isRecycled()) {
                    canvas.drawBitmap(overlayBitmap2, baseMatrix, bitmapPaint);
                }
            } else {
                // No static frame, only draw the image
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    canvas
                            .drawBitmap(
                                    baseBitmap != null
                                            && !baseBitmap.isRecycled()
                                            && (bitmapMode == 0 || bitmapMode == 2) ? baseBitmap
                                            : originalBitmap, imageMatrix,
                                    bitmapPaint);
                }
            }
            // The guide paths are held in image coordinates and transformed by imageMatrix on each
            // draw, so they turn with the image. cropPath and rightGuidePath are reused as
            // targets.
            if (isDragging) {
                maskPath.transform(imageMatrix, cropPath);
                horizontalGuide.transform(imageMatrix, rightGuidePath);
                canvas.drawPath(cropPath, guidePaint);
                canvas.drawPath(rightGuidePath, guidePaint);
            }
        }

        public PointF getCenterOfImage() {
            // The returned PointF is a shared field that the next call overwrites, so callers must
            // copy it if they keep it.
            if (centerPoint2 == null) {
                centerPoint2 = new PointF();
            }
            if (imageCenterArray == null) {
                imageCenterArray = new float[2];
            }
            imageCenterArray[0] = imageWidth / 2.0F;
            imageCenterArray[1] = imageHeight / 2.0F;
            imageMatrix.mapPoints(imageCenterArray);
            centerPoint2.set(imageCenterArray[0], imageCenterArray[1]);
            return centerPoint2;
        }

        /**
         * Get the center point of the mask image
         * 
         * @return the center point mapped by the frame matrix
         */
        public float[] getCenterOfMask() {
            // maskBitmap must not be null here. The returned array is shared and overwritten on
            // each call.
            centerPoint[0] = maskBitmap.getWidth() / 2.0F;
            centerPoint[1] = maskBitmap.getHeight() / 2.0F;
            frameMatrix.mapPoints(centerPoint);
            return centerPoint;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getRotation(Matrix matrix) {
            float values[] = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float skewX = values[Matrix.MSKEW_X];
            // atan2 gives radians and the factor converts them to degrees, which are rounded to
            // whole degrees. Because of this rounding, the exact equality tests against 0, 90,
            // 180, -90 and -180 in the rotation listener can match. For example, scaleX 1 and
            // skewX 1 give 0.785 rad, which returns 45.
            return Math.round(Math.atan2(skewX, scaleX) * 57.295779513082323D);
        }

        /**
         * Whether the bitmap, scaled to the available width, fits in the
         * content height
         * 
         * @param bitmap for test
         * @return true if the scaled bitmap height is no more than the content height
         */
        public boolean isWideImage(Bitmap bitmap) {
            // Worked example: availableWidth 1080 and a 2000x1000 bitmap give a rate of 0.54 and a
            // height of 540. That fits a contentHeight of 1500, so the result is true.
            float heightRate = availableWidth / bitmap.getWidth();

            return contentHeight >= bitmap.getHeight() * heightRate;
        }

        public void restoreMatrix() {
            imageMatrix.set(savedMatrix);
            updateCropRect();
            invalidate();
        }

        /**
         * Bitmap.createBitmap with filtering on returns a new bitmap of originalBitmap transformed
         * by the matrix; originalBitmap itself is left in place.
         */
        public void renderTransformed(Matrix matrix) {
            Bitmap bitmap1 = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(),
                    matrix, true);
            setPreviewBitmap(FrameEditorActivity.this, bitmap1);
        }

        /**
         * Save the rendered Bitmap to the external storage and return its path
         */
        public final String saveToFile() {

            // The largest side of the output Bitmap
            int saveWidth = ViewUtils.getOutputSize(
                    appContext, maxBitmapSize);

            float scaleRate = 0;
            float offsetx = 0;
            float offsety = 0;
            float scaledWidth = 0;
            float scaledHeight = 0;
            Bitmap finalBitmap;
            Canvas canvas;
            Matrix matrix;

            // Draw the image alone if no frame is chosen
            if (currentFrameIndex == -1) {

                float scaledWidthTemp = originalBitmap.getWidth();
                float scaledHeightTemp = originalBitmap.getHeight();

                // The most appropriate scale rate is the width scaleRate or the
                // height
                float finalScaleRate = 0f;
                // With no frame, a tall image is fitted to contentHeight and centered
                // horizontally. A wide image is fitted to availableWidth, and offsetx is derived
                // from frameWidth.
                if (!isWideImage(originalBitmap)) {
                    finalScaleRate = contentHeight
                            / originalBitmap.getHeight();
                    offsetx = viewWidth / 2.0F
                            - originalBitmap.getWidth() * finalScaleRate / 2.0F;

                } else {
                    finalScaleRate = availableWidth
                            / originalBitmap.getWidth();

                    offsetx = (int) ((viewWidth - frameWidth) / 2.0F);

                }
                offsety = (viewHeight +  getCurrentScale(FrameEditorActivity.this)) / 2.0F
                        - originalBitmap.getHeight()
                                * finalScaleRate / 2.0F;
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                scaledWidth = (int) (scaledWidthTemp * finalScaleRate);
                scaledHeight = (int) (scaledHeightTemp * finalScaleRate);
                // The longer displayed side is scaled to saveWidth. For example, a 1000x750
                // display with a saveWidth of 2000 gives scaleRate 2 and a 2000x1500 output.
                scaleRate = saveWidth
                        / (float) Math.max(scaledHeight, scaledWidth);
                int newSmallerWidth = (int) (scaledWidth * scaleRate);
                int newSmallerHeight = (int) (scaledHeight * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth : (int) scaledWidth,
                        newSmallerHeight > 0 ? newSmallerHeight
                                : (int) scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            } else {
                // Use the size of the frame overlay
                offsetx = offsetX;
                offsety = offsetY;
                scaledWidth = overlayBitmap2.getWidth();
                scaledHeight = overlayBitmap2.getHeight();

                float finalScaleRate = 0;
                // With a frame, the overlay either fits inside frameWidth x frameHeight or uses
                // fitScale. For example, a 1000x1000 overlay in a 900x1200 frame gets min(0.9,
                // 1.2) = 0.9, which is 900x900.
                if (isWideImage(overlayBitmap2)) {

                    finalScaleRate = Math.min(frameWidth / scaledWidth,
                            frameHeight / scaledHeight);
                } else {
                    finalScaleRate = fitScale;
                }
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                int showW = (int) (scaledWidth * finalScaleRate);
                int showH = (int) (scaledHeight * finalScaleRate);
                scaleRate = saveWidth
                        / (float) Math.max(showH, showW);
                int newSmallerWidth = (int) (showW * scaleRate);
                int newSmallerHeight = (int) (showH * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth : showW,
                        newSmallerHeight > 0 ? newSmallerHeight : showH,
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            }
            // Translate comes first, then scale. The offsets are in view pixels and must be
            // removed before scaling. For example, with offsetx 90 and scaleRate 2, view x 90 maps
            // to output x 0 and view x 590 maps to 1000.
            matrix.reset();
            // Map the crop image RectF to the final Bitmap's location
            matrix.postTranslate(-offsetx, -offsety);

            matrix.postScale(scaleRate, scaleRate);
            canvas.setMatrix(matrix);
            // The on-screen drawing is reused so the saved image matches the view. The guide lines
            // are also drawn if isDragging is true at that moment.
            drawContent(canvas);
            canvas.save();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix matrix2 = new Matrix();
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof SavedSticker) {
                    SavedSticker savedSticker = (SavedSticker) childView;
                    StickerData stickerData = savedSticker
                            .getStickerData();
                    matrix2.set(stickerData.getCanvasMatrix());
                    matrix2.postTranslate(-offsetx, -offsety);

                    matrix2.postScale(scaleRate, scaleRate);
                    // setMatrix replaces the matrix rather than concatenating. Each sticker
                    // therefore gets its own canvas matrix followed by the same offset and scale
                    // as the image.
                    canvas.setMatrix(matrix2);

                    Bitmap stickerBitmap = savedSticker
                            .getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, stickerData.left,
                                stickerData.top, savedSticker.stickerPaint);
                    }
                } else if (childView instanceof TextDecorateView) {
                    
                    TextStickerModel textData = ((TextDecorateView) childView)
                            .getTextData();
                    // A frozen text keeps the fresh identity matrix, so only the offset and scale
                    // apply to it.
                    if (!textData.isFrozen()) {
                        matrix2.set(textData.getCanvasMatrix());
                    }
                    matrix2.postTranslate(-offsetx, -offsety);
                    matrix2.postScale(scaleRate, scaleRate);
                    canvas.setMatrix(matrix2);
                    DecorateManager.drawText(
                            canvas, textData, viewWidth);
                }
            }
            // restore brings back the base offset-and-scale matrix that was set before save(). The
            // watermark position is therefore given in view pixels like everything else.
            canvas.restore();
            if(getWaterMarkView(FrameEditorActivity.this) != null && !getWaterMarkView(FrameEditorActivity.this).isWaterMarkRemoved()) {
                canvas.drawText(getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }

            // Save as PNG if a paint is translucent, else as JPEG
            int suppertAlpha = 0;
            // PNG is used only when one of the paints is translucent. JPEG at quality 90 would
            // drop the alpha channel.
            if (canvasView.bitmapPaint.getAlpha() < 255
                    || canvasView.drawPaint.getAlpha() < 255) {
                suppertAlpha = 1;
            }
            // The file name is the current time in milliseconds, so two saves within the same
            // millisecond write to the same path.
            String path = Environment.getExternalStorageDirectory().toString()
                    + getString(beautyrooom.filtersforselfie.sweet.face.camera.R.string.directory)
                    + String.valueOf(System.currentTimeMillis())
                    + (suppertAlpha != 0 ? ".png" : ".jpg");
            File path2 = new File(path);
            // This creates the output directory if it is missing; the result of mkdirs is not
            // checked.
            path2.getParentFile().mkdirs();
            // On a write failure the stack trace is printed and the path is still returned. The
            // return value does not show whether the file was written.
            try {
                OutputStream outputstream = new FileOutputStream(path);
                if (suppertAlpha != 0) {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
                } else {
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputstream);
                }
                outputstream.flush();
                outputstream.close();
            } catch (FileNotFoundException notfoundexception) {
                notfoundexception.printStackTrace();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            // The bitmap is recycled once it is written, so only the path outlives this call.
            finalBitmap.recycle();
            return path;
        }

        /**
         * Render the image and its stickers into a new Bitmap
         * 
         * @return The rendered Bitmap
         */
        public Bitmap renderToBitmap() {

            // The largest side of the output Bitmap
            int saveWidth = ViewUtils.getOutputSize(
                    appContext, maxBitmapSize);
            float scaleRate = 0;
            float offsetx = 0;
            float offsety = 0;
            float scaledWidth = 0;
            float scaledHeight = 0;
            Bitmap finalBitmap;
            Canvas canvas;
            Matrix matrix;

            // Draw the image alone if no frame is chosen
            if (currentFrameIndex == -1) {
                float scaledWidthTemp = originalBitmap.getWidth();
                float scaledHeightTemp = originalBitmap.getHeight();
                float finalScaleRate = 0f;
                if (!isWideImage(originalBitmap)) {
                    finalScaleRate = contentHeight
                            / originalBitmap.getHeight();
                    offsetx = viewWidth / 2.0F
                            - originalBitmap.getWidth() * finalScaleRate / 2.0F;

                } else {
                    finalScaleRate = availableWidth
                            / originalBitmap.getWidth();

                    offsetx = (int) ((viewWidth - frameWidth) / 2.0F);

                }
                offsety = (viewHeight + getCurrentScale(FrameEditorActivity.this)) / 2.0F
                        - originalBitmap.getHeight()
                                * finalScaleRate / 2.0F;
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                scaledWidth = (int) (scaledWidthTemp * finalScaleRate);
                scaledHeight = (int) (scaledHeightTemp * finalScaleRate);
                scaleRate = saveWidth
                        / (float) Math.max(scaledHeight, scaledWidth);
                int newSmallerWidth = (int) (scaledWidth * scaleRate);
                int newSmallerHeight = (int) (scaledHeight * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth
                                : (int) scaledWidth,
                        newSmallerHeight > 0 ? newSmallerHeight
                                : (int) scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            } else {
                // Use the size of the frame overlay
                offsetx = offsetX;
                offsety = offsetY;
                scaledWidth = overlayBitmap2.getWidth();
                scaledHeight = overlayBitmap2.getHeight();
                // The most appropriate scale rate is the width scaleRate or the
                // height scaleRate
                float finalScaleRate = 0;
                if (isWideImage(overlayBitmap2)) {

                    finalScaleRate = Math.min(frameWidth / scaledWidth,
                            frameHeight / scaledHeight);
                } else {
                    finalScaleRate = fitScale;
                }
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                int showW = (int) (scaledWidth * finalScaleRate);
                int showH = (int) (scaledHeight * finalScaleRate);
                scaleRate = saveWidth
                        / (float) Math.max(showH, showW);
                int newSmallerWidth = (int) (showW * scaleRate);
                int newSmallerHeight = (int) (showH * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth : showW,
                        newSmallerHeight > 0 ? newSmallerHeight : showH,
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            }
            matrix.reset();
            // Map the crop image RectF to the final Bitmap's location
            matrix.postTranslate(-offsetx, -offsety);

            matrix.postScale(scaleRate, scaleRate);
            canvas.setMatrix(matrix);
            drawContent(canvas);
            canvas.save();
            // Only SavedSticker children are drawn here; text stickers and the watermark are not
            // part of this bitmap.
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof SavedSticker) {
                    Matrix matrix2 = new Matrix();
                    SavedSticker savedSticker = (SavedSticker) childView;
                    StickerData stickerData = savedSticker
                            .getStickerData();
                    matrix2.set(stickerData.getCanvasMatrix());
                    matrix2.postTranslate(-offsetx, -offsety);

                    matrix2.postScale(scaleRate, scaleRate);
                    canvas.setMatrix(matrix2);

                    Bitmap stickerBitmap = savedSticker
                            .getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, stickerData.left,
                                stickerData.top, savedSticker.stickerPaint);
                    }
                }
            }
            canvas.restore();

            // The caller owns the returned bitmap; it is not recycled here.
            return finalBitmap;
        }

    }

}
