package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * H29: the new-round button of the labour preset on the convex probe (P5). Without a labour record
 * (made in the labour archive) a new round belongs to no record: round 0; a second press within
 * 1.5 s is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolLaborTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void newRoundWithoutARecordIsRoundZeroAndAQuickSecondPressIsRefused() throws Exception {
        HomeActivity home = HomeToolRun.startConvex(runner, "OB Intrapartum");
        TextView round = home.findViewById(R.id.home_create_labor_round_btn);
        runner.runUntil("new round button", 5000, round::isShown);
        runner.tap(R.id.home_create_labor_round_btn);
        String roundZero = home.getString(R.string.home_labor_create_round_btn, 0);
        runner.runUntil("round 0", 5000, () -> roundZero.contentEquals(round.getText()));
        runner.tap(R.id.home_create_labor_round_btn);
        assertEquals(home.getString(R.string.labor_archive_create_fast_tip), ShadowToast.getTextOfLatestToast());
    }
}
