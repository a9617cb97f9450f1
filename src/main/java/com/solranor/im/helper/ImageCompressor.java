package com.solranor.im.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.ImageOrientationUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageCompressor {
    public interface CompressCallback {
        void onCompressed(boolean hasCompressed, String path);
    }

    /**
     * The holder class defers creating the instance until getInstance is first called; class
     * loading makes this thread-safe.
     */
    private static class InstanceHolder {
        private final static ImageCompressor INSTANCE = new ImageCompressor();

        static ImageCompressor getInstance() {
            return INSTANCE;
        }
    }

    public static ImageCompressor getInstance() {
        return InstanceHolder.getInstance();
    }

    private ImageCompressor() {
    }

    /**
     * must less then the value will just perform a copy operation
     */
    private static final long MAX_SHORT_PIC_BYTES = 600 * 1024;

    /**
     * the image bytes must less then this value
     */
    private static final long COMPRESS_TARGET_BYTES = 500 * 1024;

    /**
     * the max dimension(width or height) must less then this value
     */
    private static final int MAX_DIMENSION = 1080;

    /**
     *  work when long picture, decides whether compression is skipped
     */
    private static final float LONG_PIC_COMPRESS_SCALE = 0.2f * 0.25f;

    /**
     *  work when long picture, decides the quality compress target size
     */
    private static final float QUALITY_COMPRESS_SCALE = 0.1f * 0.25f;

    private static final long MAX_MEMORY = Runtime.getRuntime().maxMemory();

    private static final Logger LOGGER = new Logger(ImageCompressor.class);

    private static int computeSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (rawHeight > reqHeight || rawWidth > reqWidth) {

            // Find the largest sample size that keeps both sides at least the requested size
            final int halfHeight = rawHeight;
            final int halfWidth = rawWidth;
            // Stops at the first sample size where either side would drop below the requested
            // size. The step back below then gives the largest size that keeps both sides at or
            // above it, e.g. 4000x3000 to 1080 stops at 3 (3000/3 = 1000) and returns 2. If one
            // side is already under the request, the result stays 1.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize++;
            }
            inSampleSize = inSampleSize == 1 ? inSampleSize : (inSampleSize - 1);
        }

        return inSampleSize;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
    }

    /**
     * compress a image file
     *
     * @param resId source image uri
     *
     * @return compressed image output path, or null on failure; a short image that need not be compressed is copied to the output path
     */
    public static String compressWithDefaults(Uri resId) {
        return compressToFile(resId, MAX_SHORT_PIC_BYTES, COMPRESS_TARGET_BYTES, LONG_PIC_COMPRESS_SCALE, QUALITY_COMPRESS_SCALE, MAX_DIMENSION);
    }

    public static void compressAsync(Uri resId, CompressCallback callback) {
        startCompressTask(resId, callback, MAX_SHORT_PIC_BYTES, COMPRESS_TARGET_BYTES, LONG_PIC_COMPRESS_SCALE, QUALITY_COMPRESS_SCALE, MAX_DIMENSION);
    }

    /**
     * compress a image file
     *
     * @param resUri              source image uri
     * @param maxShortPicBytes     must less then the value will just perform a copy operation
     * @param targetSize           the image bytes must less then this value (not long picture)
     * @param longPicSkipScale     when long picture and not bigger than (maxDimension^2 * 4 * ratio * longPicSkipScale) bytes, just skip compress
     * @param longPicWannaCompressScale when long picture, the quality compress target is (maxDimension^2 * 4 * ratio * longPicWannaCompressScale) bytes
     * @param maxDimension         the max dimension(width or height) must less then this value
     *
     * @return compressed image output path, or null on failure; a short image that need not be compressed is copied to the output path
     */
    public static String compressToFile(Uri resUri, long maxShortPicBytes, long targetSize, float longPicSkipScale, float longPicWannaCompressScale, int maxDimension) {
        int fileType = MediaFileUtils.detectMediaType(resUri);
        // for short picture that not exceed maxShortPicBytes, we need not compress it. we only need to copy it to the output path
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        // The output path is chosen before any work, so copy and compress branches all write to
        // the same cache file.
        String resultPath = buildOutputPath(ZugaIM.getInstance(), compressFormat);
        AssetFileDescriptor srcFileDescriptor = null;
        try {
            srcFileDescriptor = ZugaIM.getInstance().getContentResolver().openAssetFileDescriptor(resUri, "r");

            if (srcFileDescriptor == null) {
                return null;
            }

            File outputFile = new File(resultPath);

            // media types 1 and 2 are image files that may be copied as they are
            boolean imageTypeFile = fileType == 2 || fileType == 1;

            // Only image media types may be copied as they are; other types always go through
            // decode and re-encode.
            if (imageTypeFile && srcFileDescriptor.getLength() <= maxShortPicBytes) {// shorter pic no need compress
                if (DebugUtils.isAppDebuggable()) {
                    LOGGER.debug("short pic, perform copy");
                }
                return MediaFileUtils.copyUriToFile(resUri, outputFile) ? resultPath : null;
            }
            int[] picDimension = readImageSize(resUri);
            // readImageSize returns zeros when the stream cannot be opened or decoded, so this
            // rejects unreadable input.
            if (picDimension[0] <= 0 || picDimension[1] <= 0) {
                return null;
            }
            // 长图压缩策略判断
            int minDimension = Math.min(picDimension[0], picDimension[1]);
            int maxDimensionWidth = Math.max(picDimension[0], picDimension[1]);
            final float loongPicThreshold = 2.5f;
            float wHRatio = maxDimensionWidth / (float) minDimension;
            // Images whose longer side is at least 2.5 times the shorter side are treated as long
            // pictures and get size limits that scale with that ratio.
            boolean isLongPic = wHRatio >= loongPicThreshold;
            if (DebugUtils.isAppDebuggable()) {
                LOGGER.debug("Long pic minSize: " + minDimension + " maxSize: " + maxDimensionWidth + " whScale:" + wHRatio + " longPicWannaCompressScale: " + longPicSkipScale);
            }
            if (isLongPic) {
                // The sample size decodeSampledBitmap asks for, rounded down to a power of two as
                // the decoder does, so the memory estimate below matches the real decode.
                int sampleSize = Integer.highestOneBit(computeSampleSize(picDimension[0], picDimension[1], maxDimension, maxDimension));
                // 相同质量下图片越大 相同内容占用的字节数越多, 为了尽可能保留内容质量 我们会尽可能使用比较多的内存(1/3)来做压缩, 但有时候长图的绝对像素点数过基准值(maxDimension^2)过高, 即便(1/3可用内存)也无法装下，需做一次拦截直接用Copy图片的方式
                final int BYTES_PER_PIXEL = 4;
                // Pixel count after sampling times 4 bytes per ARGB pixel, e.g. 1080x4000 with
                // maxDimension 1080 gives sample size 1 and 1080*4000*4 = 17,280,000 bytes.
                // Casting to long before multiplying keeps large images from overflowing int.
                long decodeMemorySize = (long) (picDimension[0]) / sampleSize * ((long) (picDimension[1]) / sampleSize) * BYTES_PER_PIXEL;
                // A third of the heap still free: the maximum heap minus what is in use now. If
                // the decode needs more than this, the image is copied when it is an image type,
                // otherwise the call fails with null.
                long availableCompressMemory = (MAX_MEMORY - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 3;
                if (decodeMemorySize > availableCompressMemory) {
                    if (DebugUtils.isAppDebuggable()) {
                        LOGGER.debug("cannot compress because bitmap size:" + decodeMemorySize + " bigger than availableCompressMemory:" + availableCompressMemory);
                    }
                    if (imageTypeFile) {
                        return MediaFileUtils.copyUriToFile(resUri, outputFile) ? resultPath : null;
                    }

                    return null;
                }

                long resizeDecodeBitmapSize = (long) maxDimension * maxDimension * BYTES_PER_PIXEL;
                // Skip threshold grows with the aspect ratio, e.g. 1080*1080*4 = 4,665,600, times
                // a ratio of 3.7, times the default 0.05 gives about 863,000 bytes. A long image
                // file at or under this size is copied, not re-encoded. Note that longPicSkipScale
                // is used here, not longPicWannaCompressScale.
                long longPicWannaCompressSize = (long) ((double) resizeDecodeBitmapSize * wHRatio * longPicSkipScale);
                // a long picture that is already small for its size is copied instead of decoded and compressed
                if (srcFileDescriptor.getLength() <= longPicWannaCompressSize) {
                    if (DebugUtils.isAppDebuggable()) {
                        LOGGER.debug("Long pic Skip compress, src size:" + srcFileDescriptor.getLength() + " longPicWannaCompressSize:" + longPicWannaCompressSize);
                    }
                    if (imageTypeFile) {
                        return MediaFileUtils.copyUriToFile(resUri, outputFile) ? resultPath : null;
                    }
                }
            }
            Bitmap rawBitmap = decodeSampledBitmap(resUri, maxDimension);
            Bitmap resultBitmap;
            // Rotating by EXIF may return the same bitmap; only a distinct original is recycled,
            // so the bitmap still in use is not freed.
            resultBitmap = ImageOrientationUtils.rotateBitmapByExif(resUri, rawBitmap);

            // not same bitmap,
            if (rawBitmap != resultBitmap) {
                if (!rawBitmap.isRecycled()) {
                    rawBitmap.recycle();
                }
            }

            Bitmap scaledBitmap = scaleBitmap(resultBitmap, maxDimension);

            if (resultBitmap != scaledBitmap) {
                if (!resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
            }
            String compressPath;
            if (isLongPic) {
                long resizeDecodeBitmapSize = (long) maxDimension * maxDimension * 4;
                // Quality target for long images also scales with the ratio, e.g. 4,665,600 * 3.7
                // * the default 0.025 gives about 431,000 bytes. Short images use the fixed
                // targetSize instead.
                long maxCompressSize = (long) ((double) resizeDecodeBitmapSize * wHRatio * longPicWannaCompressScale);
                if (DebugUtils.isAppDebuggable()) {
                    LOGGER.debug("Long pic qualityCompress, max compress size" + maxCompressSize);
                }
                compressPath = compressBitmapToFile(scaledBitmap, outputFile, compressFormat, maxCompressSize);
                resultPath = compressPath;
            } else {
                if (DebugUtils.isAppDebuggable()) {
                    LOGGER.debug("short pic qualityCompress, max compress size" + targetSize);
                }
                compressPath = compressBitmapToFile(scaledBitmap, outputFile, compressFormat, targetSize);
                resultPath = compressPath;
            }

            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            Logger.getDefault().error(e.getMessage(), e);
            return null;
        } finally {
            // Closed on every path, including the early returns inside the try.
            MediaFileUtils.closeQuietly(srcFileDescriptor);
        }

        return resultPath;
    }

    /**start a Task run in background for compress an image
     * @param resId source image uri
     * @param callback a callback for compress finished, the result is same as {@link #compressWithDefaults(Uri)}
     */
    public static void startCompressTask(Uri resId, CompressCallback callback, long whenShortPicMaxByte, long targetSize, float longPicSkipScale, float longPicWannaCompressScale, int maxDimension) {
        // Uses the shared thread pool, so several compressions can run in parallel.
        new CompressTask(callback, whenShortPicMaxByte, targetSize, longPicSkipScale, longPicWannaCompressScale, maxDimension, resId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * decode a resource to {@link Bitmap} in a ideal size
     *
     * @param res       the resources object containing the image data
     * @param resId     the resource id of the image data
     * @param reqWidth  The requester width to read image data
     * @param reqHeight The requester height to read image data
     *
     * @return A bitmap decoded from the specified resource
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmap(Uri resId, int maxSize) {
        // First decode with inJustDecodeBounds=true to check dimensions
        FileInputStream inputStream = null;
        try {
            inputStream = MediaFileUtils.openInputStream(resId);

            if (inputStream == null) {
                return null;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;

            BitmapFactory.decodeStream(inputStream, null, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options, maxSize, maxSize);
            options.inJustDecodeBounds = false;

            MediaFileUtils.closeQuietly(inputStream);

            // Decode bitmap with inSampleSize set
            inputStream = MediaFileUtils.openInputStream(resId);

            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            Logger.getDefault().error(e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Logger.getDefault().error(e.getMessage(), e);
            return null;
        } finally {
            MediaFileUtils.closeQuietly(inputStream);
        }
    }

    /**
     * delete the image cache files
     *
     * @param context Context
     *
     * @return count of deleted files
     */
    public static int clearImageCache(Context context) {
        File imageCacheDir = getImageCacheDir(context);

        if (imageCacheDir.isDirectory()) {
            int deleteCount = 0;
            // listFiles returns null when the directory cannot be read, which counts as nothing
            // deleted.
            File[] files = imageCacheDir.listFiles();

            if (files == null) {
                return 0;
            }

            for (File file : files) {
                if (file.delete()) {
                    deleteCount++;
                }
            }

            return deleteCount;
        }

        return 0;
    }

    //=========================================================== internal implements

    private static class CompressTask extends AsyncTask<String, Integer, String> {
        private CompressCallback callback;
        private long shortPicThreshold;
        private long targetBytes;
        private int maxDimension;
        private final Uri uri;
        private float longPicScale;
        private float qualityScale;

        @Override
        protected String doInBackground(String... params) {
            return compressToFile(uri, shortPicThreshold, targetBytes, longPicScale, qualityScale, maxDimension);
        }

        private CompressTask(CompressCallback callback, long shortPicThreshold, long targetBytes, float longPicScale, float qualityScale, int maxDimension, Uri uri) {
            this.callback = callback;
            this.shortPicThreshold = shortPicThreshold;
            this.targetBytes = targetBytes;
            this.maxDimension = maxDimension;
            this.uri = uri;
            this.longPicScale = longPicScale;
            this.qualityScale = qualityScale;
        }

        @Override
        protected void onPostExecute(String path) {
            if (callback == null) {
                return;
            }
            // hasCompressed is true for any non-empty path, including the copy branches where no
            // compression took place.
            callback.onCompressed(!TextUtils.isEmpty(path), path);
        }
    }

    @NonNull
    private static File getImageCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context, "image");
    }

    /**
     * @param compressFormat compress format
     *
     * @return output file name
     */
    private static String generateFileName(Bitmap.CompressFormat compressFormat) {
        // The name is the current millis plus a random UUID, so calls made close together
        // get different files.
        String baseName = System.currentTimeMillis() + "_" + UUID.randomUUID() + "c";

        switch (compressFormat) {
            case PNG:
                return baseName + ".png";

            case JPEG:
                return baseName + ".jpg";

            case WEBP:
                return baseName + ".webp";

            default:
                return baseName + ".jpg";
        }
    }

    public static int[] readImageSize(Uri imageUri) {
        int[] dimension = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // we need only bound for read image px width and height
        FileInputStream srcInputStream = null;
        try {
            srcInputStream = MediaFileUtils.openInputStream(imageUri);
            if (srcInputStream == null) {
                return dimension;
            }
            BitmapFactory.decodeStream(srcInputStream, null, options);

            dimension[0] = options.outWidth;
            dimension[1] = options.outHeight;

            // Dimensions are reported as displayed, after EXIF rotation, so the long-picture ratio
            // and sampling see the upright shape.
            int orientation = ImageOrientationUtils.readExifOrientation(imageUri);
            // exif orientations 5 to 8 (transpose, rotate 90, transverse, rotate 270) swap width and height
            if (orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
                dimension[0] = options.outHeight;
                dimension[1] = options.outWidth;
            }

        } catch (FileNotFoundException e) {
            Logger.getDefault().error(e.getMessage(), e);
        } catch (IOException e) {
            Logger.getDefault().error(e.getMessage(), e);
        } finally {
            MediaFileUtils.closeQuietly(srcInputStream);
        }

        return dimension;
    }

    public static String buildOutputPath(Context context, Bitmap.CompressFormat compressFormat) {
        File outputDir = getImageCacheDir(context);
        String outputPath = outputDir + "/" + generateFileName(compressFormat);

        return outputPath;
    }

    public static String compressBitmapToFile(Bitmap srcBitmap, File outputFile, Bitmap.CompressFormat compressFormat, long targetSize) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileOutputStream outputFos = null;

        int compressQuality = 100;

        // compress
        while (compressQuality > 10) { // compress quality not lower than 10
            outputStream.reset();
            // compress it
            srcBitmap.compress(compressFormat, compressQuality, outputStream);
            // get bytes
            byte[] bytes = outputStream.toByteArray();
            // when bytes length less then the given {@code targetSize} or compression quality not allow to
            if (compressQuality <= 10 || bytes.length <= targetSize) {
                break;
            }

            compressQuality -= 5;
        }

        // store into file
        try {
            outputFos = new FileOutputStream(outputFile);

            // Encodes again at the chosen quality straight into the file, so the measured bytes
            // are not reused.
            srcBitmap.compress(compressFormat, compressQuality, outputFos);

            outputFos.flush();
            outputFos.close();

            return outputFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            MediaFileUtils.closeQuietly(outputFos);
            MediaFileUtils.closeQuietly(outputStream);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxDimension) {
        int newWidth, newHeight;

        // Scales only when both sides exceed maxDimension, setting the shorter side to
        // maxDimension and keeping the ratio, e.g. 2160x3840 becomes 1080x1920. A long image such
        // as 800x4000 keeps its size.
        if (bitmap.getWidth() > maxDimension && bitmap.getHeight() > maxDimension) {
            if (bitmap.getWidth() < bitmap.getHeight()) {
                newWidth = maxDimension;
                newHeight = (bitmap.getHeight() * maxDimension) / bitmap.getWidth();
            } else {
                newWidth = (bitmap.getWidth() * maxDimension) / bitmap.getHeight();
                newHeight = maxDimension;
            }
        } else {
            newWidth = bitmap.getWidth();
            newHeight = bitmap.getHeight();
        }

        // A new ARGB_8888 bitmap is always created, even when no scaling is needed. The caller
        // therefore always sees a different bitmap and recycles its input.
        Bitmap resultBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        Rect rect = new Rect(0, 0, newWidth, newHeight);

        canvas.drawBitmap(bitmap, null, rect, null);

        return resultBitmap;
    }

    public void clearCache() {
        // Glide requires memory clearing on the main thread and disk clearing off it, hence the
        // split.
        Glide.get(ZugaIM.getInstance()).clearMemory();

        ExecutorManager.getExecutor().submit(() ->
                Glide.get(ZugaIM.getInstance().getApplicationContext()).clearDiskCache()
        );
    }

    public void loadImage(String url, ImageView imageView) {
        ImageLoader.newBuilder()
                .load(url)
                .loadIntoViewScaled(imageView, imageView);
    }
}
