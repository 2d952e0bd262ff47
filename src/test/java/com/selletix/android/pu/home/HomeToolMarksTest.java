package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.ArrowItemView;
import com.selletix.android.pu.View.Home.BodyItemView;
import com.selletix.android.pu.View.Home.CommentItemView;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

/** H14, H15: body marks, arrows and comments placed from the mark panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolMarksTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void bodyMarkPictureIsPlacedOnTheImage() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        HomeToolRun.freeze(runner, home);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "bodyMarkButton");
        RecyclerView pictures = HomeToolRun.dialogView(runner, R.id.recyc_pic);
        runner.runUntil("pictures", 5000, () -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).performClick();
        ViewGroup marks = home.findViewById(R.id.view_body_arrow_comment);
        runner.runUntil("body mark on the image", 5000, () -> has(marks, BodyItemView.class));
        assertTrue(marks.getVisibility() == View.VISIBLE);
    }

    @Test
    public void arrowAndCommentArePlacedAndTheCommentKeepsItsText() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        ViewGroup marks = arrowOnFrozenImage(home);
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "commentMarkButton");
        runner.runUntil("comment on the image", 5000, () -> has(marks, CommentItemView.class));
        CommentItemView comment = (CommentItemView) child(marks, CommentItemView.class);
        EditText box = comment.getEditTextView();
        assertTrue("the edit box is shown", box.isShown());

        // The phone's part: the soft keyboard covers the window's bottom, and the tag bar shows above it.
        keyboard(home, 300);
        RecyclerView tags = home.findViewById(R.id.recycle_comment);
        runner.runUntil("tag bar", 5000, () -> tags.isShown() && tags.getChildCount() > 1);
        View tag = tags.getChildAt(1);
        String tagText = ((TextView) tag.findViewById(R.id.tv_with_tags)).getText().toString();
        runner.touch(tag);
        assertEquals(tagText, box.getText().toString());
        box.setText("plaque");
        // Closing the mark panel ends the edit: the comment keeps its text on the image.
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");
        keyboard(home, 0);
        runner.run(200);
        assertFalse(comment.isActive());
        assertEquals("plaque", comment.getText());
        assertTrue("the comment stays on the image", comment.getParent() == marks);

        // Saved with the image, the comment comes back when the image is opened again from the strip.
        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "saveImageButton");
        runner.runUntil("image thumbnail", 15000, () -> thumbnails.getAdapter().getItemCount() == 1);
        runner.tap(R.id.freeze_button);
        runner.runUntil("live, marks cleared", 5000, () -> !home.findViewById(R.id.freeze_button).isSelected()
                && !has(marks, CommentItemView.class));
        HomeToolRun.openFirstThumbnail(runner, home);
        runner.runUntil("comment back on the image", 10000, () -> has(marks, CommentItemView.class)
                && "plaque".equals(((CommentItemView) child(marks, CommentItemView.class)).getText()));
    }

    @Test
    public void draggingOverlappingArrowsLeavesNoneInMoveState() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        HomeToolRun.freeze(runner, home);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");
        ViewGroup marks = home.findViewById(R.id.view_body_arrow_comment);
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "arrowMarkButton");
        runner.runUntil("arrow on the image", 5000, () -> count(marks, ArrowItemView.class) == 1);
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "arrowMarkButton");
        runner.runUntil("second arrow on the image", 5000, () -> count(marks, ArrowItemView.class) == 2);
        // Both arrows sit at the image's centre; a tap away from them leaves none active.
        runner.touchAt(marks, 10, 10);
        runner.runUntil("no arrow active", 3000, () -> activeMark(marks) == null);
        runner.drag(marks, marks.getWidth() / 2f, marks.getHeight() / 2f, marks.getWidth() / 2f + 40, marks.getHeight() / 2f + 20);
        for (int i = 0; i < marks.getChildCount(); i++) {
            if (marks.getChildAt(i) instanceof ArrowItemView) {
                assertEquals("no arrow keeps the dashed outline of a drag", null, marks.getChildAt(i).getBackground());
            }
        }
    }

    /** The lease notice read, the image frozen and an arrow placed on it; returns the marks layer. */
    private ViewGroup arrowOnFrozenImage(HomeActivity home) throws Exception {
        // The user reads the lease notice; OK loads the patient of the day, whom saved images join.
        runner.runUntil("lease notice", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeToolRun.freeze(runner, home);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "arrowMarkButton");
        ViewGroup marks = home.findViewById(R.id.view_body_arrow_comment);
        runner.runUntil("arrow on the image", 5000, () -> has(marks, ArrowItemView.class));
        return marks;
    }

    private static Object activeMark(ViewGroup marks) {
        try {
            return HomeLiveBase.field(marks, "activeView");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int count(ViewGroup group, Class<?> type) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks cleared stay cleared when the screen comes back: an arrow placed on the frozen image,
     * the phone turned and turned back (the screen puts its marks aside each time), the image
     * unfrozen (which clears all marks) and frozen again, then the screen reclaimed in the
     * background and created anew on the frozen image.
     */
    @Test
    public void clearedMarksDoNotComeBackWhenTheScreenIsCreatedAnew() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        ViewGroup marks = arrowOnFrozenImage(home);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");

        home = HomeToolRun.rotate(runner, home, "port");
        home = HomeToolRun.rotate(runner, home, "land");
        HomeActivity turned = home;
        runner.runUntil("frozen after turning", 5000, () -> turned.findViewById(R.id.freeze_button).isSelected());
        runner.tap(R.id.freeze_button);
        runner.runUntil("live, marks cleared", 5000, () -> !turned.findViewById(R.id.freeze_button).isSelected());
        HomeToolRun.freeze(runner, turned);

        HomeActivity anew = HomeToolRun.reclaim(runner, home);
        runner.runUntil("frozen anew", 5000, () -> anew.findViewById(R.id.freeze_button).isSelected());
        runner.run(2000);
        assertFalse("the cleared arrow is back", has(anew.findViewById(R.id.view_body_arrow_comment), ArrowItemView.class));
    }

    /**
     * The phone's part: the soft keyboard opened to this height (0: closed). The window's visible
     * frame, which Robolectric takes from the display, ends above it; then the layout pass.
     */
    private void keyboard(HomeActivity home, int height) throws Exception {
        View root = home.findViewById(R.id.cl_root);
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getRootView().getHeight() - height);
        root.requestLayout();
        runner.run(100);
    }

    static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    static boolean has(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
