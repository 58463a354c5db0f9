/*
 * Writes a Bitmap to a file, first creating the folder if needed, and picks JPEG or PNG from the
 * file name.
 */
package com.norvomex.landlord.format;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {
        public static void saveBitmap(Bitmap bitmap, String filePath, String fileName) {
            BufferedOutputStream bos;
            try {
                File filePathFile = new File(filePath);
                if (!filePathFile.exists())
                    filePathFile.mkdirs();
                // The name is appended directly, so filePath needs a trailing separator: "/a/b/"
                // with "x.png" gives "/a/b/x.png".
                File file = new File(filePath + fileName);
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // Any ".jpg" in the lowercased name selects JPEG, so "photo.JPG" becomes JPEG
                // while a ".jpeg" name falls through to PNG.
                if (fileName.toLowerCase().indexOf(".jpg") >= 0)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                else
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
                bos.flush();
                bos.close();

            } catch (Throwable e) {
                // Any failure, including a checked IOException, leaves the method as the same
                // exception thrown unchecked.
                throw rethrow(e);
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
}
