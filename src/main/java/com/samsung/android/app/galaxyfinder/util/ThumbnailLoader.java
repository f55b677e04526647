/*
 * Produces small preview images for file search results, choosing the source from the mime type:
 * MediaStore micro thumbnails for images and videos, album art for audio, and the package icon for
 * APK archives. resolveMediaType maps the mime type and path to an int type code. loadThumbnail
 * and getFallbackIconUri both switch on that code, so a file with no thumbnail can still be given
 * a bundled icon URI. When a file is not indexed or cannot be read, the loaders print or swallow
 * the error and return null.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ThumbnailLoader {

    /**
     * Type codes returned by resolveMediaType and switched on by loadThumbnail and
     * getFallbackIconUri.
     */
    public static final int IMAGE = 1001;
    public static final int VIDEO = 1002;
    public static final int AUDIO = 1003;
    public static final int APK   = 1004;
    public static final int ETC   = 1005;

    /**
     * Returned only when both the mime type and the path are null or empty; getFallbackIconUri
     * maps it to the folder icon.
     */
    public static final int NONE = 2000;

    /**
     * The bitmap is wrapped with the context's resources so it takes their display density. ETC,
     * NONE and any loader that finds nothing give null, which callers can answer with
     * getFallbackIconUri.
     */
    public static BitmapDrawable loadThumbnail(Context context, String path, String mimeType) {
        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = null;

        switch (resolveMediaType(mimeType, path)) {
            case IMAGE:
                bitmap = getImageThumbnail(context, path);
                break;
            case VIDEO:
                bitmap = getVideoThumbnail(context, path);
                break;
            case AUDIO:
                bitmap = getAudioAlbumArt(context, path);
                break;
            case APK:
                bitmap = getApkIcon(context, path);
                break;
            case ETC:
                break;
            default:
                break;
        }

        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        return bitmapDrawable;
    }

    /**
     * Matches by substring, not prefix, in the order image, video, audio, apk; e.g. "video/mp4"
     * gives VIDEO. Only a mime type containing "application/apk" counts as APK, so
     * "application/vnd.android.package-archive" falls to ETC. The path is checked only for
     * emptiness, and only when the mime type is missing: a non-empty path then gives ETC, and a
     * missing path gives NONE.
     */
    public static int resolveMediaType(String mimeType, String path) {

        if (mimeType == null || mimeType.isEmpty()) {
            if (path == null || path.length() == 0) {
                return NONE;
            }
        } else {
            if (mimeType.contains("image/")) {
                return IMAGE;
            } else if (mimeType.contains("video/")) {
                return VIDEO;
            } else if (mimeType.contains("audio/")) {
                return AUDIO;
            } else if (mimeType.contains("application/apk")) {
                return APK;
            }
        }
        return ETC;
    }

    public static Uri getFallbackIconUri(Context context, String mimeType, String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
        builder.authority(context.getPackageName());
        switch (resolveMediaType(mimeType, path)) {
            case IMAGE:
                builder.appendPath(String.valueOf(R.drawable.myfiles_icon_image));
                break;
            case VIDEO:
                builder.appendPath(String.valueOf(R.drawable.myfiles_icon_video));
                break;
            case AUDIO:
                builder.appendPath(String.valueOf(R.drawable.myfiles_icon_audio));
                break;
            case NONE:
                builder.appendPath(String.valueOf(R.drawable.myfiles_icon_folder_normal_thumb));
                break;
            case APK:
            default:
                builder.appendPath(String.valueOf(R.drawable.myfiles_icon_etc));
                break;
        }

        return builder.build();
    }

    public static Bitmap getImageThumbnail(Context context, String fullPath) {
        Bitmap bitmap = null;
        Cursor cursor = null;

        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                // Looks up the MediaStore row whose DATA column equals the full path under the
                // LOCALIZED collation; a path that is not indexed leaves the cursor empty and the
                // result null.
                cursor = resolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.DATA + "= ? COLLATE LOCALIZED",
                        new String[] { fullPath },
                        null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // MICRO_KIND selects MediaStore's micro-sized thumbnail for this row id.
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        if (bitmap != null) {
                            // The stored ORIENTATION degrees are applied to the thumbnail; when
                            // that value is 0 the file's EXIF tag is tried as well, and only a
                            // non-zero result causes a rotation.
                            int rotation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                            // check orientation info from exif
                            if (rotation == 0) {                            
                                rotation = getExifRotation(fullPath);                            
                            }
                            if (rotation != 0) {
                                bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and the bitmap obtained so far is returned, so a
                // failure while reading the orientation yields the thumbnail unrotated.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bitmap;
    }

    public static Bitmap getVideoThumbnail(Context context, String fullPath) {
        Bitmap bitmap = null;
        Cursor cursor = null;

        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                // The same exact-path lookup as for images, but without the localized collation,
                // and the video thumbnail is returned as it is, with no rotation step.
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Video.Media.DATA + "=?",
                        new String[] { fullPath }, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bitmap;
    }

    public static Bitmap getAudioAlbumArt(Context context, String fullPath) {
        Bitmap bitmap = null;
        Cursor cursor = null;
        // -1 means no matching audio row was found, so album art is fetched only after a row has
        // supplied an album id.
        int album_id = -1;
        ContentResolver resolver = context.getContentResolver();

        if (resolver != null) {
            try {
                cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Audio.Media.DATA + "=?",
                        new String[] { fullPath }, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    }
                }
                if (album_id != -1) {
                    bitmap = getAlbumArt(context, album_id);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bitmap;
    }

    public static Bitmap getApkIcon(Context context, String fullPath) {
        Bitmap bitmap = null;
        // Parses the archive at the path directly; a file that is not a readable package gives
        // null and therefore a null bitmap.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(fullPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            try {
                Drawable drawable = loadAppIcon(context, packageInfo.applicationInfo, fullPath);
                if (drawable != null) {
                    bitmap = drawableToBitmap(drawable);
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Drawable loadAppIcon(Context context, ApplicationInfo appInfo, String destPath) {
        // Pointing both source paths at the archive lets loadIcon read the icon from that file;
        // this changes the ApplicationInfo that was passed in.
        appInfo.sourceDir = destPath;
        appInfo.publicSourceDir = destPath;
        // An icon id of 0 means the package declares no icon, so null is returned instead of a
        // default icon.
        if (appInfo.icon != 0) {
            return appInfo.loadIcon(context.getPackageManager());
        }
        return null;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {

        // Every icon is drawn stretched into a fixed 128x128 ARGB_8888 bitmap, whatever its own
        // size or aspect ratio.
        Bitmap bitmap = Bitmap.createBitmap(128, 128,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 128, 128);
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap getAlbumArt(Context context, int album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Uri uri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(uri, album_id);
        ParcelFileDescriptor pfd = null;

        try {
            pfd = context.getContentResolver().openFileDescriptor(albumArtUri, "r");
            if (pfd == null) {
                return null;
            }
            // First, get the dimensions of the image
            options.inJustDecodeBounds = true;
            // This first pass only fills outWidth and outHeight; no pixels are allocated.
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);

            // Calculate inSampleSize
            options.inSampleSize = 1;
            // The sample size is the smaller side divided by 128 and rounded. E.g. 1000x600 gives
            // round(600/128) = 5, which BitmapFactory lowers to the power of two 4, decoding about
            // 250x150. A thin image such as 150x20 rounds to 0, which BitmapFactory treats as 1.
            if (options.outHeight > 128 || options.outWidth > 128) {
                final int halfHeight = options.outHeight;
                final int halfWidth = options.outWidth;
                if (halfWidth > halfHeight) {
                    options.inSampleSize = Math.round((float) options.outHeight / (float) 128);
                } else {
                    options.inSampleSize = Math.round((float) options.outWidth / (float) 128);
                }
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // After this decode, outWidth and outHeight describe the sampled bitmap. Anything not
            // exactly 128x128 is then scaled to that size without keeping its aspect ratio, e.g.
            // 250x150 is stretched to 128x128, and the larger bitmap is recycled.
            bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            if (bm != null) {
                if (options.outWidth != 128 || options.outHeight != 128) {
                    Bitmap tmp = Bitmap.createScaledBitmap(bm, 128, 128, true);
                    bm.recycle();
                    bm = tmp;
                }
            }
        } catch (FileNotFoundException fe) {
            // A missing album art file gives null; the finally block still closes the descriptor,
            // and any failure to close it is ignored.
            return null;
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ie) {
                }
            }
        }
        return bm;
    }

    /**
     * Only the three plain rotation values map to degrees. A file that ExifInterface cannot open,
     * a missing tag (-1), normal orientation and the mirrored variants all give 0.
     */
    public static int getExifRotation(String path) {
        int rotate = 0;
        ExifInterface localExifInterface = null;
        try {
            localExifInterface = new ExifInterface(path);
        } catch (IOException localIOException) {
        }
        if (localExifInterface != null) {
            int i = localExifInterface.getAttributeInt("Orientation", -1);
            if (i != -1) {
                switch (i) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            }
        }
        return rotate;
    }

    /**
     * One file row's thumbnail request: the cache key, the path or icon URI to load, its type code
     * and mime type, and the views that show the thumbnail and its overlay.
     */
    public static class ThumbnailInfo {
        public String mKey;
        public String mPath;
        public int mFileType;
        public String mMimeType;
        public ImageView mIconImageView;
        public Context mThumbnailInfoContext;
        public ImageView mOverlayIconImageView;
    }
}
