/*
 * Draws the indexer's sections evenly spaced down its height and maps a touch's y to a section by
 * the same division, so drawing and hit testing agree. Drawing needs setSectionIndexter, and
 * touches also need setListView. Until then nothing is drawn and touches are not consumed.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Side index bar of a sectioned list: the indexer's section titles top to bottom; touching one
 * scrolls the list to the first row of that section.
 */
public class BladeView extends View {
    private ListView listView;
    private SectionIndexer indexer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSectionIndexter(SectionIndexer indexer) {
        this.indexer = indexer;
        invalidate();
    }

    private Object[] sections() {
        // A missing indexer or null sections become an empty array, so callers only test the
        // length.
        return indexer == null || indexer.getSections() == null ? new Object[0] : indexer.getSections();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Object[] sections = sections();
        if (sections.length == 0)
            return;
        // Each section gets an equal band; for example, 26 sections on a 520 px view give 20 px
        // bands. Text size is 70% of the band or of the width, whichever is smaller, and each
        // title's baseline sits 80% down its band.
        float h = getHeight() / (float) sections.length;
        paint.setTextSize(Math.min(h, getWidth()) * 0.7f);
        for (int i = 0; i < sections.length; i++)
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, h * (i + 0.8f), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        if (sections.length == 0 || listView == null || getHeight() == 0)
            return false;
        // The section index is y times count over height, clamped to 0..count-1 so a drag past
        // either end still picks the first or last section. For example, y 250 on 520 px with 26
        // sections gives 12.
        int i = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() * sections.length / getHeight())));
        int position = indexer.getPositionForSection(i);
        // A negative position from the indexer is ignored, but the touch is still consumed.
        if (position >= 0)
            listView.setSelection(position);
        return true;
    }
}
