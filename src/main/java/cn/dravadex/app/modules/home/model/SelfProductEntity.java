/*
 * Holds one row of the self-selected maintenance list, either a project row or a product row under
 * a project, and converts between that flat row list and JSON. parseList flattens the server's
 * nested groups, projects and items into one list in display order, and the type field tells the
 * two kinds of row apart. The static helpers then scan that same list. Two of them collect the
 * project ids of rows flagged as edited or checked. The third builds a JSON array of the product
 * rows with their counts and owning project id.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选页面的序列化
 *
 */
public class SelfProductEntity implements Serializable {

    /**
     * Explicit version id for Java serialization; changing the field layout without care can stop
     * previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    // 是否一件美容选中否
    private int isChecked;

    // 项目id
    private int projectId;

    // 项目名
    private String projectName;

    // 项目图片
    private String projectImage;

    // 搭配说明
    private String matchMessage;

    // 搭配率
    private String projectRate;

    // 搭配名称
    private String title;

    // 自选产品名称
    private String itemName;

    // 自选产品数量
    private int itemNumber;

    // 产品价格
    private String itemPrice;

    // 自选产品id
    private int itemId;

    // 包含的partid
    private List<Integer> list_partIds;

    // 需要一键美容的part
    private List<Integer> list_paramPartIds;

    // 类型
    private int type;

    // 是否处于编辑状态
    public boolean isEdite = false;

    /**
     * 型号
     */
    private int partId;

    /**
     * 自选项目产品的最大可购买数量
     */
    private int maxBuyNumber;

    /**
     * 项目里的产品是否是项目的当前最高配，0表示否，1表示是
     */
    private int isUpgrade;

    /**
     * 项目里的产品是否是项目的当前最低配，0表示否，1表示是
     */
    private int isRollback;

    /**
     * 按钮中相关文字的内容
     */
    private String upgradeText;

    /**
     * 一键美容的问题提示
     */
    private String warnMessage;

    /**
     * 是否是原厂机油
     */
    private boolean isFactoryGrade;

    /**
     * 促销标签文字
     */
    private String promotaionTag;

    public int getIsRollback() {
        return isRollback;
    }

    public void setIsRollback(int isRollback) {
        this.isRollback = isRollback;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getUpgradeText() {
        return upgradeText;
    }

    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }

    /**
     * TYPE_FIRST marks a project row and TYPE_SECOND a product row. parseList sets it, and all
     * three static helpers filter on it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the projectId
     */
    public int getProjectId() {
        return projectId;
    }

    /**
     * 设置 projectId
     *
     * @param projectId the projectId to set
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * @return the projectName
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * 设置 projectName
     *
     * @param projectName the projectName to set
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * @return the projectImage
     */
    public String getProjectImage() {
        return projectImage;
    }

    /**
     * 设置 projectImage
     *
     * @param projectImage the projectImage to set
     */
    public void setProjectImage(String projectImage) {
        this.projectImage = projectImage;
    }

    /**
     * @return the matchMessage
     */
    public String getMatchMessage() {
        return matchMessage;
    }

    /**
     * 设置 matchMessage
     *
     * @param matchMessage the matchMessage to set
     */
    public void setMatchMessage(String matchMessage) {
        this.matchMessage = matchMessage;
    }

    /**
     * @return the projectRate
     */
    public String getProjectRate() {
        return projectRate;
    }

    /**
     * 设置 projectRate
     *
     * @param projectRate the projectRate to set
     */
    public void setProjectRate(String projectRate) {
        this.projectRate = projectRate;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置 title
     *
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the isChecked
     */
    public int getIsChecked() {
        // parseList and getChoosenProjectIds treat only the value 1 as checked; any other value,
        // including the default 0, counts as unchecked.
        return isChecked;
    }

    /**
     * 设置 isChecked
     *
     * @param isChecked the isChecked to set
     */
    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * @return the list_partIds
     */
    public List<Integer> getList_partIds() {
        // Stays null unless the project JSON had a non-empty parts array, so callers must be ready
        // for null.
        return list_partIds;
    }

    /**
     * Filled from the item JSON's itemImage key, and only on product rows.
     */
    private String itemImageUrl;

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    /**
     * 设置 list_partIds
     *
     * @param list_partIds the list_partIds to set
     */
    public void setList_partIds(List<Integer> list_partIds) {
        this.list_partIds = list_partIds;
    }

    /**
     * Set only for checked projects whose needAutoParam array is non-empty; null on every other
     * row.
     */
    public List<Integer> getList_paramPartIds() {
        return list_paramPartIds;
    }

    public void setList_paramPartIds(List<Integer> list_paramPartIds) {
        this.list_paramPartIds = list_paramPartIds;
    }

    /**
     * Set only on product rows, from the item's partId key; project rows keep 0.
     */
    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    /**
     * @return the itemName
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * 设置 itemName
     *
     * @param itemName the itemName to set
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * @return the itemNumber
     */
    public int getItemNumber() {
        // getSelectedItemArray sends this value back as itemCount.
        return itemNumber;
    }

    /**
     * 设置 itemNumber
     *
     * @param itemNumber the itemNumber to set
     */
    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    /**
     * @return the itemPrice
     */
    public String getItemPrice() {
        return itemPrice;
    }

    /**
     * 设置 itemPrice
     *
     * @param itemPrice the itemPrice to set
     */
    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    /**
     * @return the itemId
     */
    public int getItemId() {
        return itemId;
    }

    /**
     * 设置 itemId
     *
     * @param itemId the itemId to set
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Only product rows get a value here, read from maxBuyNumber; project rows stay 0.
     */
    public int getMaxBuyNumber() {
        return maxBuyNumber;
    }

    public void setMaxBuyNumber(int maxBuyNumber) {
        this.maxBuyNumber = maxBuyNumber;
    }

    /**
     * Row kinds stored in type: a TYPE_SECOND row always comes after the TYPE_FIRST row of its
     * project in a list built by parseList.
     */
    public final static int TYPE_FIRST = 0;
    public final static int TYPE_SECOND = 1;

    public static List<SelfProductEntity> parseList(String json)
            throws JSONException {
        // The list is returned empty, never null, when the outer array is missing or empty.
        List<SelfProductEntity> list = new ArrayList<SelfProductEntity>();
        // The whole response text is parsed as the outer array of groups, each of which may carry
        // a projects array.
        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
        // The counters are declared once and reused. k serves the parts, needAutoParam and items
        // loops, which run one after another and never nest.
        int i;
        int j;
        int k;

        if (jsonArray == null || jsonArray.length() <= 0)
            return list;
        for (i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optString yields an empty string for a missing key, so groups without projects are
            // skipped here.
            if (StringUtils.isEmpty(jsonObject.optString("projects")))
                continue;

            JSONArray projectsJsonArray = NBSJSONArrayInstrumentation.init(jsonObject.optString("projects"));
            if (projectsJsonArray == null || projectsJsonArray.length() <= 0)
                continue;
            // Each project becomes a TYPE_FIRST row. Fields missing from the JSON fall back to the
            // optInt and optString defaults of 0 and empty string.
            for (j = 0; j < projectsJsonArray.length(); j++) {
                JSONObject projectJ = projectsJsonArray.optJSONObject(j);
                SelfProductEntity psEntity = new SelfProductEntity();
                psEntity.setType(TYPE_FIRST);

                // 获取projectid
                int projectId = projectJ.optInt("projectId");
                // projectId is kept in a local so that each product row created further down can
                // be tagged with its owning project.
                psEntity.setProjectId(projectId);
                // 获取项目名称
                psEntity.setProjectName(projectJ.optString("projectName"));
                // 获取项目图片
                psEntity.setProjectImage(projectJ.optString("projectImage"));
                // 获取搭配说明
                psEntity.setMatchMessage(projectJ.optString("matchMessage"));
                // 获取搭配率
                psEntity.setProjectRate(projectJ.optString("projectRate"));
                // 获取是否点击
                psEntity.setIsChecked(projectJ.optInt("isChecked"));
                // 获取搭配名称
                psEntity.setTitle(projectJ.optString("title"));
                // 获取包含的型号
                String partIds = projectJ.optString("parts");
                // parts is a JSON array of plain integers. getInt throws JSONException on a
                // non-numeric entry, which aborts the whole parse and returns nothing to the
                // caller.
                if (!StringUtils.isEmpty(partIds)) {

                    JSONArray partArray = NBSJSONArrayInstrumentation.init(partIds);
                    List<Integer> listPartId = new ArrayList<Integer>();
                    if (partArray != null && partArray.length() > 0) {
                        for (k = 0; k < partArray.length(); k++) {
                            int partId = partArray.getInt(k);
                            listPartId.add(partId);
                        }
                        // Set only when at least one id was read, so an empty parts array leaves
                        // list_partIds null.
                        psEntity.setList_partIds(listPartId);
                    }
                }
                // Unchecked projects are emitted on their own and their items are not parsed, so
                // only checked projects can produce product rows.
                if (projectJ.optInt("isChecked") != 1) {
                    list.add(psEntity);
                    continue;
                } else {
                    // 获取需要一键美容的part;
                    String paramPartIds = projectJ.optString("needAutoParam");
                    // needAutoParam holds objects rather than plain numbers; each one contributes
                    // its partId key.
                    if (!StringUtils.isEmpty(paramPartIds)) {
                        JSONArray paramArray = NBSJSONArrayInstrumentation.init(paramPartIds);
                        if (paramArray != null && paramArray.length() > 0) {
                            List<Integer> paramListPartId = new ArrayList<Integer>();
                            for (k = 0; k < paramArray.length(); k++) {
                                JSONObject paramPartJ = paramArray
                                        .optJSONObject(k);
                                int partId = paramPartJ.optInt("partId");
                                paramListPartId.add(partId);
                            }
                            // A checked project with a non-empty needAutoParam list is emitted
                            // here, and the continue skips the items block, so such a project gets
                            // no product rows.
                            psEntity.setList_paramPartIds(paramListPartId);
                            list.add(psEntity);
                            continue;
                        }
                    }
                    // The project row is added before its items so that the product rows follow
                    // it. Example: P1 unchecked and P2 checked with items A and B, and no
                    // needAutoParam, give [P1, P2, A, B].
                    list.add(psEntity);
                    String itemsString = projectJ.optString("items");
                    if (!StringUtils.isEmpty(itemsString)) {
                        JSONArray itemsJsonArray = NBSJSONArrayInstrumentation
                                .init(itemsString);
                        // Each item becomes a TYPE_SECOND row filled from the item object's own
                        // keys.
                        for (k = 0; k < itemsJsonArray.length(); k++) {
                            JSONObject itemJ = itemsJsonArray.optJSONObject(k);

                            SelfProductEntity itemPsEntity = new SelfProductEntity();
                            itemPsEntity.setType(TYPE_SECOND);
                            itemPsEntity.setMaxBuyNumber(itemJ
                                    .optInt("maxBuyNumber"));
                            itemPsEntity.setItemName(itemJ.optString("itemName"));
                            itemPsEntity.setItemNumber(itemJ
                                    .optInt("itemNumber"));
                            itemPsEntity.setItemPrice(itemJ
                                    .optString("itemPrice"));
                            itemPsEntity.setItemId(itemJ.optInt("itemId"));
                            itemPsEntity.setPartId(itemJ.optInt("partId"));
                            // Product rows carry the id of the enclosing project, which
                            // getSelectedItemArray later sends as mProjectId.
                            itemPsEntity.setProjectId(projectId);
                            itemPsEntity.setItemImageUrl(itemJ
                                    .optString("itemImage"));
                            itemPsEntity.setIsUpgrade(itemJ
                                    .optInt("isUpgrade"));
                            itemPsEntity.setIsRollback(itemJ
                                    .optInt("isRollback"));
                            // optBoolean gives false when isFactoryGrade is missing.
                            itemPsEntity.setFactoryGrade(itemJ.optBoolean("isFactoryGrade"));
                            // The promotion tag is read from the priceTags key, not from a key
                            // named after the field.
                            itemPsEntity.setPromotaionTag(itemJ
                                    .optString("priceTags"));
                            itemPsEntity.setUpgradeText(itemJ
                                    .optString("upgradeText"));
                            itemPsEntity.setWarnMessage(itemJ
                                    .optString("warnMessage"));
                            list.add(itemPsEntity);
                        }
                    }
                }
            }
        }
        return list;
    }

    public static List<Integer> getEditedProjectIds(List<SelfProductEntity> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            // Only project rows are considered. isEdite is a public flag set outside this class
            // and is false by default, so freshly parsed rows are never included.
            if (list.get(i).getType() == TYPE_FIRST && list.get(i).isEdite) {
                ids.add(list.get(i).getProjectId());
            }
        }
        return ids;
    }

    public static List<Integer> getChoosenProjectIds(List<SelfProductEntity> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            // Collects project rows whose isChecked is exactly 1, in list order; product rows are
            // ignored even if flagged.
            if (list.get(i).getType() == TYPE_FIRST && list.get(i).getIsChecked() == 1) {
                ids.add(list.get(i).getProjectId());
            }
        }
        return ids;
    }

    public static JSONArray getSelectedItemArray(
            List<SelfProductEntity> selfProductList) {
        JSONArray itemArray = new JSONArray();
        try {
            for (int i = 0; i < selfProductList.size(); i++) {
                // Only product rows are sent. Each becomes an object with key, itemId, itemCount
                // and mProjectId, where itemCount is taken from itemNumber.
                if (selfProductList.get(i).getType() == TYPE_SECOND) {
                    JSONObject itemJsonObject = new JSONObject();
                    itemJsonObject.put("key", "");
                    itemJsonObject.put("itemId",
                            selfProductList.get(i).getItemId());
                    itemJsonObject.put("itemCount", selfProductList.get(i)
                            .getItemNumber());
                    itemJsonObject.put("mProjectId",
                            selfProductList.get(i).getProjectId());

                    itemArray.put(itemJsonObject);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the array built up to that point is returned.
            e.printStackTrace();
        }
        return itemArray;
    }

    public String getWarnMessage() {
        return warnMessage;
    }

    public void setWarnMessage(String warnMessage) {
        this.warnMessage = warnMessage;
    }

    public boolean isFactoryGrade() {
        return isFactoryGrade;
    }

    public void setFactoryGrade(boolean isFactoryGrade) {
        this.isFactoryGrade = isFactoryGrade;
    }

    public String getPromotaionTag() {
        return promotaionTag;
    }

    public void setPromotaionTag(String promotaionTag) {
        this.promotaionTag = promotaionTag;
    }


}
