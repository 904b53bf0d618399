/*
 * Parses a tire size filter from one JSON object: width, aspect ratio and rim diameter, all kept
 * as strings.
 */
package cn.dravadex.app.modules.home.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮胎产品列表添加尺寸的实体类
 */
public class TireFilterEntity {

    // 轮胎宽度
    private String tireWidth;

    // 扁平比
    private String tireFlat;

    // 直径(轮圈直径)
    private String tireRim;

    public String getTireWidth() {
        return tireWidth;
    }

    public void setTireWidth(String tireWidth) {
        this.tireWidth = tireWidth;
    }

    public String getTireFlat() {
        return tireFlat;
    }

    public void setTireFlat(String tireFlat) {
        this.tireFlat = tireFlat;
    }

    public String getTireRim() {
        return tireRim;
    }

    public void setTireRim(String tireRim) {
        this.tireRim = tireRim;
    }

    public static TireFilterEntity parse(String json) throws JSONException {
        TireFilterEntity tfEntity = new TireFilterEntity();
        JSONObject TFJ = NBSJSONObjectInstrumentation.init(json);
        // getString throws JSONException when any of the three keys is missing, so a partial
        // object fails the parse. A null parse result instead yields an entity with all fields
        // null.
        if (TFJ != null) {
            tfEntity.setTireWidth(TFJ.getString("tireWidth"));
            tfEntity.setTireFlat(TFJ.getString("tireFlat"));
            tfEntity.setTireRim(TFJ.getString("tireRim"));
        }
        return tfEntity;
    }
}
