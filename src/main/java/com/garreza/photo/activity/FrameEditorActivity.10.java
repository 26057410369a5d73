package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ViewFlipper;

import com.garreza.photo.custom.CircleSizePaint;
import com.garreza.photo.widgets.canvas.WaterMarkView;
import com.garreza.photo.widgets.textsticker.DecorateView;
import app.beauty.editor.controller.CanvasController;
import app.cut.eraser.CutStubFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.FrameImageFragment;
import app.cut.eraser.GlitchFragment;
import app.beauty.editor.util.LoadingIndicator;
import app.beauty.editor.view.frame.FrameItemAdapter;
import app.beauty.editor.view.frame.ItemClickListener;
import app.beauty.editor.view.touch.TouchHandler;
import app.font.DecorateAction;
import app.sticker.lib.decor.item.state.DecorateItem;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import java.io.File;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements
        ItemClickListener {
    public Context appContext = this;
    public static final int[] SIZE_PRESETS;
    public static final int[] SPACING_PRESETS;

    public float reservedHeight;
    public int cropMaxHeight = 4,
            cropMaxWidth = 5,
            cropDefaultScale = 3;
    public boolean hasPendingChanges;
    public ViewFlipper flipper;
    public WaterMarkView waterMarkView;
    public LoadingIndicator loadingIndicator;
    public FrameLayout stickerContainer;
    public ImageEditView canvasView;
    public RelativeLayout canvasContainer;
    public GlitchFragment adjustManager;
    public FilterFragment brushController;
    public FrameImageFragment frameImageFragment;
    public CutStubFragment cutStubFragment;
    public CanvasController canvasController, eraserFragment;
    public Animation slideInAnimation, slideOutAnimation, fadeInAnimation, fadeOutAnimation;
    public LinearLayout filterPanel, toolRow;
    public FrameLayout bottomContainer;
    public Button[] toolButtons;
    public ImageButton eraserButton, eraserBackButton;
    public FrameItemAdapter frameAdapter;
    public int bitmapMode = 2;
    public Bitmap baseBitmap, originalBitmap;
    public Matrix imageMatrix, baseMatrix, frameMatrix, endMatrix = new Matrix();
    public CircleSizePaint circlePaint;

    public boolean hasChanges = false;
    public int viewHeight = 0, viewWidth = 0;
    /**
     * -1 means no frame is chosen; layout and touch handling branch on it.
     */
    public int currentFrameIndex = -1;
    public int selectedIndex = -1;
    public int editMode;
    public Bitmap overlayBitmap;
    public Bitmap maskBitmap;

    /**
     * Draws the photo and handles pan, pinch and frame dragging. Its transform is passed on to the
     * stickers after each change.
     */
    public class ImageEditView extends View {

        public int maxPixels = 1280;

        public int blurLevel = 0;
        public int rotationDegrees = 0;

        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public Path touchPath = new Path();
        public Paint guidePaint = new Paint();
        public RectF frameBounds = new RectF();
        public RectF sourceRect = new RectF();
        public RectF targetRect = new RectF();
        public PointF imageCenter = new PointF();

        /**
         * Stores a new DecorateItem built from the argument, not the argument itself.
         */
        public void setFrameCopy(DecorateItem copy) {
            FrameEditorActivity.setEraserState(FrameEditorActivity.this, new DecorateItem(copy));
        }

        /**
         * Negative levels count as 0. The blur is rebuilt only when the level changes, and always
         * from originalBitmap, so levels don't stack.
         */
        public void setBlurBitmap(int blurLevel) {
            if (blurLevel < 0) {
                blurLevel = 0;
            }
            if (this.blurLevel != blurLevel) {

                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = originalBitmap.getWidth();
                blurFactor.height = originalBitmap.getHeight();
                blurFactor.radius = blurLevel;
                baseBitmap = Blur.of(appContext, originalBitmap,
                        blurFactor);
                this.blurLevel = blurLevel;

                // postInvalidate lets this be called off the UI thread.
                postInvalidate();
            }
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            FrameEditorActivity.getBrushController(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
            FrameEditorActivity.getBrushController(FrameEditorActivity.this).startPreviewTask();
            // Sizes are stored before setScaleMatrix(0), whose layout rebuilds the guides from
            // them.
            bitmapHeight = originalBitmap.getHeight();
            bitmapWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            FrameEditorActivity.getBrushController(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
            FrameEditorActivity.getBrushController(FrameEditorActivity.this).startPreviewTask();
            bitmapHeight = originalBitmap.getHeight();
            bitmapWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }


        public void setBlurEraserBitmap(Bitmap bitmap) {
            // Any earlier blurred copy is dropped, and no preview task is started here, unlike the
            // other setters.
            baseBitmap = null;
            originalBitmap = bitmap;
            FrameEditorActivity.getBrushController(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
            bitmapHeight = originalBitmap.getHeight();
            bitmapWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        public class PanGestureListener extends GestureDetector.SimpleOnGestureListener {

            public PanGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // GestureDetector reports the previous position minus the current one, so the sign
                // is flipped to move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                ImageEditView.updateEditState(ImageEditView.this);
                ImageEditView.this.invalidate();
                return true;
            }

        }

        public float viewportWidth, viewportHeight, fitScale, offsetX, offsetY, maxSize;
        public float availableHeight, imageScale, imageLeft, imageTop;

        // 0 lays the image out again, 1 fits it into the frame, 2 and 3 rotate, 4 and 5 flip
        public void setScaleMatrix(int mode) {
            // The centre is taken before any mode changes the matrix.
            getCenterOfImage();

            Matrix matrix = new Matrix();
            if (mode == 0) {
                if (FrameEditorActivity.getTextSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTextSticker(FrameEditorActivity.this).rotate(-rotationDegrees);
                }
                layoutImage();
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).refresh();
            } else if (mode == 1) {
                // Mode 1 needs maskBitmap to be set.
                fitMatrixToView(imageMatrix, maskBitmap.getWidth(), maskBitmap.getHeight());
            } else if (mode == 3) {
                // rotationDegrees gathers ±90 per turn. Mode 0 rotates the text sticker by its
                // negative, and layoutImage sets it back to 0. Example: two mode 2 turns give 180,
                // then mode 0 calls rotate(-180).
                rotationDegrees -= 90;
                // Rotations and flips pivot on the bitmap's centre in bitmap coordinates.
                matrix.postRotate(-90.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);

                if (FrameEditorActivity.getTextSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTextSticker(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (mode == 2) {
                rotationDegrees += 90;
                matrix.postRotate(90.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);

                if (FrameEditorActivity.getTextSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTextSticker(FrameEditorActivity.this).rotate(-90.0F);
                }
            } else if (mode == 4) {
                matrix.postScale(-1.0F, 1.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);
                if (FrameEditorActivity.getTextSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTextSticker(FrameEditorActivity.this).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);
                if (FrameEditorActivity.getTextSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTextSticker(FrameEditorActivity.this).flip();
                }
            }
            // Every mode ends by handing the current transform to the stickers and redrawing.
            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();

        }


        public float bitmapWidth, bitmapHeight;
        public void cropBitmap(int startX, int startY, int endX, int endY) {
            Bitmap source = originalBitmap;
            // The crop end is clamped to the bitmap, but the start is not; a zero or negative
            // width or height leaves everything as it was. Example: bitmapWidth 800, startX 100,
            // endX 900 gives endX 800 and width 700.
            endX = (int) (endX > bitmapWidth ? bitmapWidth : endX);
            endY = (int) (endY > bitmapHeight ? bitmapHeight : endY);
            int width = endX - startX;
            if (width > 0) {
                int height = endY - startY;
                if (height > 0) {

                    originalBitmap = Bitmap.createBitmap(source, startX, startY, width, height);
                    // After a crop both fields point to the same bitmap.
                    baseBitmap = originalBitmap;

                    FrameEditorActivity.getBrushController(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
                    // Eraser params are applied only when the state carries an offset. The filter
                    // at the selected position is applied every time.
                    if (FrameEditorActivity.getEraserState(FrameEditorActivity.this).offsetX != 0
                            || FrameEditorActivity.getEraserState(FrameEditorActivity.this).offsetY != 0) {
                        FrameEditorActivity.getBrushController(FrameEditorActivity.this)
                                .applyParams(FrameEditorActivity.getEraserState(FrameEditorActivity.this));
                    }
                    FrameEditorActivity.getBrushController(FrameEditorActivity.this)
                            .applyFilterAt(FrameEditorActivity.getSelectedPosition(FrameEditorActivity.this),
                                    FrameEditorActivity.getEraserState(FrameEditorActivity.this));
                    canvasView.bitmapPaint.setAlpha(FrameEditorActivity.getAlpha(FrameEditorActivity.this));
                    // createBitmap can hand back the source itself when the region covers it
                    // whole, so recycle only a new copy, or the bitmap on screen would be freed.
                    if (source != originalBitmap) {
                        source.recycle();
                    }
                    // The new size must be stored before updateGuides and setScaleMatrix(0),
                    // because both read bitmapWidth and bitmapHeight.
                    bitmapHeight = originalBitmap.getHeight();
                    bitmapWidth = originalBitmap.getWidth();
                    frameBounds.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
                    updateViewSize();
                    updateGuides();
                    setScaleMatrix(0);
                }
            }
        }

        public float[] centerPoint = new float[2];

        public RectF imageRect = new RectF();

        public RectF maskRect = new RectF();

        // Fits the photo (and the frame mask, if one is chosen) into the free area of the screen
        public void layoutImage() {
            if (originalBitmap != null) {
                updateViewSize();
                rotationDegrees = 0;
                maxSize = viewWidth;

                float frameWidth;
                Bitmap frameSource;
                if (maskBitmap == null) {
                    frameWidth = originalBitmap.getWidth();
                    frameSource = originalBitmap;
                } else {
                    frameWidth = maskBitmap.getWidth();
                    frameSource = maskBitmap;
                }
                float frameHeight = frameSource.getHeight();
                float sourceWidth = originalBitmap.getWidth();
                float sourceHeight = originalBitmap.getHeight();
                // Taking the larger ratio makes the photo cover the whole frame, and the overflow
                // is cut off. Example: frame 600x600 and photo 1200x800 give max(0.5, 0.75) =
                // 0.75, so the photo becomes 900x600, and coverOffsetX below is -(900 - 600) / 2 =
                // -150.
                float coverScale = Math.max(frameWidth / sourceWidth, frameHeight / sourceHeight);

                // A footer height of 0 falls back to the header_height dimension.
                float bottomSpace = FrameEditorActivity.getFooterHeight(FrameEditorActivity.this) == 0
                        ? getResources()
                        .getDimension(beautyrooom.filtersforselfie.sweet.face.camera.R.dimen.header_height)
                        : FrameEditorActivity.getFooterHeight(FrameEditorActivity.this);
                // Free height is the view height minus padding, top offset, header and bottom
                // space.
                availableHeight = viewHeight - getResources()
                        .getDimension(beautyrooom.filtersforselfie.sweet.face.camera.R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getTopOffset(FrameEditorActivity.this) - getResources()
                        .getDimension(beautyrooom.filtersforselfie.sweet.face.camera.R.dimen.header_height) - bottomSpace;

                boolean widerSide;
                int originalSize;
                Bitmap bitmap1;
                if (overlayBitmap == null) {
                    widerSide = isWideImage(originalBitmap);
                    originalSize = originalBitmap.getWidth();
                    bitmap1 = originalBitmap;
                } else {
                    widerSide = isWideImage(overlayBitmap);
                    originalSize = overlayBitmap.getWidth();
                    bitmap1 = overlayBitmap;
                }
                int sizeReduction = bitmap1.getHeight();

                // A wide image is limited by the view width and a tall one by availableHeight,
                // then centred. Example: view 1080 wide, availableHeight 1500, photo 1000x2000 is
                // tall, so fitScale is 0.75, the width is 750 and offsetX is 540 - 375 = 165.
                if (widerSide) {
                    fitScale = maxSize / originalSize;
                    // updateViewSize sets viewportWidth to viewWidth, so this offset is 0 after a
                    // layout.
                    offsetX = (int) ((viewWidth - viewportWidth) / 2.0F);
                } else {
                    fitScale = availableHeight / sizeReduction;
                    offsetX = viewWidth / 2.0F - originalSize * fitScale / 2.0F;
                }
                // Vertical centring is on (viewHeight + top offset) / 2, not on the view centre.
                offsetY = (viewHeight + FrameEditorActivity.getTopOffset(FrameEditorActivity.this)) / 2.0F
                        - sizeReduction * fitScale / 2.0F;

                // With no frame (index -1) the photo is fitted like the frame would be. With a
                // frame, imageMatrix gets coverScale now and fitScale further down, so its total
                // scale is coverScale * fitScale.
                if (currentFrameIndex == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    if (isWideImage(originalBitmap)) {
                        imageScale = maxSize / originalBitmap.getWidth();
                        imageLeft = (int) ((viewWidth - viewportWidth) / 2.0F);
                    } else {
                        imageScale = availableHeight / originalBitmap.getHeight();
                        imageLeft = viewWidth / 2.0F - originalBitmap.getWidth()
                                * imageScale / 2.0F;
                    }
                    imageTop = (viewHeight + FrameEditorActivity.getTopOffset(FrameEditorActivity.this)) / 2.0F
                            - originalBitmap.getHeight() * imageScale / 2.0F;
                    imageMatrix.postScale(imageScale, imageScale);
                    imageMatrix.postTranslate(imageLeft, imageTop);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageScale = fitScale;
                    imageMatrix.reset();
                    imageMatrix.postScale(coverScale, coverScale);
                }
                // centre the covering photo inside the frame
                float coverOffsetX = -(sourceWidth * coverScale - frameWidth) / 2.0F;
                float coverOffsetY = -(coverScale * sourceHeight - frameHeight) / 2.0F;
                // New instances are built on each layout, so anyone holding an earlier matrix
                // keeps its old values.
                baseMatrix = new Matrix();
                baseMatrix.reset();
                baseMatrix.postScale(fitScale, fitScale);
                baseMatrix.postTranslate(offsetX, offsetY);
                frameMatrix = new Matrix();
                frameMatrix.reset();
                frameMatrix.postScale(fitScale, fitScale);
                if (currentFrameIndex != -1) {
                    imageMatrix.postScale(fitScale, fitScale);
                }
                frameMatrix.postTranslate(offsetX, offsetY);
                if (currentFrameIndex != -1) {
                    imageMatrix.postTranslate(offsetX + coverOffsetX, offsetY + coverOffsetY);
                    // imageRect is the frame's on-screen bounds, used by the ACTION_DOWN hit test.
                    // This branch needs maskBitmap whenever a frame index is set.
                    imageRect.set(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight());
                    frameMatrix.mapRect(imageRect);
                }
                applyMatrixToStickers(getTransformMatrix());
            }
        }



        public boolean outsideFrame = true;

        public int activePointerId = -1;

        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public TouchHandler touchHandler;

        public float focusX = 0.0F, focusY = 0.0F;
        public float zoomLimit = 4.0F;

        public class ScaleListener extends
                ScaleGestureDetector.SimpleOnScaleGestureListener {

            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // With the frame visible and the filter on, scaling pivots on the two-finger
                // midpoint kept by onTouchEvent. Otherwise it pivots on the mask centre, with the
                // factor held to 0.1..5. Example: 6.0 becomes 5.0.
                if (FrameEditorActivity.isFrameVisible(FrameEditorActivity.this)
                        && FrameEditorActivity.isFilterEnabled(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scaleFactor, scaleFactor,
                            ImageEditView.getFocusX(ImageEditView.this), ImageEditView.getFocusY(ImageEditView.this));
                } else {
                    if (detector.isInProgress()) {
                        float[] center = getCenterOfMask();
                        float clamp = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                        imageMatrix.postScale(clamp, clamp, center[0], center[1]);
                    } else {
                        float[] center = getCenterOfMask();
                        float clamp = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                        imageMatrix.postScale(clamp, clamp, center[0], center[1]);
                    }
                }

                ImageEditView.updateEditState(ImageEditView.this);
                invalidate();
                return true;
            }


        }

        public float lastTouchX, lastTouchY;

        public float rotationAngle = 0.0F;
        public boolean isDragging = false;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before the mode branch, so pinch and scroll work in
            // either mode.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (FrameEditorActivity.isFrameVisible(FrameEditorActivity.this)
                    && FrameEditorActivity.isFilterEnabled(FrameEditorActivity.this)) {
                // The focus point only moves while exactly two pointers are down.
                if (event.getPointerCount() == 2) {
                    focusX = (event.getX(0) + event.getX(1)) / 2.0F;
                    focusY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            } else {
                touchHandler.handle(event);
                int action = event.getAction();
                // With no frame, returning false on ACTION_DOWN stops the rest of that gesture
                // from reaching this view, after touchHandler has already seen the event.
                if (currentFrameIndex == -1) {
                    return false;
                }

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        final float x = event.getX();
                        final float y = event.getY();
                        lastTouchX = x;
                        lastTouchY = y;
                        activePointerId = event.getPointerId(0);

                        // dragging only starts on the frame itself
                        if (x >= imageRect.left && x <= imageRect.right
                                && y >= imageRect.top && y <= imageRect.bottom) {
                            outsideFrame = false;
                        } else {
                            outsideFrame = true;
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A drag that began outside the frame is ignored for all of its moves.
                        if (outsideFrame) {
                            return false;
                        }
                        // The index is looked up by id on every move, because pointer indices
                        // shift as other fingers go down or up.
                        final int pointerIndex = event
                                .findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);
                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;

                        imageMatrix.postTranslate(dx, dy);
                        updateCropRect();
                        lastTouchX = x;
                        lastTouchY = y;
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        rotationAngle = 0.0F;
                        isDragging = false;

                        // hand the drag over to the pointer that is still down
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == activePointerId) {
                            // Only two pointers are expected, so the other finger is index 0 or 1.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchX = event.getX(newPointerIndex);
                            lastTouchY = event.getY(newPointerIndex);
                            activePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        activePointerId = -1;
                        isDragging = false;

                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        activePointerId = -1;
                        isDragging = false;

                        break;
                    }
                }
            }

            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();
            return true;
        }

        public void fitMatrixToView(Matrix matrix, float width, float height) {
            matrix.reset();
            // Cover fit: the larger ratio fills the viewport, and the result is centred and then
            // shifted by offsetX/offsetY. Example: viewport 1080x1500 and mask 600x600 give
            // max(1.8, 2.5) = 2.5, so the mask is 1500x1500 and posX is offsetX - 210.
            float matchScale = Math.max(viewportWidth / width, viewportHeight / height);
            float posX = offsetX + (viewportWidth - width * matchScale) / 2.0f;
            float posY = offsetY + (viewportHeight - height * matchScale) / 2.0f;
            matrix.postScale(matchScale, matchScale);
            matrix.postTranslate(posX, posY);
        }

        public void updateViewSize() {
            viewportWidth = viewWidth;
            // reservedHeight is kept out of the viewport height.
            viewportHeight = viewHeight - reservedHeight;
            updateGuides();
        }

        public final void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            // Guides are the bitmap's centre lines, reaching a fifth past each edge. Example: a
            // 1000x500 bitmap gets a vertical line at x = 500 from y = -100 to 600.
            verticalGuide.moveTo(bitmapWidth / 2.0F, -bitmapHeight / 5.0F);
            verticalGuide.lineTo(bitmapWidth / 2.0F, bitmapHeight * 6.0F / 5.0F);
            horizontalGuide.moveTo(-bitmapWidth / 5.0F, bitmapHeight / 2.0F);
            horizontalGuide.lineTo(bitmapWidth * 6.0F / 5.0F, bitmapHeight / 2.0F);
        }

        public void saveMatrix() {
            savedMatrix.set(imageMatrix);
        }

        /**
         * set() copies imageMatrix's values, so later changes to imageMatrix don't reach this.
         */
        public Matrix savedMatrix = new Matrix();
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateAction action) {
                    action.applyTransform(getTransformMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String type) {

            filePath = file.getAbsolutePath();
            scannerConnection = new MediaScannerConnection(context, this);
            // The scan starts once the connection is up, and the connection is closed after the
            // scan completes.
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            scannerConnection.disconnect();
        }
    }

    /**
     * The progress dialog is shown on the UI thread before the work and hidden after it. Sticker
     * views and the text sticker are cleared before the new bitmap is set.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // This runs on a background thread.
            return FrameEditorActivity.this.canvasView.buildEraserBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).hide();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getViewList(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshBlurPreview(FrameEditorActivity.this);
            }
            FrameEditorActivity.setTextSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }
    }

}
