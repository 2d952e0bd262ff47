package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * P7: two exams with a saved image each (Jane Doe, then John Roe after "End exam") are listed by
 * the side menu's archive, newest id first; a search for "roe" keeps John Roe; sorting by name
 * puts Doe first; Jane Doe selected by a long press and deleted is gone from the list and from
 * storage. A tablet screen, where the top bar's menu button fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ArchiveTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void archivesAreSearchedSortedAndDeleted() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        String doe = Steps.namedPatient(runner, home, false, "Doe", "Jane");
        Steps.saveImage(runner, home);
        String roe = Steps.namedPatient(runner, home, true, "Roe", "John");
        Steps.saveImage(runner, home);

        Steps.fromSideMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        RecyclerView list = archive.findViewById(R.id.recycleview_archive);
        runner.runUntil("both exams listed", 10000, () -> list.getChildCount() == 2);
        assertTrue(Steps.listRow(list, roe) == list.getChildAt(0));
        // The list fills the space down to the bottom bar, which stays at the screen's bottom.
        View bar = archive.findViewById(R.id.ll_bottom_bar);
        assertTrue(list.getHeight() > 0);
        assertEquals(bar.getTop(), list.getBottom());
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());

        search(archive, "roe");
        runner.runUntil("search result", 5000, () -> list.getChildCount() == 1);
        assertNotNull(Steps.listRow(list, roe));
        search(archive, "");
        runner.runUntil("all again", 5000, () -> list.getChildCount() == 2);

        runner.touch(archive.findViewById(R.id.nav_more_button));
        RecyclerView sorting = archive.findViewById(R.id.recycleview_sorting_item);
        runner.runUntil("sort choices", 5000, () -> sorting.getChildCount() == 3);
        sorting.getChildAt(2).performClick();
        runner.runUntil("sorted by name", 5000, () -> Steps.listRow(list, doe) == list.getChildAt(0));

        Steps.listRow(list, doe).performLongClick();
        runner.run(200);
        runner.touch(archive.findViewById(R.id.archive_delete_button));
        assertEquals(archive.getString(R.string.TipsArchivesDelete) + "|", Steps.alertText());
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        runner.runUntil("deleted", 10000, () -> list.getChildCount() == 1);
        assertNull(Steps.listRow(list, doe));
        String doctor = StorageManager.getInstance().getRootPath() + "/" + DoctorManager.getInstance().currentDoctor().uuid;
        assertFalse(new File(doctor, doe).exists());
        assertTrue(new File(doctor, roe).isDirectory());
    }

    /** Text in the search field, then the keyboard's Enter. */
    private void search(ArchiveActivity archive, String text) throws Exception {
        EditText field = archive.findViewById(R.id.edittext_search);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        runner.run(100);
    }
}
