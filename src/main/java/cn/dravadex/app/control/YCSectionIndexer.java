package cn.dravadex.app.control;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Sections of a list given as titles and row counts, starting after firstVisiblePosition rows
 * that belong to no section (list headers). E.g. ["A","B"], [2,3], 1: A covers rows 1-2, B rows
 * 3-5.
 */
public class YCSectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] positions;
    private final int firstVisiblePosition;
    private final int count;

    public YCSectionIndexer(String[] sections, int[] counts, int firstVisiblePosition) {
        this.sections = sections;
        this.firstVisiblePosition = firstVisiblePosition;
        positions = new int[counts.length];
        int position = firstVisiblePosition;
        for (int i = 0; i < counts.length; i++) {
            positions[i] = position;
            position += counts[i];
        }
        count = position;
    }

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * First row of the section; -1 for a section that does not exist.
     */
    @Override
    public int getPositionForSection(int section) {
        return section < 0 || section >= positions.length ? -1 : positions[section];
    }

    /**
     * Section holding the row; -1 for a header row or a row past the end.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < firstVisiblePosition || position >= count)
            return -1;
        int index = Arrays.binarySearch(positions, position);
        // Empty sections share a start; the last of them holds the row.
        if (index >= 0) {
            while (index + 1 < positions.length && positions[index + 1] == position)
                index++;
            return index;
        }
        return -index - 2;
    }
}
