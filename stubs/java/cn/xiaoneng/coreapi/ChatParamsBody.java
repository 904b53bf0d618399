/* Stand-in for the Xiaoneng (Ntalker) chat SDK's chat parameters: the goods the chat shows. */
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
    public ItemParamsBody itemparams = new ItemParamsBody();
}
