/*
 * Lays out a paged PdfDocument from top to bottom. The constructor derives page size, margins and
 * font sizes from the media size, then opens the first page. Sections measure Android views and
 * place them at the current write position, and endPage finishes the page. The fields remainHeight
 * and currHeight change only in startNewPage and reduceRemainHeight, so whatever one loses the
 * other gains. checkRemainHeight closes the page and opens a new one when a block won't fit.
 * Outside calc mode, drawing goes to an off-screen bitmap that endPage copies onto the page. In
 * calc mode a private document is used and drawRowViewByLocation only measures, so heights and
 * page count can be worked out without rendering.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.view.View;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Service.Print.MyPrintManager;

public class PdfAssistant {


    private static final int Default_Gap = 15;//书写块的上下默认间距

    private Context context;//应用context
    private PdfDocument pdfDocument;//画布
    private Bitmap bitmap;//画布的位图，将在endPage函数中画到pdf的画布上
    private PrintAttributes.MediaSize mediaSize;//页面的尺寸类型
    private Canvas canvas;//用于往bitmap上画的画笔,

    /**
     * Guards startNewPage and endPage, so a second call to either one without the other in between
     * does nothing.
     */
    private boolean havePage=false;

    public final int width;//页面宽度
    public final int height;//页面高度
    public  int leftMargin;//默认的左边距
    public final int topMargin;//默认的上边距
    public final int textColor = Color.BLACK;//字体颜色
    public final float headTextSize;//大标题字号
    public final float bigTextSize;//大字号
    public final float midTextSize;//中字号
    public final float smallTextSize;//小字号
    public final int middleTextHeight;

    /**
     * Volatile, but every read-then-write (for example remainHeight -= height) is still a separate
     * read and write.
     */
    private volatile int remainHeight;//页面当前剩余可写的高度
    private volatile int currHeight;//页面当前写到的位置
    public PdfDocument.Page currPage;
    private int pageCount = 0;//文档总页码
    private int index = 0;//当前页
    private Paint paint;//画笔
    private OnDrawPageFinishListener listener;
    private boolean isForCalc = false;
    private float widthMarginFactor = 0.025f;//宽度边距的缩放比例
    private float heightMarginFactor = 0.04f;//高度边距缩放比例
    private static final float A4Scale = .15f;
    private static final float HAGAKIScale = .3f;

    public PdfAssistant(Context context, PrintAttributes.MediaSize mediaSize, PdfDocument document,boolean isForCalc){
        // The ratio cancels the media width, so every size gets the width an A4 page would get.
        // For A4 that is 8270 mils × 0.15 = 1240. Height keeps the media's aspect ratio: 11690 ×
        // 0.15 ≈ 1753 for A4.
        float ratio = PrintAttributes.MediaSize.ISO_A4.getWidthMils()
                * 1f / mediaSize.getWidthMils();//比例
        width = (int) (mediaSize.getWidthMils() * A4Scale * ratio);
        height = (int) (mediaSize.getHeightMils() * A4Scale * ratio);

        // HAGAKI pages use larger body fonts, wider margin factors (0.06) and rows that are 10
        // taller than on any other size.
        if (PrintAttributes.MediaSize.JPN_HAGAKI.equals(mediaSize)) {
            headTextSize = 45f;//大标题字号
            bigTextSize = 37.5f;//大字号
            midTextSize = 30.000002f;//中字号
            smallTextSize = 22.5f;//小字号
            widthMarginFactor = 0.06f;
            heightMarginFactor = 0.06f;
            middleTextHeight = 35+10;
        } else {
            headTextSize = 45f;//大标题字号
            bigTextSize = 28.500002f;//大字号
            midTextSize = 24f;//中字号
            smallTextSize = 21f;//小字号
            middleTextHeight = 35;
        }
        this.isForCalc = isForCalc;
        if(isForCalc){
            this.pdfDocument = new PdfDocument();
        } else {
            this.pdfDocument = document;
        }
        // With that flag set, the left margin is a fixed 50. Otherwise it is width × factor, for
        // example 1240 × 0.025 = 31 on A4. The top margin is 1753 × 0.04 ≈ 70.
        if (MyPrintManager.INSTANCE.T510){
            leftMargin = 50;
        } else {
            leftMargin = (int) (width * widthMarginFactor);
        }
        topMargin = (int) (height * heightMarginFactor);
        this.context = context;
        this.mediaSize = mediaSize;
        havePage = false;
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(midTextSize);
        // The first page is opened here, so pageCount is 1 right after construction and callers
        // can draw at once.
        startNewPage();
    }

    public PdfAssistant(Context context, PrintAttributes.MediaSize mediaSize, PdfDocument document){
        this(context,mediaSize,document,false);
    }

    //开始新页
    public void startNewPage(){
        if(!havePage){
            // index never changes in this class, so every PageInfo is built with the same page
            // number.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, index).create();
            currPage = pdfDocument.startPage(pageInfo);
            if (!isForCalc) {
                // A fresh bitmap is made for each page because endPage recycles the previous one.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            } else {
                canvas = currPage.getCanvas();
            }
            // Both margins are taken off the writable height, for example 1753 − 2×70 = 1613 on
            // A4, and the cursor starts below the top margin.
            remainHeight = height - 2*topMargin;
            currHeight = topMargin;
            pageCount++;
            havePage = true;
        }
    }

    //结束页面
    public void endPage(){
        if(havePage){
            Canvas pageCanvas = currPage.getCanvas();
            if (!isForCalc) {
                paint.setAntiAlias(true);
                // Copies the whole off-screen bitmap onto the PDF page at the origin. It must
                // happen before finishPage, because the page canvas can't be drawn on after that.
                // The bitmap is then recycled and can't be used until the next startNewPage.
                pageCanvas.drawBitmap(bitmap, 0,0, paint);
                bitmap.recycle();
            }
            pdfDocument.finishPage(currPage);
            havePage = false;
            // pageCount counts pages started so far, so it is also the number of the page just
            // finished; listeners can use it to show progress.
            if(listener!=null)listener.onFinish(pageCount);
        }
    }

    //该页面绘制完成的监听事件
    public interface OnDrawPageFinishListener{
        void onFinish(int order);//order表示当前已经完成了第几页，可用于刷新进度
    }

    public void setOnDrawPageFinishListener(OnDrawPageFinishListener l){
        this.listener = l;
    }

    public float getWidthMarginFactor() {
        return widthMarginFactor;
    }

    //获取当前画笔
    public Canvas getCanvas() {
        return canvas;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Context getContext() {
        return context;
    }

    public Paint getPaint() {
        return paint;
    }

    public boolean isForCalc() {
        return isForCalc;
    }

    public void reduceRemainHeight(int height) {
        LogUtils.e("wzktest","reduceRemainHeight: "+height);
        // Nothing is clamped: calling this without checkRemainHeight first can push remainHeight
        // below zero and currHeight into the bottom margin.
        remainHeight -= height;
        currHeight += height;
    }

    public PrintAttributes.MediaSize getMediaSize() {
        return mediaSize;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRemainHeight() {
        return remainHeight;
    }

    public int getCurrHeight() {
        return currHeight;
    }

    /**
     * 检查页面可书写空间是否小于传进来的高度。如果小于，换一页
     */
    public void checkRemainHeight(int height) {
        // A block exactly as tall as the space left still fits. A block taller than a whole page
        // gets a fresh page anyway and runs past it.
        if (remainHeight < height) {
            endPage();
            startNewPage();
        }
    }

    /**
     * 在当前书写位置后添加默认间距
     */
    public void addDefaultGap() {
        // A gap is skipped entirely unless more than the gap is left, so gaps never cause a page
        // break.
        if (remainHeight > Default_Gap) {
            reduceRemainHeight(Default_Gap);
        }
    }

    public void addGap(int gap) {
        if (remainHeight > gap) {
            reduceRemainHeight(gap);
        }
    }

    public void addDividerLine() {
        addGap(2);
        checkRemainHeight(2);
        // The line spans from leftMargin to the mirrored right margin at the cursor. Only the two
        // 2-pixel gaps move the cursor, not the line itself.
        canvas.drawLine(leftMargin, currHeight, width-leftMargin, currHeight, paint);
        addGap(2);
    }

    public void drawRowView(View view, int width, int height) {
        PdfDrawParas paras = new PdfDrawParas();
        paras.view = view;
        paras.width = width;
        paras.height = height;

        drawRowViewByLocation(paras);
    }

    /**
     * Sizes that are positive are forced with EXACTLY; a 0 (Wrap_Content) uses UNSPECIFIED so the
     * view picks its own size. The view is laid out at the origin and drawn through a translated
     * canvas.
     */
    public void drawRowViewByLocation(PdfDrawParas paras){
        int wSpec;
        if (paras.width > 0) {
            wSpec = View.MeasureSpec.makeMeasureSpec(paras.width, View.MeasureSpec.EXACTLY);
        } else {
            wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int hSpec;
        if (paras.height > 0) {
            hSpec = View.MeasureSpec.makeMeasureSpec(paras.height, View.MeasureSpec.EXACTLY);
        } else {
            hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        paras.view.measure(wSpec, hSpec);

        int tvWidth = paras.view.getMeasuredWidth();
        int tvHeight = paras.view.getMeasuredHeight();
        paras.view.layout(0, 0, tvWidth, tvHeight);
        int startX;
        switch (paras.location){
            case PdfDrawParas.Location_Left:
                startX = leftMargin + paras.shifting;
                break;
            case PdfDrawParas.Location_Middle:
                // Centring uses the full page width and ignores both leftMargin and shifting.
                startX = (width-tvWidth)/2;
                break;
            default:
                startX = leftMargin;
        }
        // The page break has to come before currHeight is read, because startNewPage resets the
        // cursor to topMargin.
        checkRemainHeight(tvHeight);
        int currHeight = getCurrHeight();
        if (!isForCalc) {
            Canvas canvas = getCanvas();
            // save/restore undoes the translation so the next view drawn on this canvas starts
            // from the origin again.
            canvas.save();
            canvas.translate(startX, currHeight);
            paras.view.draw(canvas);
            canvas.restore();
        }
        reduceRemainHeight(tvHeight);
    }
}
