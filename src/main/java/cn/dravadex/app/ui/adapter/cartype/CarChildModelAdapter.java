package cn.dravadex.app.ui.adapter.cartype;

/**
 * The child models of a car type list.
 */
public class CarChildModelAdapter {

    /**
     * A tap on the child model at position.
     */
    public interface onItemClick {
        void ItemClick(int position);
    }
}
