/*
 * Converts a JSON array of share items into MineMyShareEntity objects. It maps ExperArticleId to
 * articleId, Title to content and createTime to createTimeText, and collects each item's "imgUrl"
 * values from its imgUrls array. parseList returns null, not an empty list, when the array has no
 * elements. Malformed input or a missing required key throws JSONException.
 */
package cn.dravadex.app.modules.mine.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 我的分享实体
 */
public class MineMyShareEntity {
    /**
     * 养车经验文章ID：ExperArticleId
     * 养车经验文章主题:Title
     */

    private int articleId;
    private String content;
    private String createTimeText;
    private List<String> imgUrls;
    
    public int getArticleId() {
        return articleId;
    }
    
    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getCreateTimeText() {
        return createTimeText;
    }
    
    public void setCreateTimeText(String createTimeText) {
        this.createTimeText = createTimeText;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }



    /**
     * 我的分享列表 list 表单 json解析
     */
    public static List<MineMyShareEntity> parseList(String json_data) throws JSONException {
        // The list stays null unless the array has at least one element.
        List<MineMyShareEntity> list = null;
        JSONArray myShareListJson = NBSJSONArrayInstrumentation.init(json_data);
        int listLen = 0;
        if (myShareListJson != null) {
            listLen = myShareListJson.length();
        }
        if(listLen>0){
            list = new ArrayList<MineMyShareEntity>();
            JSONObject jo;
            for (int i = 0; i < listLen; i++) {
                MineMyShareEntity d = new MineMyShareEntity();
                jo = myShareListJson.getJSONObject(i);
                d.setArticleId(jo.getInt("ExperArticleId"));
                d.setContent(jo.getString("Title"));
                d.setCreateTimeText(jo.getString("createTime"));
                // The key must exist, since getString throws otherwise, and its text form is
                // tested before being read as an array. For example, "imgUrls":"" skips images
                // entirely. "imgUrls":[] has the text "[]", which passes the test but has length
                // 0, so imgUrls stays null. A non-empty string that is not an array makes
                // getJSONArray throw.
                if(!StringUtils.isEmpty(jo.getString("imgUrls"))){
                    JSONArray imgArray = jo.getJSONArray("imgUrls");
                    int imgArrayLen = 0;
                    if (imgArray != null) {
                        imgArrayLen = imgArray.length();
                    }
                    List<String> imgList = new ArrayList<String>();
                    if(imgArrayLen>0){
                        for (int j = 0; j < imgArrayLen; j++) {
                             // Each image entry must be an object with an "imgUrl" key.
                             JSONObject imgJson = imgArray.getJSONObject(j);
                                imgList.add(imgJson.getString("imgUrl"));
                        }
                        // imgUrls is set only when at least one image was read, so getImgUrls can
                        // return null.
                        d.setImgUrls(imgList);
                    }
                }
                list.add(d);
            }
        }
        return list;
    }
}
