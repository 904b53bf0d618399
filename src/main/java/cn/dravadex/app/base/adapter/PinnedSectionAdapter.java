/*
 * Supplies the pinned-header state for PinnedHeaderListView from section positions held in a
 * YCSectionIndexer, which subclasses must assign before the list queries it. Subclasses draw the
 * header in configurePinnedHeader.
 */
package cn.dravadex.app.base.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.service.LogUtil;

public abstract class PinnedSectionAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    protected YCSectionIndexer indexer;

    @Override
    public int getPinnedHeaderState(int position) {
        // Positions before the indexer's first visible position return 0, logged as
        // PINNED_HEADER_GONE.
        if (position <= indexer.getFirstVisiblePosition() - 1) {
            LogUtil.log_msg("position:" + position + ",state:" + "PINNED_HEADER_GONE");
            return 0;
        }

        int nextSectionPosition = -1;
        int realPosition = position;
        int section = indexer.getSectionForPosition(realPosition);
        nextSectionPosition = indexer.getPositionForSection(section + 1);

        // The last row before the next section returns 2, logged as pushed up. For example, if
        // section 1 starts at 5, position 4 returns 2. A -1 from the indexer means there is no
        // next section, so this check is skipped.
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            LogUtil.log_msg("position:" + position + ",state:" + "PINNED_HEADER_PUSHED_UP");
            return 2;
        }

        LogUtil.log_msg("position:" + position + ",state:" + "PINNED_HEADER_PUSHED_UP");
        // Any other position returns 1.
        return 1;
    }

    @Override
    public abstract void configurePinnedHeader(View header, int position, int alpha);

}
