/*
 * Draws saved measurement graphics over a cover bitmap for a stored image. The constructor checks
 * which of three measurement file kinds (SonoAV, SonoCpi or SonoMSK) exists for imgPath, loads it
 * into that kind's singleton and creates the matching drawer sized Macros.VIDEO_WIDTH by
 * VIDEO_HEIGHT. getMergeCoverBMP then takes playback draw data from the same singleton and paints
 * it over a fresh copy of the cover. clear() recycles the merged bitmap held last. When no file
 * kind matches, the type stays empty and getMergeCoverBMP returns the held bitmap, which is
 * initially null.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawer;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawer;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawer;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Manager.Macros;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKPathView;

public class SonoMeasureDrawHelper {
    private static final String Type_SonoAV = "SonoAV";
    private static final String Type_SonoCpi = "SonoCpi";
    private static final String Type_SonoMSK = "SonoMSK";
    /**
     * Stays empty when no measurement file was found; it selects the branch in both switches.
     */
    private String SonoMeasureType = "";

    /**
     * Only the drawer that matches SonoMeasureType gets created; the other two stay null.
     */
    private SonoAVDrawer sonoAVDrawer = null;
    private SonoCpiDrawer sonoCpiDrawer = null;
    private SonoMSKDrawer sonoMSKDrawer = null;

    /**
     * Latest merged result, kept so that clear() can recycle it.
     */
    private Bitmap mergeSonoAndCoverBMP = null;

    public SonoMeasureDrawHelper(String imgPath){
        boolean existsSonoAV = SonoAV.getInstance().isSonoAVFileExists(imgPath);
        boolean existsSonoCpi = SonoCpi.getInstance().isSonoCpiFileExists(imgPath);
        boolean existsSonoMSK = SonoMSK.getInstance().isSonoMSKFileExists(imgPath);

        // The branch order sets priority: if several files exist, SonoAV wins, then SonoCpi, then
        // SonoMSK.
        if (existsSonoAV) {
            SonoMeasureType = Type_SonoAV;
            // Loads into the shared singleton, which getMergeCoverBMP later reads from.
            SonoAV.getInstance().deserializeFromFile(imgPath);
            sonoAVDrawer = SonoAV.newDrawer(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);
        } else if (existsSonoCpi) {
            SonoMeasureType = Type_SonoCpi;
            SonoCpi.getInstance().deserializeFromFile(imgPath);
            sonoCpiDrawer = new SonoCpiDrawer(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);
        } else if (existsSonoMSK) {
            SonoMeasureType = Type_SonoMSK;
            SonoMSK.getInstance().deserializeFromFile(imgPath);
            SonoMSKState sstate = SonoMSK.getInstance().getSonoMSKState();
            // Turns the stored transparency into an alpha value: a transformTransparent result t
            // becomes (1 - t) * 255, truncated, so t = 0.4 gives 153.
            final int descAlpha = (int)((1.0f - SonoMSKPathView.transformTransparent(sstate.transparent))*255);
            sonoMSKDrawer = new SonoMSKDrawer(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, descAlpha, sstate.viewType);
        }
    }

    /**
     * When draw data is null or no type matched, the bitmap from an earlier call, or null, is
     * returned.
     */
    public Bitmap getMergeCoverBMP(Bitmap coverBMP){
        switch (SonoMeasureType){
            case Type_SonoAV:
                SonoAVDrawData data = SonoAV.getInstance().getSonoAVDrawDataForPlayback(false);
                if (data != null) {
                    mergeSonoAndCoverBMP = drawSonoDataOnCover(coverBMP, data);
                }
                break;
            case Type_SonoCpi:
                SonoCpiDrawData drawData = SonoCpi.getInstance().getDrawDataForPlayback(false);
                if (drawData != null) {
                    mergeSonoAndCoverBMP = drawSonoDataOnCover(coverBMP, drawData);
                }
                break;
            case Type_SonoMSK:
                SonoMSKDrawData drawData2 = SonoMSK.getInstance().getDrawDataForPlayback();
                if (drawData2 != null) {
                    mergeSonoAndCoverBMP = drawSonoDataOnCover(coverBMP, drawData2);
                }
                break;

        }
        return mergeSonoAndCoverBMP;
    }

    /**
     * Always returns a new ARGB_8888 bitmap sized VIDEO_WIDTH by VIDEO_HEIGHT. The cover is drawn
     * unscaled at the top-left, so a larger cover is cropped and a smaller one leaves transparent
     * margins, and the drawer for the type then paints on top.
     */
    private Bitmap drawSonoDataOnCover(Bitmap data, Object sonoData) {
        Bitmap newBMP = Bitmap.createBitmap(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBMP);
        canvas.drawBitmap(data, 0,0,null);
        // Each cast matches the draw data that getMergeCoverBMP fetched for the same type.
        switch (SonoMeasureType) {
            case Type_SonoAV:
                sonoAVDrawer.draw(canvas, (SonoAVDrawData) sonoData);
                break;
            case Type_SonoCpi:
                sonoCpiDrawer.draw(canvas, (SonoCpiDrawData) sonoData);
                break;
            case Type_SonoMSK:
                sonoMSKDrawer.draw(canvas, (SonoMSKDrawData) sonoData);
                break;
        }
        return newBMP;
    }

    /**
     * After recycle, callers must no longer draw the bitmap that getMergeCoverBMP returned.
     */
    public void clear() {
        if (mergeSonoAndCoverBMP != null) {
            mergeSonoAndCoverBMP.recycle();
            mergeSonoAndCoverBMP = null;
        }
    }

    public boolean isTransparent() {
        // True only for SonoMSK. Comparing references works because SonoMeasureType only ever
        // holds one of the constants or the initial empty literal.
        return SonoMeasureType == Type_SonoMSK;
    }
}
