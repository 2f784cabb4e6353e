/*
 * Static helpers for images kept in the app's private files directory, each stored under the last
 * path segment of its URL. getImageFileThumb builds and caches a downsampled PNG named
 * "<base>_thumb_<size>.png", and returns the original file when no thumbnail can be made. Other
 * helpers crop a bitmap to a centred square, paint it through a rounded drawable, limit its width,
 * or re-encode a file in place as smaller JPEG. long2int narrows a long, with 0 for anything
 * outside int range.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class Helper {

    private static final String tag = "VacuActiv";

    /**
     * Only the file name is taken from the URL; whether the file exists is not checked.
     */
    public static File getImageFile(Context mContext, String urlImage)
    {
        String fileName = Uri.parse(urlImage).getLastPathSegment();
        File file = new File(mContext.getFilesDir(), fileName);

        return file;
    }

    static public Bitmap cropCenter(Bitmap source)
    {
        // Keeps a centred square of the shorter side, e.g. 400x300 becomes the middle 300x300.
        int dim = Math.min( source.getWidth(), source.getHeight());
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(source, dim, dim);


        return bitmap;
    }

    public static Bitmap getCircleBitmap(Context context, Bitmap bitmap)
    {
        /* Round IMAGE */
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.setAntiAlias(true);
        // Radius equals the shorter side of the drawable.
        drawable.setCornerRadius(Math.min(drawable.getMinimumWidth(), drawable.getMinimumHeight()));

        // The result is a new ARGB_8888 bitmap of the same size, so the transparent corners keep
        // their alpha.
        bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * Any exception, such as from a URL with no path segment, is reported as false.
     */
    public static boolean fileImageExists(Context mContext, String urlImage)
    {
        try {

            String fileName = Uri.parse(urlImage).getLastPathSegment();
            File file = new File(mContext.getFilesDir(), fileName);

            return file.exists();
        }catch(Exception ex)
        {
            return false;
        }

    }

    public static File getImageFileThumb(Context context, String urlImage, int maxDstDimension)
    {
        // An empty URL gives null rather than a file.
        if(urlImage.toString().isEmpty()) { return null; }


        String fileName = Uri.parse(urlImage).getLastPathSegment();

        String thumbFilename =  String.format("%s_thumb_%d.png",
                FilenameUtils.getBaseName(fileName), maxDstDimension);

        File destFile = new File(context.getFilesDir(), thumbFilename);

        // A cached thumbnail is returned as it is, without checking it against the current source
        // image.
        if(destFile.exists()) {
            Log.d(tag, String.format("Helper.getImageFileThumb() destFile.exists() %s", thumbFilename));
        }
        else {



            File imageFile = new File(context.getFilesDir(), fileName);
            if (imageFile.exists()) {
                Log.d(tag, String.format("Helper.getImageFileThumb() imageFile.exists()"));
                try {



                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inJustDecodeBounds = true;


                    // only reads the image bounds into bitmapOptions
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);

                    int maxNewSize = maxDstDimension;

                    int imageHeight = bitmapOptions.outHeight;
                    int imageWidth = bitmapOptions.outWidth;

                    // Sample factor is the smaller of the two side ratios, so neither side falls
                    // below maxDstDimension. E.g. 1200x800 at 200 gives min(6, 4) = 4, which
                    // decodes at 300x200. A factor below 1 acts as 1, and the decoder rounds other
                    // values down to a power of two. A size of 0 throws here, so the catch returns
                    // the original.
                    int sampleSize = Math.min(imageWidth / maxNewSize, imageHeight / maxNewSize);


                    bitmapOptions.inJustDecodeBounds = false;
                    bitmapOptions.inSampleSize = sampleSize;

                    Bitmap resizedBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);


                    FileOutputStream out = new FileOutputStream(destFile);

                    boolean written;
                    try {
                        written = resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // The stream closes even if encoding throws.
                        out.close();
                    }


                    resizedBitmap.recycle();
                    if (!written) {
                        throw new IOException("Thumbnail could not be encoded");
                    }

                    Log.d(tag, String.format("Helper.getImageFileThumb() return destFile;"));
                    return destFile;
                } catch (Exception ex) {
                    // Removes any partly written thumbnail so it is not served from the cache next
                    // time.
                    destFile.delete();
                    Log.e(tag, String.format("Helper.getImageFileThumb() ERROR %s", ex.getMessage()));
                }

            }

            Log.d(tag, String.format("Helper.getImageFileThumb() return imageFile;"));
            // Reached when the source is missing or the thumbnail failed; the returned file may
            // not exist.
            return imageFile;
        }

        return destFile;
    }




    public static void loadImageFromFile(Context context, String urlImage, ImageView imageView)
    {
        String fileName = Uri.parse(urlImage).getLastPathSegment();
        File file = new File(context.getFilesDir(), fileName);

        // A missing file leaves the ImageView unchanged.
        if(file.exists())
        {
            Log.e(tag, "Helper ");
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                imageView.setImageBitmap(bitmap);
            }
            catch(Exception ex)
            {
                Log.e(tag, "Helper " + ex.getMessage());
            }
        }

    }


    public static Bitmap scaleImage(Bitmap source, int maxDimension)
    {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();


        int dstWidth = sourceWidth;
        int dstHeight = sourceHeight;

        // Only the width is limited: 1000x600 with max 400 gives a ratio of 2.5 and 400x240, while
        // a narrow, tall image keeps its height.
        if(sourceWidth > maxDimension)
        {
            float dimensionsRatio = (float)sourceWidth / (float)maxDimension;
            dstWidth = maxDimension;
            dstHeight = (int)((float)sourceHeight / dimensionsRatio);
        }


        return Bitmap.createScaledBitmap(source, dstWidth, dstHeight, false);
    }

    public static void scaleImage(String filePath)
    {
        // Decodes and re-encodes as JPEG at quality 60 even when no resize is needed, replacing
        // the file's contents.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        Log.d(tag, String.format("SCALE IMAGE original size: WxH %dx%d", sourceWidth, sourceHeight));

        int dstWidth = sourceWidth;
        int dstHeight = sourceHeight;

        int maxDimension = 400;
        if(sourceWidth > maxDimension)
        {
            float dimensionsRatio = (float)sourceWidth / (float)maxDimension;
            dstWidth = maxDimension;
            dstHeight = (int)((float)sourceHeight / dimensionsRatio);
        }

        // The JPEG is encoded into memory first, so the file is opened and overwritten only after
        // encoding has finished.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Log.d(tag, String.format( "SCALE IMAGE dest size: WxH %dx%d", dstWidth, dstHeight));
        Log.d(tag, String.format("SCALE IMAGE %d / (%d / %d) = %d", sourceHeight, sourceWidth, dstWidth, dstHeight));
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, bos);

        FileOutputStream fos = null;
        File newfile = new File(filePath);
        try
        {
            newfile.createNewFile();

            fos = new FileOutputStream(newfile);
            fos.write(bos.toByteArray());
            Log.d(tag, String.format( "SCALE IMAGE dest size: %d bytes", bos.size()));
            fos.close();
        } catch (IOException e)
        {
            Log.e(tag, e.getMessage());
        }
    }


    public static int long2int(long value) {
        // Out-of-range values return 0, so a 0 result does not tell an overflow apart from a real
        // 0.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return 0;
        }
        return (int) value;
    }

}
