/*
 * Runs one pick-and-crop session. On first creation it opens the gallery or the camera.
 * onActivityResult checks the size of the returned picture, decodes it scaled down and hands it to
 * the nested CropImageView. That view keeps a scale and an offset that map bitmap pixels to screen
 * pixels; dragging changes either the offset or the frame, and Done maps the frame back to bitmap
 * pixels to cut the crop. The setters must run before the fragment is created, because
 * onCreateView and the result handling read their values; onSaveInstanceState keeps these values
 * and both Uris so a recreated fragment can reload the picture instead of opening the picker
 * again.
 */
package com.norsavel.firstmyle_lib.designUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a picture from the gallery or takes one with the camera, then lets the user crop it to a
 * given width:height ratio. The host activity must implement OnImageCropFragment: it gets the
 * cropped Bitmap with its Base64 JPEG string, or hears that nothing was picked or that the picked
 * file is over 2MB.
 */
public class ImagePickAndCropFragment extends Fragment {
    /**
     * Values for setIntentType: CAMERA_FLAG opens the camera, and any other value opens the
     * gallery.
     */
    public static final int GALLERY_FLAG = 1;
    public static final int CAMERA_FLAG = 2;
    /**
     * Ready-made ARGB colours for setHandlerColor.
     */
    public static final int CONSUMER_COLOR = 0xFFF57C00;
    public static final int BUSINESS_COLOR = 0xFF1976D2;

    /**
     * Request codes passed to startActivityForResult; onActivityResult ignores results carrying
     * any other code.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes, the limit that fileSize is compared against before
     * anything is decoded.
     */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
    /** Longest side a picked picture is decoded to. */
    private static final int MAX_SIDE = 1280;
    /**
     * Bundle keys under which onSaveInstanceState stores what onCreate restores.
     */
    private static final String STATE_CAMERA_URI = "camera_uri";
    private static final String STATE_PICKED_URI = "picked_uri";
    private static final String STATE_RATIO_WIDTH = "ratio_width";
    private static final String STATE_RATIO_HEIGHT = "ratio_height";
    private static final String STATE_CENTER_CROP = "center_crop";
    private static final String STATE_HANDLER_COLOR = "handler_color";

    private int intentType = GALLERY_FLAG;
    private int handlerColor = CONSUMER_COLOR;
    private int ratioWidth = 1;
    private int ratioHeight = 1;
    /**
     * Only the value 1 makes the picture move under a fixed frame, because the code tests
     * centerCrop == 1; every other value moves the frame over the picture.
     */
    private int centerCrop = 0;
    /**
     * MediaStore row the camera is told to write into; it is kept so the result handler can read
     * it, or delete it when nothing was taken.
     */
    private Uri cameraUri;
    /**
     * Set only after a picture has been decoded and shown, so a recreated fragment reloads only a
     * picture that actually worked.
     */
    private Uri pickedUri;
    private OnImageCropFragment listener;
    private CropImageView cropImageView;

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    /**
     * The colour (ARGB) of the crop frame and the buttons, e.g. CONSUMER_COLOR or BUSINESS_COLOR.
     */
    public void setHandlerColor(int handlerColor) {
        this.handlerColor = handlerColor;
    }

    /**
     * Width:height of the crop frame; the view receives width / height as a float, so 16 and 9
     * give about 1.78 and the frame is 1.78 times as wide as it is tall.
     */
    public void setratio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
    }

    /**
     * 1: the crop frame fills the screen and the picture is moved under it. 0: the whole picture
     * is shown and the crop frame is moved over it.
     */
    public void setCenterCrop(int centerCrop) {
        this.centerCrop = centerCrop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system starts again from the field defaults, so the setters'
        // values come back from the Bundle; each getInt falls back to the current field when its
        // key is missing.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            pickedUri = savedInstanceState.getParcelable(STATE_PICKED_URI);
            ratioWidth = savedInstanceState.getInt(STATE_RATIO_WIDTH, ratioWidth);
            ratioHeight = savedInstanceState.getInt(STATE_RATIO_HEIGHT, ratioHeight);
            centerCrop = savedInstanceState.getInt(STATE_CENTER_CROP, centerCrop);
            handlerColor = savedInstanceState.getInt(STATE_HANDLER_COLOR, handlerColor);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
        outState.putParcelable(STATE_PICKED_URI, pickedUri);
        outState.putInt(STATE_RATIO_WIDTH, ratioWidth);
        outState.putInt(STATE_RATIO_HEIGHT, ratioHeight);
        outState.putInt(STATE_CENTER_CROP, centerCrop);
        outState.putInt(STATE_HANDLER_COLOR, handlerColor);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, with a readable message, when the host activity does not implement
        // the callbacks that every outcome is reported through.
        try {
            listener = (OnImageCropFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnImageCropFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_pick_and_crop, container, false);
        // The crop view is built in code so it can take the handler colour, and it is added to the
        // layout's crop_area frame.
        cropImageView = new CropImageView(getActivity(), handlerColor);
        ((FrameLayout) view.findViewById(R.id.crop_area)).addView(cropImageView);

        TextView cancel = (TextView) view.findViewById(R.id.crop_cancel);
        cancel.setTextColor(handlerColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNothingSelected();
            }
        });

        TextView done = (TextView) view.findViewById(R.id.crop_done);
        done.setTextColor(handlerColor);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null crop, meaning no picture is set yet or the frame covers no pixels, is
                // reported the same way as Cancel; otherwise the host gets the bitmap together
                // with its JPEG Base64 string.
                Bitmap cropped = cropImageView.getCroppedBitmap();
                if (cropped == null) {
                    listener.onNothingSelected();
                } else {
                    listener.onCropClick(cropped, encodeToString(cropped));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null Bundle means first creation, so the picker opens. On recreation the picker stays
        // closed and the last good picture is decoded again; if there was none, a pending result
        // can still arrive through onActivityResult.
        if (savedInstanceState == null) {
            openPicker();
        } else if (pickedUri != null) {
            try {
                Bitmap bitmap = decode(pickedUri);
                if (bitmap != null) {
                    cropImageView.setImage(bitmap, (float) ratioWidth / ratioHeight, centerCrop == 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openPicker() {
        if (intentType == CAMERA_FLAG) {
            // The timestamp only names the new MediaStore row.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
            // The camera writes into this MediaStore row, which is read back in onActivityResult.
            cameraUri = getActivity().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(captureIntent, REQUEST_CAMERA);
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, REQUEST_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera writes to EXTRA_OUTPUT and returns no data Uri, so the stored cameraUri
            // is used; the gallery returns the chosen Uri in data.
            picked = (requestCode == REQUEST_CAMERA) ? cameraUri : (data != null ? data.getData() : null);
        }
        if (picked == null) {
            // The camera row was inserted before the camera opened, so when nothing was taken it
            // is removed to avoid leaving an empty entry.
            if (requestCode == REQUEST_CAMERA && cameraUri != null) {
                getActivity().getContentResolver().delete(cameraUri, null, null);
            }
            listener.onNothingSelected();
            return;
        }
        try {
            // The size is checked before decoding, so a file over the limit is never decoded.
            if (fileSize(picked) > MAX_FILE_SIZE) {
                listener.onfileisgreater2MB();
                return;
            }
            Bitmap bitmap = decode(picked);
            if (bitmap == null) {
                listener.onNothingSelected();
                return;
            }
            cropImageView.setImage(bitmap, (float) ratioWidth / ratioHeight, centerCrop == 1);
            // pickedUri is updated only after the view holds the picture.
            pickedUri = picked;
        } catch (IOException e) {
            e.printStackTrace();
            listener.onNothingSelected();
        }
    }

    /**
     * Counts the bytes of the picked file, stopping once it is over MAX_FILE_SIZE.
     */
    private long fileSize(Uri uri) throws IOException {
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        long size = 0;
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Counting stops at the first read that takes the total past the limit. With full
            // 8192-byte reads, 256 reads reach exactly 2,097,152, which is still allowed, and a
            // larger file stops after read 257 at 2,105,344. The result is therefore exact only up
            // to the limit.
            while ((read = in.read(buffer)) != -1 && size <= MAX_FILE_SIZE) {
                size += read;
            }
        } finally {
            in.close();
        }
        return size;
    }

    /**
     * Decodes the picture, halved as often as needed for its longest side to be at most MAX_SIDE.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated for them.
        bounds.inJustDecodeBounds = true;
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For a 4000×3000 picture, 4000/1 and
        // 4000/2 = 2000 are both over 1280, but 4000/4 = 1000 is not, so the picture is decoded at
        // 1000×750. If the bounds pass fails, outWidth is -1, the loop never runs, and the second
        // decode can return null, which the callers treat as nothing picked.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = getActivity().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * JPEG at quality 80, Base64 with DEFAULT flags, so the string is wrapped over several lines.
     */
    private static String encodeToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means the fragment no longer refers to the activity after
        // detaching.
        listener = null;
    }

    /**
     * Callbacks that the host activity must implement; onAttach enforces this with a cast.
     */
    public interface OnImageCropFragment {
        void onCropClick(Bitmap croppedImage, String imageString);

        void onNothingSelected();

        void onfileisgreater2MB();
    }

    /**
     * Shows a picture with a crop frame of a fixed ratio; dragging moves either the frame over the
     * picture or the picture under the frame. The area outside the frame is shaded.
     */
    static class CropImageView extends View {
        /**
         * The frame and handles use the handler colour, the shade is translucent black, and the
         * bitmap paint filters when scaling.
         */
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Reused by onDraw so that no Matrix is allocated per frame.
         */
        private final Matrix matrix = new Matrix();
        private final RectF frame = new RectF();
        /**
         * A 16dp inset, in pixels, between the view edge and the picture or frame; half of it is
         * the side of the corner handles.
         */
        private final float margin;
        private Bitmap bitmap;
        private float ratio = 1;
        private boolean moveImage;
        /**
         * The picture is drawn so that bitmap point (x, y) lands at (offsetX + x·scale, offsetY +
         * y·scale); the crop, the drag limits and the drawing all rely on this mapping.
         */
        private float scale;
        private float offsetX;
        private float offsetY;
        /**
         * Position of the previous touch event, so each move adds only the distance since that
         * event.
         */
        private float lastX;
        private float lastY;

        CropImageView(Context context, int color) {
            super(context);
            // Converts dp to pixels; at density 2, 16dp becomes a 32px margin.
            margin = 16 * getResources().getDisplayMetrics().density;
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            framePaint.setColor(color);
            handlePaint.setColor(color);
            // Alpha 150 of 255 darkens everything outside the frame while leaving it visible.
            shadePaint.setColor(Color.argb(150, 0, 0, 0));
        }

        void setImage(Bitmap bitmap, float ratio, boolean moveImage) {
            this.bitmap = bitmap;
            this.ratio = ratio;
            this.moveImage = moveImage;
            // place returns early while the view has no size, and onSizeChanged runs it again once
            // layout gives one.
            place();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            place();
        }

        /**
         * Puts the picture and the largest frame of the ratio in the middle of the view.
         */
        private void place() {
            // Nothing can be placed before a picture is set or before the view has been measured.
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Moving picture: the largest frame that fits inside the margins is chosen first, then
            // the larger of the two scales makes the picture cover it. With a 1048×1888 area, a
            // ratio of 1 and a 1280×960 picture, the frame is 1048×1048 and the scale is
            // max(0.819, 1.092) = 1.092, so the picture becomes about 1397×1048.
            if (moveImage) {
                setLargestFrame(new RectF(margin, margin, getWidth() - margin, getHeight() - margin));
                scale = Math.max(frame.width() / bw, frame.height() / bh);
            } else {
                // Moving frame: the smaller scale fits the whole picture inside the margins. The
                // same 1280×960 picture gets min(0.819, 1.967) = 0.819 and becomes 1048×786.
                scale = Math.min((getWidth() - 2 * margin) / bw, (getHeight() - 2 * margin) / bh);
            }
            offsetX = (getWidth() - bw * scale) / 2;
            offsetY = (getHeight() - bh * scale) / 2;
            // The frame is fitted only after the offsets exist, because it must lie on the
            // picture's rectangle; in the example above a ratio of 1 gives a 786×786 frame.
            if (!moveImage) {
                setLargestFrame(imageRect());
            }
        }

        /**
         * Tries the full width first and falls back to the full height when the width would make
         * the frame too tall. With bounds of 1048×786 and a ratio of 16/9, the height is 1048/1.78
         * ≈ 589, which fits, so the frame is 1048×589, centred.
         */
        private void setLargestFrame(RectF bounds) {
            float width = bounds.width();
            float height = width / ratio;
            if (height > bounds.height()) {
                height = bounds.height();
                width = height * ratio;
            }
            float left = bounds.centerX() - width / 2;
            float top = bounds.centerY() - height / 2;
            frame.set(left, top, left + width, top + height);
        }

        private RectF imageRect() {
            return new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null) {
                return;
            }
            // Scale first, then translate, which gives the mapping x·scale + offset used
            // everywhere else.
            matrix.setScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);

            // The four shade rectangles are the strips above, below, left and right of the frame;
            // they do not overlap, so the darkness is even.
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);

            // Draws a square of side margin/2 centred on each of the four corners of the frame.
            float handle = margin / 2;
            float[] xs = {frame.left, frame.right};
            float[] ys = {frame.top, frame.bottom};
            for (float x : xs) {
                for (float y : ys) {
                    canvas.drawRect(x - handle / 2, y - handle / 2, x + handle / 2, y + handle / 2, handlePaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            switch (event.getAction()) {
                // ACTION_DOWN must be consumed, or the following move events are not delivered to
                // this view.
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The step is measured from the previous event rather than from the touch-down
                    // point, so the movement adds up without jumps.
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    move(dx, dy);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Moves the frame or the picture, keeping the frame on the picture.
         */
        private void move(float dx, float dy) {
            float imageWidth = bitmap.getWidth() * scale;
            float imageHeight = bitmap.getHeight() * scale;
            // The offset is limited so that the picture's edges never enter the frame: its left
            // edge stays at or left of frame.left, and its right edge, offsetX + imageWidth, stays
            // at or right of frame.right.
            if (moveImage) {
                offsetX = clamp(offsetX + dx, frame.right - imageWidth, frame.left);
                offsetY = clamp(offsetY + dy, frame.bottom - imageHeight, frame.top);
            } else {
                // The frame is kept inside the picture's rectangle. For a picture 786 wide at
                // offsetX 146 and a frame 589 wide, left stays between 146 and 146 + 786 − 589 =
                // 343.
                float left = clamp(frame.left + dx, offsetX, offsetX + imageWidth - frame.width());
                float top = clamp(frame.top + dy, offsetY, offsetY + imageHeight - frame.height());
                frame.offsetTo(left, top);
            }
        }

        /**
         * Expects min ≤ max; when min is larger, min is returned.
         */
        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        /**
         * The part of the picture inside the frame, or null before a picture is set.
         */
        Bitmap getCroppedBitmap() {
            // scale is still 0 if place has not run yet, and dividing by it below would be
            // undefined.
            if (bitmap == null || scale == 0) {
                return null;
            }
            // Maps the frame back to bitmap pixels by inverting the draw mapping; a frame.left of
            // 100 with offsetX 16 and scale 0.5 gives pixel 168.
            int left = Math.max(0, Math.round((frame.left - offsetX) / scale));
            int top = Math.max(0, Math.round((frame.top - offsetY) / scale));
            // Rounding can push the right or bottom edge one pixel past the bitmap, so the size is
            // capped by what remains from left and top.
            int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() / scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() / scale));
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
