/*
 * Shrinks an image file in place by sampling it down towards a target height, turning it upright
 * from its EXIF orientation and writing it back as JPEG; it also saves a Bitmap to disk or encodes
 * one into JPEG bytes. compressImageFile reads only the bounds to pick a sample size, then
 * decodes, rotates and compresses in that order.
 */
package com.norvomex.module.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image Related Utility Methods
 */
public class ImageUtil {

    /**
     * Compress the image file in place, scaled down towards the given height
     */
    public static boolean compressImageFile(String imagePath, int height) {
        File file = new File(imagePath);
        if (!file.exists()) {
            return false;
        }

        // Get the rotation of the image, if possible
        int rotation = -1;
        ExifInterface exif = null;
        // If EXIF cannot be read, rotation stays -1 and the image is compressed without turning.
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are handled; normal, flipped or transposed
            // orientations leave rotation at -1.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outHeight without allocating pixels, so the sample size can
        // be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        opts.inJustDecodeBounds = false;
        // The ratio is the height divided by the target, truncated and at least 1. For example, a
        // height of 3000 with a target of 800 gives 3; the decoder rounds inSampleSize down to a
        // power of two, so it decodes at half size, 1500 high.
        int ratio = (int) ((float) opts.outHeight / height);
        if (ratio <= 0) {
            ratio = 1;
        }
        opts.inSampleSize = ratio;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);

        // Handle the rotation if needed
        if (rotation != -1 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotation is applied only when decoding succeeded.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        if (bitmap != null) {
            // Save the compressed bitmap to the original position
            try {
                // The image is compressed into memory first, so the original file is only
                // overwritten once compression succeeds.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Output is always JPEG at quality 75, whatever format the file had before.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 75, buffer)) {
                    return false;
                }
                FileOutputStream out = new FileOutputStream(file);
                out.write(buffer.toByteArray());
                out.flush();
                out.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        // Reached when decoding returned null, so the file is left unchanged.
        return false;
    }

    /**
     * Utility method to save a Bitmap to the disk
     */
    public static void saveBitmap(Bitmap bitmap, String filePath, String fileName)
            throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Create a media file name
        File mediaFile = new File(filePath + fileName);
        // The target path is filePath and fileName joined directly, so filePath needs a trailing
        // separator to place the file inside the directory created above.
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(mediaFile));
        // JPEG is used when the lowercased name contains ".jpg" anywhere, otherwise PNG, which
        // ignores the quality value.
        if (fileName.toLowerCase().indexOf(".jpg") >= 0) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
        }
        bos.flush();
        bos.close();
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; closing a ByteArrayOutputStream has no effect, so the
        // close below cannot lose data.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }
}
