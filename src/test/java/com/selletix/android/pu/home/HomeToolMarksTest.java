package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.annotation.Config;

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
        HomeToolRun.freeze(runner, home);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "arrowMarkButton");
        ViewGroup marks = home.findViewById(R.id.view_body_arrow_comment);
        runner.runUntil("arrow on the image", 5000, () -> has(marks, ArrowItemView.class));
        HomeToolRun.tapPan(runner, R.id.third_circle_buttons_view, "commentMarkButton");
        runner.runUntil("comment on the image", 5000, () -> has(marks, CommentItemView.class));
        // The tag bar itself shows only above the soft keyboard; its list holds the preset's tags.
        RecyclerView tags = home.findViewById(R.id.recycle_comment);
        assertTrue(tags.getAdapter().getItemCount() > 1);
        CommentItemView comment = (CommentItemView) child(marks, CommentItemView.class);
        comment.getEditTextView().setText("plaque");
        // Closing the mark panel ends the edit: the comment keeps its text on the image.
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "markButton");
        assertFalse(comment.isActive());
        assertEquals("plaque", comment.getText());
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
