/*
 * Draws a bold title followed by body text, wrapped into fixed-height rows across the content
 * width. draw first requires room for the title plus one body row, so a title is never left alone
 * at the bottom of a page. It then splits the body on newlines and cuts each paragraph into the
 * longest pieces that fit one row. Each piece is drawn through PdfAssistant.drawRowView, which
 * starts new pages as needed. Nothing is drawn when both title and text are empty; a null one is
 * treated as empty.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

import java.util.ArrayList;

public class PdfMultiTextSection implements PdfSection {
    private int specW;
    private int specH;

    private int layoutWidth;
    private int textHeight;
    private String[] textArray;
    private String title;
    private String text;
    private int titleHeight;

    public PdfMultiTextSection(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public void draw(PdfAssistant assistant) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return;
        }
        if (title == null) title = "";
        if (text == null) text = "";
        layoutWidth = assistant.width - assistant.leftMargin * 2;
        titleHeight = 60;
        textHeight = assistant.middleTextHeight;
        // On A4 this asks for 60 + 35 = 95 pixels before anything is drawn.
        assistant.checkRemainHeight(titleHeight + textHeight);//至少能容纳标题和一行的量
        drawTitle(assistant, title);//画标题
        specW = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
        specH = View.MeasureSpec.makeMeasureSpec(textHeight, View.MeasureSpec.EXACTLY);
        // String.split drops trailing empty strings, so "a\n\n" gives one paragraph. An inner
        // blank line, as in "a\n\nb", gives an empty element that drawString turns into one blank
        // row.
        textArray = text.split("\n");
        for (int i = 0; i < textArray.length; i++) {
            drawString(assistant, textArray[i]);
        }
    }

    private TextView getWrapContentTextView(PdfAssistant assistant) {
        TextView textView = new TextView(assistant.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistant.midTextSize);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(assistant.textColor);
        return textView;
    }

    /**
     * Alternate wrapper that treats the whole text as one stream. Line height comes from measuring
     * a one-line sample string resource. The text's line count is estimated as measured width /
     * layoutWidth + 1, and it is drawn in one go when that many lines fit. Otherwise it draws as
     * many characters as the remaining lines hold laid end to end; for example 2 rows left × 1178
     * allows breakText up to 2356 pixels, and the rest goes to the next page.
     */
    private void multiLine(PdfAssistant assistant) {
        TextView tempTextView = getWrapContentTextView(assistant);
        tempTextView.setText(assistant.getContext().getString(R.string.cancel));
        int wSpec = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tempTextView.measure(wSpec, hSpec);
        TextPaint paint = tempTextView.getPaint();
        paint.getFontMetrics();
        //得到单行文字所占的高度
        int singleHeight = tempTextView.getMeasuredHeight();
        String remainText = text;
        TextView newTextView;
        while (true) {
            newTextView = getWrapContentTextView(assistant);
            int totalHeight = (int) (paint.measureText(remainText) / layoutWidth + 1) * singleHeight;
            if (assistant.getRemainHeight() >= totalHeight) {
                newTextView.setText(remainText);
                assistant.drawRowView(newTextView, layoutWidth, 0);
                return;
            }
            assistant.checkRemainHeight(singleHeight);//至少能容纳一行的量
            int remainingLines = assistant.getRemainHeight() / singleHeight;
            int maxLength = remainingLines * layoutWidth;//预量一下还够用多长
            int index = paint.breakText(remainText, true, maxLength, null);
            String targetStr = remainText.substring(0, index);
            remainText = remainText.substring(index);
            newTextView.setText(targetStr);
            assistant.getRemainHeight();
            newTextView.measure(wSpec, hSpec);
            newTextView.getMeasuredHeight();
            assistant.drawRowView(newTextView, layoutWidth, 0);
        }
    }

    /**
     * The TextView supplies a paint at midTextSize, so the line breaks match the drawn text. Each
     * pass takes the first line StaticLayout would make. For example, a paragraph where 60 of 100
     * characters fit becomes two rows, 60 and then 40. An empty paragraph yields one empty row,
     * because 0 equals its length.
     */
    private void drawString(PdfAssistant assistant, String text) {
        TextView textView = getTextView(assistant);
        textView.measure(specW, specH);
        String tmpStr = text;
        ArrayList<String> list = new ArrayList<>();
        while (true) {
            int length = getLineMaxNumber(tmpStr, textView.getPaint(), layoutWidth);
            if (length == tmpStr.length()) {
                list.add(tmpStr);
                break;
            }
            list.add(tmpStr.substring(0, length));
            tmpStr = tmpStr.substring(length);
        }
        for (String s : list) {
            drawTextView(assistant, s);
        }
    }

    private void drawTextView(PdfAssistant assistant, String string) {
        TextView textView = getTextView(assistant);
        textView.setText(string);
        // Every body row has the fixed textHeight, so a row's height never depends on the string
        // drawn in it.
        assistant.drawRowView(textView, layoutWidth, textHeight);
    }

    private TextView getTextView(PdfAssistant assistant) {
        TextView textView = new TextView(assistant.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, textHeight);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistant.midTextSize);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(assistant.textColor);
        return textView;
    }

    private void drawTitle(PdfAssistant assistant, String title) {
        TextView textView = new TextView(assistant.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, titleHeight);
        textView.setLayoutParams(params);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistant.bigTextSize);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(assistant.textColor);
        // Fake bold thickens the strokes on the paint, so bold shows even without a bold typeface.
        textView.getPaint().setFakeBoldText(true);
        assistant.drawRowView(textView, layoutWidth, titleHeight);
    }


    /**
     * 获取一行字符串能放下的最大文字数
     *
     * @param line
     * @param textPaint
     * @param lineWidth
     */
    private int getLineMaxNumber(String line, TextPaint textPaint, int lineWidth) {
        if (line == null || "".equals(line))
            return 0;
        // Spacing multiplier 1, no extra spacing and no font padding. getLineEnd(0) is the
        // character offset just past the first wrapped line.
        StaticLayout layout = new StaticLayout(line, textPaint,
                lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return layout.getLineEnd(0);

    }

    /**
     * Prints "abc" and "123", the two halves of splitting a string at index 3.
     */
    public static void main(String[] args) {

        String str = "abc123";
        String substring = str.substring(0, 3);
        String remainder = str.substring(3);
        System.out.println(substring);
        System.out.println(remainder);
    }
}
