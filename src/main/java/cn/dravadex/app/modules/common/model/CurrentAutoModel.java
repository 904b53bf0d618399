/*
 * Holds a vehicle's state: names, mileage and year-month figures, display strings, and a nested
 * CurrentRequestAutoModel. The nested model is created on first access, so getAutoModel never
 * returns null and hasAutoModel can read it directly. savaFirstTime writes the first-use year and
 * month into both this object and the nested model, then saves the whole object through
 * AppSession.
 */
package cn.dravadex.app.modules.common.model;

import android.content.Context;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;

import java.io.Serializable;

public class CurrentAutoModel  implements Serializable{
	/**
	 * Changing this value makes previously serialized instances unreadable by deserialization.
	 */
	private static final long serialVersionUID = 3782676236839868500L;
	private CurrentRequestAutoModel autoModel;
	private String autoModelName;
	private String brandName;
	private int currentKM;
	private int currentYearMonth;
    private int endYearMonth;
    private int startYearMonth;
    private int lastKM;
    private int lastYearMonth;
    
    /**
     * These five strings start as "" rather than null, unlike brandName and autoModelName.
     */
    private  String currentAutoModelName="";
    private  String currentCarParamCase="";
    private  String currentAutoModelUrl="";
    private String  tipMessage="";
	private String  autoModelSubName="";
	
	public CurrentRequestAutoModel getAutoModel() {
		if(autoModel==null)
		{
			autoModel=new CurrentRequestAutoModel();
		}
		return autoModel;
	}
	public boolean hasAutoModel()
	{
		  // True only once a positive sub-model id is set; a fresh object reports false because
		  // the lazily created model starts at 0.
		  return getAutoModel().getAutoModelSubId() > 0;
	}
	
	public String getAutoModelSubName() {
		return autoModelSubName;
	}
	public void setAutoModelSubName(String autoModelSubName) {
		this.autoModelSubName = autoModelSubName;
	}
	public String getTipMessage() {
		return tipMessage;
	}
	public void setTipMessage(String tipMessage) {
		this.tipMessage = tipMessage;
	}
	public String getCurrentAutoModelUrl() {
		return currentAutoModelUrl;
	}
	public void setCurrentAutoModelUrl(String currentAutoModelUrl) {
		this.currentAutoModelUrl = currentAutoModelUrl;
	}
	public void setAutoModel(CurrentRequestAutoModel autoModel) {
		this.autoModel = autoModel;
	}
	public String getCurrentAutoModelName() {
		return currentAutoModelName;
	}
	public void setCurrentAutoModelName(String currentAutoModelName) {
		this.currentAutoModelName = currentAutoModelName;
	}
	public String getCurrentCarParamCase() {
		return currentCarParamCase;
	}
	public void setCurrentCarParamCase(String currentCarParamCase) {
		this.currentCarParamCase = currentCarParamCase;
	}
	public int getEndYearMonth() {
		return endYearMonth;
	}
	public void setEndYearMonth(int endYearMonth) {
		this.endYearMonth = endYearMonth;
	}
	public int getStartYearMonth() {
		return startYearMonth;
	}
	public void setStartYearMonth(int startYearMonth) {
		this.startYearMonth = startYearMonth;
	}
	public int getCurrentYearMonth() {
		
		// 0 means unset. In that case the nested model's first time, in the form "YYYY-MM", has
		// its dashes removed and is parsed, giving YYYYMM. A non-zero value always wins over that
		// fallback.
		if(currentYearMonth==0&&!StringUtils.isEmpty(getAutoModel().getFirstTime()))
		{
			 return StringUtils.parseInt(getAutoModel().getFirstTime().replaceAll("-",""));
		}
		return currentYearMonth;
	}
	public void setCurrentYearMonth(int currentYearMonth) {
		this.currentYearMonth = currentYearMonth;
	}
	public int getCurrentKM() {
		return currentKM;
	}
	public void setCurrentKM(int currentKM) {
		this.currentKM = currentKM;
	}
	public int getLastYearMonth() {
		return lastYearMonth;
	}
	public void setLastYearMonth(int lastYearMonth) {
		this.lastYearMonth = lastYearMonth;
	}
	public int getLastKM() {
		return lastKM;
	}
	public void setLastKM(int lastKM) {
		this.lastKM = lastKM;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getAutoModelName() {
		return autoModelName;
	}
	public void setAutoModelName(String autoModelName) {
		this.autoModelName = autoModelName;
	}
	public void savaFirstTime(Context mContext,int firstYear,int firstMonth)
	{
		// The year text is followed by padLeftMonth's month text and converted with 190001 as
		// toInt's second argument. The same month text goes into firstTime below, with a "-"
		// between year and month.
		int firstTimeValue=StringUtils.toInt(firstYear+StringUtils.padLeftMonth(firstMonth+""),190001);
	 	setCurrentYearMonth(firstTimeValue);
		
		CurrentRequestAutoModel model=getAutoModel();
		model.setFirstTime(firstYear+"-"+StringUtils.padLeftMonth(firstMonth+""));
		setAutoModel(model);
		// Persists only after both fields are updated, so the stored copy includes the new first
		// time.
		AppSession.getInstance().setCurrentAutoModel(mContext, this);
	    
	 }
		
	
	
	
	
}
