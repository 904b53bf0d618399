/* Stand-in for the Xiaoneng (Ntalker) chat SDK's goods card: its kind (0: none), name, price and picture. */
package cn.xiaoneng.coreapi;

public class ItemParamsBody {
    public int clientgoodsinfo_type;
    public String goods_name, goods_price, goods_image;
}
