/*
 * Robolectric tests of ActivityStudyBin. They cover the two-section grid's contents, span sizes
 * and icons, opening and closing the bottom sheet, and the floating menu. They also cover the
 * create-folder dialog and the upload flow through the storage permission and the file chooser.
 * Each test calls open first, because the row, text, sheet and tapItem helpers read the activity
 * and grid fields it sets.
 */
package com.gardanex.ingenium.primeacademy.Activity.Admin;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityStudyBinTest extends AppTestBase {
    private ActivityStudyBin activity;
    private RecyclerView grid;
    private FloatingActionMenu menu;

    private void open() {
        activity = Robolectric.buildActivity(ActivityStudyBin.class).setup().get();
        grid = activity.findViewById(R.id.rv_students_corner);
        // Lets posted work finish after setup so the grid rows are laid out before any test reads
        // them.
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next second of fake time, so delayed UI work such
        // as layout and sheet state changes completes before asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(int position) {
        // Works only for rows already laid out; for an off-screen position
        // findViewHolderForAdapterPosition returns null and this line throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int sheet() {
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    private void tapItem(int position) {
        row(position).performClick();
        idle();
    }

    @Test
    public void gridItemTapOpensBottomSheet() {
        open();
        // Positions 0 and 12 are section headers, and 1–11 and 13–23 are items, so a tap at 2 hits
        // a folder item.
        assertEquals(24, grid.getAdapter().getItemCount());
        assertEquals("Folders(23)", text(row(0), R.id.tv_title));
        assertEquals("Folder 1", text(row(2), R.id.tv_total_marks));
        assertEquals("Files(12)", text(row(12), R.id.tv_title));
        assertEquals("Folder 0 Physics chapter notes", text(row(13), R.id.tv_total_marks));
        tapItem(2);
        assertEquals(STATE_EXPANDED, sheet());
    }

    @Test
    public void headersSpanBothColumnsAndOddItemsShowPdf() {
        open();
        GridLayoutManager.SpanSizeLookup span = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // Headers at 0 and 12 take span 2 and fill a whole row of the two-column grid; items take
        // span 1.
        assertEquals(2, span.getSpanSize(0));
        assertEquals(1, span.getSpanSize(1));
        assertEquals(2, span.getSpanSize(12));
        // The icons alternate within each section, folder then pdf, at positions 1/2 and again at
        // 13/14, so the pattern restarts after the header.
        assertEquals(R.drawable.ic_folder, icon(1));
        assertEquals(R.drawable.ic_pdf, icon(2));
        assertEquals(R.drawable.ic_folder, icon(13));
        assertEquals(R.drawable.ic_pdf, icon(14));
    }

    private int icon(int position) {
        ImageView icon = row(position).findViewById(R.id.iv_file_folder_icon);
        // Compares the resource id the drawable was created from, read through the Robolectric
        // shadow, rather than comparing bitmaps.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sheetClosesOnSecondTapOrTouchOutside() {
        open();
        tapItem(1);
        tapItem(3);
        // The second tap closes the sheet that the first tap opened, even though it hits a
        // different item.
        assertEquals(STATE_COLLAPSED, sheet());
        tapItem(1);
        // A down event at (5,5), near the top-left corner, counts as a touch outside the sheet and
        // must also collapse it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertEquals(STATE_COLLAPSED, sheet());
    }

    /** Taps the menu button (the last button child of the menu) and returns the labels shown. */
    private String tapMenu() {
        // Kept in the field so the test can check isOpened after the tap.
        menu = activity.findViewById(R.id.menu);
        View button = null;
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton) button = menu.getChildAt(i);
        }
        button.performClick();
        idle();
        // Labels are read after the click; each ends with ';', so an empty string means none are
        // shown.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView) labels.append(((TextView) menu.getChildAt(i)).getText()).append(';');
        }
        return labels.toString();
    }

    @Test
    public void menuButtonShowsAndRemovesActions() {
        open();
        assertEquals("Create Folder;Upload File;", tapMenu());
        assertTrue(menu.isOpened());
        // A second tap closes the menu and removes its labels.
        assertEquals("", tapMenu());
        assertFalse(menu.isOpened());
    }

    @Test
    public void createFolderShowsCreateOnlyForName() {
        open();
        tapMenu();
        activity.fabCreateFolder.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Create Folder", text(dialog.getWindow().getDecorView(), R.id.tv_create_post));
        View create = dialog.findViewById(R.id.tv_send_notice);
        EditText name = dialog.findViewById(R.id.et_your_post);
        // A whitespace-only name counts as empty: the create button stays hidden for "   " and
        // again after clearing.
        name.setText("   ");
        assertEquals(View.GONE, create.getVisibility());
        name.setText("Notes");
        assertEquals(View.VISIBLE, create.getVisibility());
        name.setText("");
        assertEquals(View.GONE, create.getVisibility());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uploadFileAsksPermissionThenPicksDocument() throws Exception {
        open();
        tapMenu();
        activity.fabUploadFile.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Before the permission is granted, the tap only requests READ_EXTERNAL_STORAGE and shows
        // no chooser.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        new File(root, "notes.txt.bak").createNewFile();
        new File(root, "week1.pdf").createNewFile();
        tapMenu();
        activity.fabUploadFile.performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Of the two files in the storage root, only week1.pdf is offered; notes.txt.bak is left
        // out of the one-item list.
        assertEquals(1, chooser.getItems().length);
        chooser.clickOnItem(0);
        // Picking an item shows its file name as a toast.
        assertEquals("week1.pdf", ShadowToast.getTextOfLatestToast());
    }
}
