package com.dorletec.common.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorletec.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The pictures the host holds: two in "Camera", one in "Screenshots". */
    public static class HostMedia extends ContentProvider {
        static final String[][] IMAGES = {{"11", "b1", "Camera", "camera_1.png"},
                {"12", "b1", "Camera", "camera_2.png"}, {"21", "b2", "Screenshots", "shot_1.png"}};

        static File file(String name) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (String[] image : IMAGES) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    for (String column : projection) {
                        if (column.equals(MediaStore.Images.Media._ID)) {
                            row.add(image[0]);
                        } else if (column.equals(MediaStore.Images.ImageColumns.BUCKET_ID)) {
                            row.add(image[1]);
                        } else if (column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) {
                            row.add(image[2]);
                        } else if (column.equals(MediaStore.Images.ImageColumns.DATA)) {
                            row.add(file(image[3]).getPath());
                        } else if (column.equals(MediaStore.Images.ImageColumns.SIZE)) {
                            row.add(String.valueOf(file(image[3]).length()));
                        } else {
                            row.add(image[3]);
                        }
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Job 38: all pictures, then one folder, pick a picture, confirm: it is in the shared selection. */
    @Test
    public void pickFromAFolderAndConfirm() throws Exception {
        for (String[] image : HostMedia.IMAGES) {
            FileOutputStream out = new FileOutputStream(HostMedia.file(image[3]));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        Robolectric.setupContentProvider(HostMedia.class, "media");
        ImageStore.selectedImages.clear();

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_album);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());

        activity.findViewById(R.id.ll_header_title).performClick();
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView folderList = folders.getContentView().findViewById(R.id.lv_album_list);
        int screenshots = -1;
        for (int i = 0; i < folderList.getAdapter().getCount(); i++) {
            View row = folderList.getAdapter().getView(i, null, folderList);
            if (((TextView) row.findViewById(R.id.tv_bucket_name)).getText().toString().equals("Screenshots（1）")) {
                screenshots = i;
            }
        }
        assertTrue("no Screenshots folder", screenshots >= 0);
        folderList.performItemClick(null, screenshots, screenshots);
        assertEquals("Screenshots", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(0, null, grid);
        ((ToggleButton) cell.findViewById(R.id.tb_select_photo)).performClick();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());

        activity.findViewById(R.id.tv_album_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, ImageStore.selectedImages.size());
        assertEquals(HostMedia.file("shot_1.png").getPath(), ImageStore.selectedImages.get(0).imagePath);
    }
}
