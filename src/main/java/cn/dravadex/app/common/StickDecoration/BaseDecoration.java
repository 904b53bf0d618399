package cn.dravadex.app.common.StickDecoration;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the sticky group-header decorations of the lists.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

    /**
     * A tap on a group header: the adapter position and the id of the view tapped in it.
     */
    public interface OnGroupClickListener {
        void onClick(int position, int id);
    }
}
