/*
 * Gives grid items left and right insets so every column ends up the same width, with itemSpace as
 * the gap at both outer edges and between columns.
 */
package cn.dravadex.app.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpace;
    private int itemNum;

    public RecyclerItemDecoration(int itemSpace, int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example with itemSpace 12 and itemNum 3: columnWidth 16, insets left/right 12/4, 8/8,
        // 4/12.
        int columnWidth = itemSpace * (itemNum+1)/itemNum;
        int position = parent.getChildAdapterPosition(view);
        int column = position % itemNum;
        outRect.left = itemSpace * (column + 1) - columnWidth * column;
        outRect.right =  columnWidth * (column + 1) - itemSpace * (column + 1);
    }
}
