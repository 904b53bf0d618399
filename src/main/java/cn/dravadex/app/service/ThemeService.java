/*
 * Builds a ThemeEntity from a theme JSON object. Each button gets the theme's default colors when
 * it has none of its own, plus two icon file paths under the app's private files directory.
 * checkIcons then tests the files at those paths and returns true when any is missing.
 */
package cn.dravadex.app.service;

import android.content.Context;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.ThemeEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeService {
    public static String packageName = "appicons.zip";

    public static String getPath(Context context)
    {
        // Resolves to <filesDir>/dravadex/ with a trailing separator, so icon file names are
        // appended directly.
        return context.getFilesDir().getPath()+File.separator + "dravadex"+File.separator;
    }

    public static ThemeEntity getThemeEntity(Context context, JSONObject jsonObject)
    {
        String path = getPath(context);
        ThemeEntity themeEntity = new ThemeEntity();
        themeEntity.setAppIconsUrl(jsonObject.optString("appIconsUrl"));
        themeEntity.setDefaultButtonTitleColor(jsonObject.optString("defaultButtonTitleColor"));
        // JSON keys must match the incoming data exactly, including defaultButtonTitleFouceColor
        // here and titleFouceColor below.
        themeEntity.setDefaultButtonTitleFocusColor(jsonObject.optString("defaultButtonTitleFouceColor"));
        themeEntity.setExpireDate(jsonObject.optString("expireDate"));
        themeEntity.setUiButtonBarColor(jsonObject.optString("uiButtonBarColor"));
        themeEntity.setUiTitleColor(jsonObject.optString("uiTitleColor"));

        List<ThemeEntity.Buttons> buttons = new ArrayList<ThemeEntity.Buttons>();
        JSONArray jsonArray = null;
        try {
            // A missing or non-array buttons key is only printed and leaves count 0, so setButtons
            // is not called.
            jsonArray = jsonObject.getJSONArray("buttons");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int count=(jsonArray!=null?jsonArray.length():0);
        if(count>0)
        {
            JSONObject obj=jsonObject;
            for(int j=0;j<count;j++)
            {
                // Buttons is an inner class, so each instance is created through the owning
                // themeEntity.
                ThemeEntity.Buttons button =themeEntity.new Buttons();
                try {
                    obj = jsonArray.getJSONObject(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                button.setTitle(obj.optString("title"));
                // An absent or empty titleColor falls back to the theme's defaultButtonTitleColor,
                // and the focus color follows the same rule.
                if(StringUtils.isEmpty(obj.optString("titleColor"))) button.setTitleColor(themeEntity.getDefaultButtonTitleColor());
                else button.setTitleColor(obj.optString("titleColor"));
                if(StringUtils.isEmpty(obj.optString("titleFouceColor"))) button.setTitleFocusColor(themeEntity.getDefaultButtonTitleFocusColor());
                else button.setTitleFocusColor(obj.optString("titleFouceColor"));

                button.setIconName(obj.optString("iconName"));
                button.setIconUnCheckedPath(path+obj.optString("iconName") + "A@3x.png");
                button.setIconCheckedPath(path+obj.optString("iconName") + "B@3x.png");
                // optInt gives order 0 when the key is absent.
                button.setOrder(obj.optInt("order"));
                buttons.add(button);
            }
            themeEntity.setButtons(buttons);
        }
        return themeEntity;
    }

    public static boolean checkIcons(List<ThemeEntity.Buttons> buttons)
    {
        // Returns true at the first button missing either icon file, and false when all exist or
        // the list is empty.
        boolean result = false;
        for(int i=0,count=buttons.size();i<count;i++)
        {
            ThemeEntity.Buttons button = buttons.get(i);
            File file = new File(button.getIconCheckedPath());
            File file2 = new File(button.getIconUnCheckedPath());
            if(!file.exists()||!file2.exists())
            {
                result = true;
                break;
            }
        }
        return result;
    }
}
