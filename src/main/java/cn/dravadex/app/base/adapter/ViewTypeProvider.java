/*
 * Gives SimpleListAdapter, for each item, the view type and its layout resource, plus the total
 * number of types.
 */
package cn.dravadex.app.base.adapter;

public interface ViewTypeProvider<T> {

    /*
     * 需要使用到的type总数
     */
    int getViewTypeCount();

    /*
     * 类型
     */
    int getItemViewType(int position, T element);

    /*
     * 布局资源ID
     */
    int getLayoutId(int position, T element);
}
