/*
 * Scans external-storage images through MediaStore and groups them into AlbumFolder objects by
 * bucket id. The shared instance is set up once with init, which keeps the first context it
 * receives. getAlbums then runs a scan that first maps image ids to thumbnail file paths, then
 * walks the image table. During that walk it creates a folder on the first row of each bucket and
 * adds one ImageItem per row. Results stay in albumsById between calls, so getAlbums(false) reuses
 * the last scan once one has finished.
 */
package com.dorletec.common.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AlbumLoader: 扫描本地（外部存储）图片。
 */
public class AlbumLoader {

    private static AlbumLoader instance;

    /**
     * Held softly; only the first context passed to init is kept.
     */
    private SoftReference<Context> contextRef;

    private ContentResolver contentResolver;

    /**
     * Maps an image id, as text, to its thumbnail file path. cacheThumbnails fills it and the
     * image scan reads it.
     */
    private HashMap<String, String> thumbnailPaths = new HashMap<String, String>();

    private List<HashMap<String, String>> pathMaps = new ArrayList<HashMap<String, String>>();

    /**
     * Maps a bucket id to its folder. It is cleared before each rescan, so folders are rebuilt
     * from scratch.
     */
    private HashMap<String, AlbumFolder> albumsById = new HashMap<String, AlbumFolder>();

    private boolean scanned = false;

    private AlbumLoader() {
    }

    /**
     * Double-checked creation under the class lock.
     */
    public static AlbumLoader getInstance() {
        if (instance == null) {
            synchronized (AlbumLoader.class) {
                if (instance == null) {
                    instance = new AlbumLoader();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Later calls are ignored, so the resolver always comes from the first context.
        if (contextRef == null) {
            contextRef = new SoftReference<Context>(context);
            contentResolver = contextRef.get().getContentResolver();
        }
    }

    private void loadThumbnails() {
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (null != cursor) {
            try {
                cacheThumbnails(cursor);
            } finally {
                // Closed even if reading throws.
                cursor.close();
            }
        }
    }

    private void cacheThumbnails(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int idIdx = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int imageIdIdx = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataIdx = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int id = cursor.getInt(idIdx);
                int imageId = cursor.getInt(imageIdIdx);
                String data = cursor.getString(dataIdx);
                // Keyed by the image id as a string so it matches the string ids read in
                // scanImages. A later row for the same image id replaces an earlier one.
                thumbnailPaths.put("" + imageId, data);
            } while (cursor.moveToNext());
        }
    }

    private void scanImages() {
        // 先扫描缩略图
        loadThumbnails();

        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        // Without a resolver no images are read and scanned stays false.
        if (contentResolver == null) {
            return;
        }
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column
                // instead of returning -1.
                int imageIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int nameIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                int titleIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);
                int sizeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
                int bucketIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int bucketIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                int picasaIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.PICASA_ID);

                do {
                    String imageId = cursor.getString(imageIdx);
                    String name = cursor.getString(nameIdx);
                    String path = cursor.getString(dataIdx);
                    String title = cursor.getString(titleIdx);
                    String size = cursor.getString(sizeIdx);
                    String bucket = cursor.getString(bucketIdx);
                    String bucketId = cursor.getString(bucketIdIdx);
                    String picasa = cursor.getString(picasaIdx);

                    // Folders are keyed by bucket id; a folder's name comes from the first row
                    // seen for that bucket.
                    AlbumFolder folder = albumsById.get(bucketId);
                    if (folder == null) {
                        folder = new AlbumFolder();
                        albumsById.put(bucketId, folder);
                        folder.images = new ArrayList<ImageItem>();
                        folder.bucketName = bucket;
                    }
                    // count ends up equal to the number of rows added to this folder.
                    folder.count++;

                    ImageItem image = new ImageItem();
                    image.imageId = imageId;
                    image.imagePath = path;
                    // Null when no thumbnail row exists for this image; ImageLoader then decodes
                    // the full image.
                    image.thumbnailPath = thumbnailPaths.get(imageId);
                    folder.images.add(image);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        scanned = true;
    }

    public List<AlbumFolder> getAlbums(boolean refresh) {
        // Same as refresh || !scanned: it rescans when asked to or when no scan has finished yet.
        if (refresh || (!refresh && !scanned)) {
            albumsById.clear();
            scanImages();
        }

        List<AlbumFolder> albums = new ArrayList<>();
        // Order follows HashMap iteration, which is unspecified, so folders are not sorted by name
        // or size.
        for (Map.Entry<String, AlbumFolder> little : albumsById.entrySet()) {
            albums.add(little.getValue());
        }
        return albums;
    }
}
