/*
 * Callers build it with an Activity or a Fragment, optionally call setUpWithCrop, then call
 * openGallery or openCamera, and must forward the host's onActivityResult here. The
 * OnImageSelected listener gets a file path on success or an error message on failure. Gallery
 * images are downsampled and rotated by EXIF in decode. Cropping stays off until setUpWithCrop
 * turns it on.
 */
package com.brivebex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or the camera, centre-crops it to the asked aspect ratio and
 * hands back the path of a JPEG written to the cache dir.
 */
public class ImagePickerController {

    private static final int MAX_SIDE = 1000;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImageSelected listener;
    private boolean crop;
    private int aspectX;
    private int aspectY;

    public ImagePickerController(Activity activity, OnImageSelected listener, CropperType cropperType) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public ImagePickerController(Fragment fragment, OnImageSelected listener, CropperType cropperType) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void setUpWithCrop(boolean crop, int aspectX, int aspectY) {
        // Cropping turns on only when both aspects are positive, which keeps centreCrop from
        // dividing by zero; setUpWithCrop(true, 0, 1) saves the image uncropped.
        this.crop = crop && aspectX > 0 && aspectY > 0;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, ImageSource.GALLERY.getRq());
    }

    public void openCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ImageSource.CAMERA.getRq());
    }

    private void start(Intent intent, int requestCode) {
        try {
            // A set fragment receives the result in its own onActivityResult; each constructor
            // sets one of the two and nulls the other.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            listener.onError("No app found to pick an image");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detached fragment has no context and a cancelled pick is not RESULT_OK; in both cases
        // this returns without calling the listener.
        Context context = fragment != null ? fragment.getContext() : activity;
        if (resultCode != Activity.RESULT_OK || context == null) {
            return;
        }
        try {
            Bitmap bitmap = null;
            if (requestCode == ImageSource.GALLERY.getRq() && data != null && data.getData() != null) {
                bitmap = decode(context, data.getData());
            } else if (requestCode == ImageSource.CAMERA.getRq() && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                bitmap = (Bitmap) extras.get("data");
            }
            // Also reached for any other request code with RESULT_OK, since bitmap then stays
            // null.
            if (bitmap == null) {
                listener.onError("Could not read the image");
                return;
            }
            if (crop) {
                bitmap = centreCrop(bitmap);
            }
            // The timestamp gives each pick its own file name in the cache directory.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            listener.onSelected(file.getAbsolutePath());
        } catch (Exception e) {
            listener.onError("Could not read the image");
        }
    }

    private Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels; each pass opens a new stream because the previous one has been consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // For 4000x3000: 4000/2 ≥ 1000 gives 2, 4000/4 ≥ 1000 gives 4, and 4000/8 < 1000 stops the
        // loop, so the decode is 1000x750. Below 2000 on the longest side the factor stays 1, as
        // it does for an unreadable size.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        // Only the three plain rotations are handled; other orientation values, mirrored ones
        // included, give 0, and a failed read keeps the image as decoded.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        } catch (IOException ignored) {
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the rotated pixels; a 90 or 270 degree turn swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap centreCrop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Tries the full width first and narrows only if the height would not fit. A 1000x750
        // image at 1:1 gives 750x750 from x 125; at 16:9 it gives 1000x562 from y 94.
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
