/*
 * Android image helpers: recolouring, converting between Drawable and Bitmap, scaling while
 * keeping the aspect ratio, rotating, creating timestamped JPEG files and FileProvider URIs,
 * saving bitmaps as JPEG, and turning URIs into file paths. Every method is static and keeps no
 * state between calls. createImageFileUri feeds createImageFile into FileProvider under the same
 * authority getFileUri uses, and exifOrientationToDegrees yields the angle rotate expects.
 */
package com.cytavio.event.xsyncscanner.Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {
  /**
   * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched.
   * LightingColorFilter scales each RGB channel by the colour's matching channel divided by 255,
   * then adds the value 1, which raises only blue by one step.
   */
  public static Bitmap changeImageColor(final Bitmap bitmap, final int color) {
    final Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    final Paint paint = new Paint();
    paint.setColorFilter(new LightingColorFilter(color, 1));
    final Canvas canvas = new Canvas(bmOut);
    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

    return bmOut;
  }

  public static Drawable convertBitmapToDrawable(final Context context, final Bitmap bitmap) {
    return new BitmapDrawable(context.getResources(), bitmap);
  }

  public static Bitmap convertDrawableToBitmap(final Drawable drawable) {
    // A BitmapDrawable hands back its own backing bitmap; any other drawable is rasterised at its
    // intrinsic size, so it must report a positive width and height.
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    } else {
      final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(bitmap);
      // draw paints only inside the drawable's bounds, so without this step the new bitmap would
      // stay blank.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
    }
  }

  /**
   * Returns the output's absolute path. The buffer is sized by available(), and the nested finally
   * blocks close the output stream before the input stream, even when a read or write throws.
   */
  public static String copyFile(final File inputFile, final File outputFile) throws IOException {
    final FileInputStream fileInputStream = new FileInputStream(inputFile);

    try {
      final FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
      try {
        final byte[] data = new byte[fileInputStream.available()];
        int len;
        while ((len = fileInputStream.read(data)) > 0) {
          fileOutputStream.write(data, 0, len);
        }
        return outputFile.getAbsolutePath();
      } finally {
        fileOutputStream.close();
      }
    } finally {
      fileInputStream.close();
    }
  }

  public static File createImageFile(final Context context) throws IOException {
    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    File directory;
    // From API 24 the file goes under the app's private files directory, otherwise under
    // DCIM/Camera/Images on external storage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      directory = new File(context.getFilesDir(), "Images");
    } else {
      directory = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/", "Images");
    }
    if(!directory.exists()) {
      directory.mkdirs();
    }
    // createTempFile inserts a generated number between the yyyyMMdd_HHmmss prefix and ".jpeg", so
    // two calls in the same second still get distinct files.
    return File.createTempFile(timeStamp, ".jpeg", directory);
  }

  public static File createImageFileFromDCIM() throws IOException {
    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/", "Images");
    if(!directory.exists()) {
      directory.mkdirs();
    }
    return File.createTempFile(timeStamp, ".jpeg", directory);
  }

  public static Uri createImageFileUri(final Context context) throws IOException {
    // The authority must match a FileProvider declared for the app, and the file must lie under
    // one of its configured paths, or getUriForFile throws.
    return FileProvider.getUriForFile(context, "com.cytavio.event.xsyncscanner.provider", createImageFile(context));
  }

  public static int getDPSize(final Context context, final int size) {
    // Converts dp to pixels, for example 16 dp at density 2.0 gives 32 px.
    return Math.round(size * context.getResources().getDisplayMetrics().density);
  }

  public static Uri getFileUri(final Context context, final File file) {
    return FileProvider.getUriForFile(context, "com.cytavio.event.xsyncscanner.provider", file);
  }

  /**
   * Both branches compute imageHeight * width / imageWidth. For a 200x100 drawable, width 50 gives
   * f 0.25 and height 25, while width 400 gives ratio 0.5 and height 200. The ratio > 0 check
   * catches a zero or negative intrinsic width, and the intrinsic height is then returned
   * unchanged.
   */
  public static int getResizedDrawableImageHeight(final Drawable drawable, final int width) {
    final int imageWidth = drawable.getIntrinsicWidth();
    final int imageHeight = drawable.getIntrinsicHeight();

    if (width < imageWidth) {
      final float f = (float)width / (float)imageWidth;
      return (int)(imageHeight * f);
    } else {
      final float ratio = (float)imageWidth / (float)width;
      if (ratio > 0) {
        return (int)(imageHeight / ratio);
      } else {
        return imageHeight;
      }
    }
  }

  /**
   * Mirrors getResizedDrawableImageHeight with the axes swapped, for example 200x100 at height 50
   * gives width 100.
   */
  public static int getResizedDrawableImageWidth(final Drawable drawable, final int height) {
    final int imageWidth = drawable.getIntrinsicWidth();
    final int imageHeight = drawable.getIntrinsicHeight();

    if (height < imageHeight) {
      final float f = (float)height / (float)imageHeight;
      return (int)(imageWidth * f);
    } else {
      final float ratio = (float)imageHeight / (float)height;
      if (ratio > 0) {
        return (int)(imageWidth / ratio);
      } else {
        return imageWidth;
      }
    }
  }

  public static String getUriPath(final Context context, final Uri uri) {
    if(uri == null) {
      return null;
    }

    // Reads the DATA column of the media row, or null when there is none; when the resolver
    // returns no cursor, the URI's own path is used.
    String[] projection = {MediaStore.Images.Media.DATA};
    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
    if (cursor != null) {
      try {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.moveToFirst() ? cursor.getString(column_index) : null;
      } finally {
        cursor.close();
      }
    } else {
      return uri.getPath();
    }
  }

  public static String getUriPathVerNougat(final Context context, final Uri uri) {
    // Joins the private files directory with the URI's path, so the result names the right file
    // only when that path is relative to getFilesDir().
    return context.getFilesDir().getAbsolutePath() + uri.getPath();
  }

  /**
   * Fits the longer side to size and never enlarges; a square image takes the height branch. For
   * example 400x200 at size 100 becomes 100x50, and at size 500 it stays 400x200.
   */
  public static Bitmap resizeBitmapImage(final Bitmap bitmap, final int size) {
    int imageWidth = bitmap.getWidth();
    int imageHeight = bitmap.getHeight();
    if (imageWidth > imageHeight) {
      if (size < imageWidth) {
        float f = (float)size / (float)imageWidth;
        imageHeight = (int)(imageHeight * f);
        imageWidth = size;
      }
    } else {
      if (size < imageHeight) {
        float f = (float)size / (float)imageHeight;
        imageWidth = (int)(imageWidth * f);
        imageHeight = size;
      }
    }
    return Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
  }

  public static Bitmap resizeHeightBitmapImage(final Bitmap bitmap, final int height) {
    final int imageWidth = bitmap.getWidth();
    final int imageHeight = bitmap.getHeight();
    int resizeWidth = imageWidth;
    int resizeHeight = imageHeight;
    // Only shrinks: at a height of 50, a 200x100 bitmap becomes 100x50, and a larger target keeps
    // the original size.
    if (height < imageHeight) {
      float f = (float)height / (float)imageHeight;
      resizeWidth = (int)(imageWidth * f);
      resizeHeight = height;

    }
    return Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);
  }
    public static Bitmap resizeWidthBitmapImage(final Bitmap bitmap, final int width) {
        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();
        int resizeWidth = imageWidth;
        int resizeHeight = imageHeight;
        // Only shrinks: at a width of 50, a 200x100 bitmap becomes 50x25.
        if (width < imageWidth) {
            float f = (float)width / (float)imageWidth;
            resizeHeight = (int)(imageHeight * f);
            resizeWidth = width;

        }
        return Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);
    }

  public static Bitmap rotate(final Bitmap in, final int angle) {
    if(angle == 0 || in == null) {
      return in;
    }

    Matrix mat = new Matrix();
    // Rotates about the bitmap's centre; createBitmap sizes the output to the rotated bounds, so
    // 90 or 270 degrees swaps width and height.
    mat.setRotate(angle, in.getWidth() / 2.0f, in.getHeight() / 2.0f);

    try {
      Bitmap out = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
      // When createBitmap returns the same instance, nothing may be recycled, or the returned
      // bitmap would be unusable.
      if (in == out) {
        return in;
      }
      try {
        // After a successful rotation the input is recycled, so callers must use only the returned
        // bitmap. If memory runs out, the input comes back unrotated.
        in.recycle();
      } catch (OutOfMemoryError e) {
        // ignore
      }
      return out;
    } catch (OutOfMemoryError e) {
      return in;
    }
  }

  /**
   * Encodes as JPEG at quality 100. Any exception is swallowed, so the caller gets no sign of
   * failure, and the stream is closed in the finally block when it was opened.
   */
  public static void saveImageFile(final Bitmap bitmap, final String filePath) {
    FileOutputStream fileOutputstream = null;
    try {
      final File file = new File(filePath);
      fileOutputstream = new FileOutputStream(file);

      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputstream);
    } catch (Exception e){
    } finally{
      try {
        if (fileOutputstream != null) {
          fileOutputstream.close();
        }
      } catch (Exception e) {}
    }
  }
  /**
   * Writes the same quality-100 JPEG as saveImageFile, with the same silent error handling.
   */
  public static void saveImageFileLowQuality(final Bitmap bitmap, final String filePath) {
    FileOutputStream fileOutputstream = null;
    try {
      final File file = new File(filePath);
      fileOutputstream = new FileOutputStream(file);

      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputstream);
    } catch (Exception e){
    } finally{
      try {
        if (fileOutputstream != null) {
          fileOutputstream.close();
        }
      } catch (Exception e) {}
    }
  }


  /**
   * Maps the EXIF rotate tags to clockwise degrees for rotate; every other value, including the
   * flip tags and undefined, gives 0.
   */
  public static int exifOrientationToDegrees(int exifOrientation) {
    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
      return 90;
    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
      return 180;
    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
      return 270;
    }
    return 0;
  }

}
