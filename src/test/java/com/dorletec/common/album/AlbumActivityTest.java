/*
 * Drives AlbumActivity over the pictures that HostMedia.install provides, clearing the shared
 * ImageStore.selectedImages list first. The first test opens the folder popup from the header and
 * finds the Screenshots row by its label. It narrows the grid to that folder, picks its one
 * picture and confirms, leaving it in the shared list. The second test confirms a pick in normal
 * mode, then opens the album with the header_setting extra and checks that its checks follow only
 * its own pick.
 */
package com.dorletec.common.album;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorletec.common.R;
import com.dorletec.ttmall.testsupport.HostMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** All pictures, then one folder, pick a picture, confirm: it is in the shared selection. */
    @Test
    public void pickFromAFolderAndConfirm() throws Exception {
        HostMedia.install();
        ImageStore.selectedImages.clear();

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_album);
        // Three cells in the all-pictures grid and a count of zero: the installed pictures, none
        // picked yet.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());

        activity.findViewById(R.id.ll_header_title).performClick();
        // The folder list lives in a popup window, so it is found through the application's latest
        // popup rather than among the activity's views.
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView folderList = folders.getContentView().findViewById(R.id.lv_album_list);
        int screenshots = -1;
        for (int i = 0; i < folderList.getAdapter().getCount(); i++) {
            View row = folderList.getAdapter().getView(i, null, folderList);
            // Each row is built through the adapter with no recycled view, and its label must read
            // "Screenshots（1）": the name plus the count in full-width brackets.
            if (((TextView) row.findViewById(R.id.tv_bucket_name)).getText().toString().equals("Screenshots（1）")) {
                screenshots = i;
            }
        }
        assertTrue("no Screenshots folder", screenshots >= 0);
        // A null view is passed, so the click is routed by position and id alone.
        folderList.performItemClick(null, screenshots, screenshots);
        assertEquals("Screenshots", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());

        // The cell is built fresh from the adapter, and clicking its toggle still updates the
        // activity's count.
        View cell = grid.getAdapter().getView(0, null, grid);
        ((ToggleButton) cell.findViewById(R.id.tb_select_photo)).performClick();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());

        activity.findViewById(R.id.tv_album_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, ImageStore.selectedImages.size());
        assertEquals(HostMedia.file("shot_1.png").getPath(), ImageStore.selectedImages.get(0).imagePath);
    }

    /**
     * An avatar pick (header mode) shows the checks of its own selection: not the pictures picked
     * for elsewhere, and its own pick when the cell is shown again.
     */
    @Test
    public void headerModeChecksItsOwnPick() throws Exception {
        HostMedia.install();
        ImageStore.selectedImages.clear();
        AlbumActivity normal = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView normalGrid = normal.findViewById(R.id.gv_album);
        toggle(normalGrid, 0).performClick();
        normal.findViewById(R.id.tv_album_confirm).performClick();
        assertEquals(1, ImageStore.selectedImages.size());

        Intent header = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("header_setting", true);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, header).setup().get();
        GridView grid = activity.findViewById(R.id.gv_album);
        // Position 0 was picked in normal mode, yet it is unchecked here.
        assertFalse(toggle(grid, 0).isChecked());
        toggle(grid, 1).performClick();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());
        // Building the cell again shows the check kept from this mode's own pick.
        assertTrue(toggle(grid, 1).isChecked());
    }

    /**
     * Builds the cell at the given position through the adapter with no convert view and returns
     * its select toggle.
     */
    private static ToggleButton toggle(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tb_select_photo);
    }
}
