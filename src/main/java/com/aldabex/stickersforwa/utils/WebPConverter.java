/*
 * Turns user-picked images into per-pack files in the app's files directory, each written to
 * "<dir>/<dir>-<name>.webp" after the pack folder is created. Tray icons are always re-encoded as
 * 96x96 WebP. Sticker images of 100 KB or less are copied byte for byte through saveFile. Larger
 * ones are scaled to 512x512 and re-encoded at falling WebP quality until under 100 KB. If an
 * exception is caught, the public converters return the input Uri unchanged, so callers get a
 * usable Uri either way.
 */
package com.aldabex.stickersforwa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class WebPConverter {
    /**
     * Copies the file at oldPath to newPath in 1 KB chunks until read returns -1. Any exception is
     * caught and dropped, so the caller gets no sign of failure.
     */
    public static void Saver(String newPath, String oldPath) {
        try {
            FileInputStream oldFileStream = new FileInputStream(oldPath);
            FileOutputStream newFileStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = oldFileStream.read(buffer, 0, 1024)) >= 0) {
                newFileStream.write(buffer, 0, bytesRead);
            }
            newFileStream.close();
            oldFileStream.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static Uri convertIconTrayToWebP(Uri inputFile, String outPackDir, String packName, Context context) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), inputFile);
            dirChecker(context.getFilesDir() + "/" + outPackDir);
            // For example, outPackDir "pack1" and packName "tray" give
            // <filesDir>/pack1/pack1-tray.webp. The same pair overwrites the earlier file.
            String outPutFileName = context.getFilesDir() + "/" + outPackDir + "/" + outPackDir + "-" + packName + ".webp";
            Log.w("Conversion Data: ", "path: " + outPutFileName);


            FileOutputStream out = new FileOutputStream(outPutFileName);
            // The image is forced to exactly 96x96 whatever its aspect ratio, then encoded at
            // quality 100.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
            resizedBitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
            out.close();
            return Uri.fromFile(new File(outPutFileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputFile;
    }

    public static Uri convertImageToWebP(Uri inputFile, String outPackDir, String packName, Context context) {
        // The bytes of small files are copied as-is, whatever their format, even though the name
        // ends in ".webp".
        if (!isFileLargerThan100KB(context, inputFile)) {
            return saveFile(inputFile, outPackDir, packName, context);
        }
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), inputFile);
            dirChecker(context.getFilesDir() + "/" + outPackDir);
            String outPutFileName = context.getFilesDir() + "/" + outPackDir + "/" + outPackDir + "-" + packName + ".webp";
            Log.w("Conversion Data: ", "path: " + outPutFileName);
            makeSmallestBitmapCompatible(outPutFileName, bitmap);
            return Uri.fromFile(new File(outPutFileName));
        } catch (Exception e) {
            e.printStackTrace();
            return inputFile;
        }
    }

    private static void dirChecker(String dir) {
        File f = new File(dir);

        if (!f.isDirectory()) {
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // shows up later when the output stream is opened.
            f.mkdirs();
        }
    }

    /**
     * Encodes the bitmap as WebP at the given quality (0 to 100) into memory and returns the
     * bytes.
     */
    private static byte[] getByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the size from the provider's SIZE column for content: Uris, or from File.length for
     * file: Uris. Other schemes, or a missing size, leave 0 and give false.
     */
    public static boolean isFileLargerThan100KB(Context context, Uri fileUri) {
        long fileSizeInBytes = 0;

        if ("content".equals(fileUri.getScheme())) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(fileUri, null, null, null, null);

            if (cursor != null) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex != -1) {
                    // Only the first row's size is used.
                    cursor.moveToFirst();
                    fileSizeInBytes = cursor.getLong(sizeIndex);
                }
                cursor.close();
            }
        } else if ("file".equals(fileUri.getScheme())) {
            File file = new File(fileUri.getPath());
            if (file.exists()) {
                fileSizeInBytes = file.length();
            }
        }

        // Integer division works in whole KB. 102,400 bytes is 100 KB and gives false, while
        // 103,424 bytes is 101 KB and gives true.
        long fileSizeInKB = fileSizeInBytes / 1024;
        return fileSizeInKB > 100;
    }

    private static void makeSmallestBitmapCompatible(String absolutePath, Bitmap source) {
        FileOutputStream fout = null;
        int iQuality = 100;
        ByteArrayOutputStream os = null;
        try {
            fout = new FileOutputStream(absolutePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The source is scaled to 512x512 regardless of aspect ratio.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, 512, 512, true);
        // Starting at 100,000 makes 100000 / 1000 equal 100, so the loop below always encodes at
        // least once.
        int byteArrayBitmapStreamLength = 100000;
        // Lower the quality in steps of 10 until the encoded image is under 100 KB
        while (byteArrayBitmapStreamLength / 1000 >= 100) {
            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.WEBP, iQuality, os);
            byte[] array = os.toByteArray();
            byteArrayBitmapStreamLength = array.length;
            iQuality -= 10;
            Log.w("IMAGE SIZE IS NOW", byteArrayBitmapStreamLength + "");
        }

        try {
            // os holds the last encoding, which is the first one under the limit.
            fout.write(os.toByteArray());
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the source bytes unchanged to the pack path, with no decoding. On failure it returns
     * the input Uri.
     */
    public static Uri saveFile(Uri inputFile, String outPackDir, String packName, Context context) {
        try {
            dirChecker(context.getFilesDir() + "/" + outPackDir);
            String outPutFileName = context.getFilesDir() + "/" + outPackDir + "/" + outPackDir + "-" + packName + ".webp";
            Log.w("Conversion Data: ", "path: " + outPutFileName);
            // A picked image (content: Uri) has no path, so its bytes are read through the resolver.
            if ("content".equals(inputFile.getScheme())) {
                try (InputStream in = context.getContentResolver().openInputStream(inputFile);
                     FileOutputStream out = new FileOutputStream(outPutFileName)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                }
                return Uri.fromFile(new File(outPutFileName));
            }
            String uri = inputFile.toString();
            // File(URI) accepts only absolute file: URIs. Any other form throws, and the exception
            // is caught below, which returns inputFile.
            File file = new File(new URI(uri));
            String absolutePath = file.getAbsolutePath();
            Saver(outPutFileName, absolutePath);
            return Uri.fromFile(new File(outPutFileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputFile;
    }
}
