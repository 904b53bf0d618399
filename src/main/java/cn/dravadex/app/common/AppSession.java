/*
 * Holds process-wide app state in one shared instance: login details, current and located city,
 * chosen vehicle, shopping cart, theme, tire info and a JSON key-value store. Getters load lazily:
 * the first call reads a file in app storage and later calls return the cached object. A missing
 * file yields an empty default that is not written back. Setters ignore null, update memory and
 * save the file, while login data goes to shared preferences. cleanLoginInfo replaces the shared
 * instance, so callers must fetch it again through getInstance.
 */
package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;

import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.ThemeEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.modules.shopping.model.ShoppingCar;
import cn.dravadex.app.service.statistics.YcAgent;

import com.dravadex.supplier.util.UtilFile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSession {

	public int type = -1;
	/** 1 once the start screen has run in this process. */
	public int launchState = 0;
	public String link = "";
	public String url = "";
	public int autoModelId = 0;
	public int autoBrandId = 0;
	public boolean isHandChooseAll = false;
	public boolean isLogin = false;
	/**
	 * The single instance is created eagerly and is reassigned only by cleanLoginInfo.
	 */
	private static AppSession appSession = new AppSession();
	
	private UserEntity userEntity = new UserEntity();
	private CityEntity currentCity;
	private CityEntity locationCity;
	private CurrentAutoModel currentAutoModel;
	private ShoppingCar shoppingCar;
	private ThemeEntity themeEntity;
	private String tireInfo="";
	JSONObject jsData = new JSONObject();
	/*
	 * 位置经度
	 */
	public double longtitude;

	/*
	 * 位置纬度
	 */
	public double latitude;

	/*
	 * 位置
	 */
	public String address;
	/**
	 * AppSession构造函数
	 */
	private AppSession() {

	}

	/**
	 * 获取实例
	 * @return AppSession
	 */
	public static AppSession getInstance() {
		return appSession;	
	}

	/**
	 * 获取用户登录信息
	 * @return
	 */
	public UserEntity getLoginInfo() {
		return userEntity;
	}

	/**
	 * 保存用户登录信息
	 * @param userEntity //用户登录信息对象
	 */
	public void saveLoginInfo(Context mContext, UserEntity userEntity) {
		// A null entity is ignored and leaves isLogin and the stored preferences unchanged. The
		// ticket saved under "user.ticket" is what MApiHelper reads for luser and for the sign.
		if (userEntity != null) {
			isLogin = true;
			this.userEntity = userEntity;
			UIHelper.setSPValue(mContext, "user.uid", userEntity.getUserID());//保存
			UIHelper.setSPValue(mContext, "user.ticket", userEntity.getTicket());//保存
			UIHelper.setSPValue(mContext, "user.username", userEntity.getUserName());//保存
			UIHelper.setSPValue(mContext, "user.webticket", userEntity.getWebTicket());//保存
		}
		
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo(Context mContext) {
		// The cart file is reset before the instance is replaced; otherwise the new instance would
		// reload the old cart from disk.
		setShoppingCart(mContext, new ShoppingCar("", 0));
		UIHelper.setSPValue(mContext, "user.uid", "");//保存
		UIHelper.setSPValue(mContext, "user.ticket", "");//保存
		UIHelper.setSPValue(mContext, "user.username", "");//保存
		UIHelper.setSPValue(mContext, "user.webticket", "");//保存
		// References to the old instance held elsewhere keep its state, and only getInstance
		// returns the fresh one. The fresh instance's cached fields reload from their files on
		// next use.
		appSession=new AppSession();
	}
	/**
	 * 获取当前城市信息
	 * @param mContext
	 * @return
	 */
	public CityEntity getCurrentCity(Context mContext) {
		if(currentCity==null)
		{
			// The cast runs before the null check, so a null read passes through and falls back to
			// an empty CityEntity.
			Object obj= (CityEntity)UtilFile.readObject(mContext, "current_city.dat");
			if(obj!=null)
				currentCity=(CityEntity)obj;
			else
			{
				currentCity=new CityEntity();
			}
		}
		return currentCity;
	}
	
	/**
	 * 保存当前城市信息
	 * @param currentCity //当前城市信息
	 */
	public void setCurrentCity(Context mContext,CityEntity currentCity) {
		if (currentCity != null) {
			this.currentCity = currentCity;
			UtilFile.saveObject(mContext, this.currentCity,"current_city.dat");//保存城市对象
		}
	}
	
	/**
	 * 获取定位城市信息
	 * @param mContext
	 * @return
	 */
	public CityEntity getLocationCity(Context mContext) {
		if(locationCity==null)
		{
			Object obj= (CityEntity)UtilFile.readObject(mContext, "location_city.dat");
			if(obj!=null)
				locationCity=(CityEntity)obj;
			else
			{
				locationCity=new CityEntity();
			}
		}
		return locationCity;
	}
	
	/**
	 * 保存定位城市信息
	 * @param locationCity //定位城市信息
	 */
	public void setLocationCity(Context mContext,CityEntity locationCity) {
		if (locationCity != null) {
			this.locationCity = locationCity;
			UtilFile.saveObject(mContext, this.locationCity,"location_city.dat");//保存城市对象
		}
	}

	public CurrentAutoModel getCurrentAutoModel(Context mContext) {
		if(currentAutoModel==null)
		{
			Object obj= (CurrentAutoModel)UtilFile.readObject(mContext, "current_automodel.dat");
			if(obj!=null){
				currentAutoModel=(CurrentAutoModel)obj;
				// Reading a saved vehicle also updates YcAgent. The context must be the
				// AppApplication or an Activity whose application is one, or the cast fails.
				if(mContext instanceof AppApplication){
					YcAgent.setA_car((AppApplication)mContext);
				}else
					YcAgent.setA_car((AppApplication)((Activity)mContext).getApplication());
			}else
			{
				currentAutoModel=new CurrentAutoModel();
			}
		}
		return currentAutoModel;
	}
	
	public void setCurrentAutoModel(Context mContext,CurrentAutoModel autoModel)
	{
		if(autoModel!=null){
			currentAutoModel = autoModel;
			UtilFile.saveObject(mContext, currentAutoModel,"current_automodel.dat");
		}
	}

	public ShoppingCar getShoppingCart(Context mContext) {
		if(shoppingCar==null)
		{
			Object obj= (ShoppingCar)UtilFile.readObject(mContext, "shoppingcart.dat");
			if(obj!=null)
				shoppingCar=(ShoppingCar)obj;
			else
			{
				shoppingCar= new ShoppingCar("",0);
			}
		}
		return shoppingCar;
		
	}
	
	public void setShoppingCart(Context mContext, ShoppingCar sc)
	{
		if(sc!=null){
			UtilFile.saveObject(mContext,sc,"shoppingcart.dat");
			this.shoppingCar = sc;
		}
	}

	public String getTireInfo(Context context) {
		// An empty value counts as unset, so when no file exists every call reads storage again.
		// setTireInfo also ignores an empty string, so tire info cannot be cleared through it.
		if(StringUtils.isEmpty(tireInfo)){
			Object obj= (String) UtilFile.readObject(context,"tire_info.data");
			if(obj!=null){
				tireInfo=(String)obj;
			}
		}
		return  tireInfo;
	}
	public void setTireInfo(Context context ,String info){
		if(!StringUtils.isEmpty(info)){
			tireInfo=info;
			UtilFile.saveObject(context,tireInfo,"tire_info.data");
		}

	}

	public ThemeEntity getThemeEntity(Context mContext) {
		if(themeEntity==null)
		{
			Object obj= (ThemeEntity)UtilFile.readObject(mContext, "themeEntity.dat");
			if(obj!=null){
				themeEntity=(ThemeEntity)obj;
			}else
			{
				themeEntity=new ThemeEntity();
			}
		}
		return themeEntity;
	}

	public void setThemeEntity(Context mContext, ThemeEntity theme)
	{
		if(theme!=null){
			UtilFile.saveObject(mContext,theme,"themeEntity.dat");
			this.themeEntity = theme;
		}
	}

	/**
	 *
	 * @see 1:save 2:delete 3:get 4:clear
	 * @param flag
	 * @param k
	 * @param v
	 * @return
     */
	public String JsDataOperation(int flag,String k,String v)
	{
		String s = "";
		// Flag 1 puts k=v, 2 removes k, 3 returns k's value ("" if absent, per optString) and 4
		// discards everything. Any other flag does nothing and returns "".
		if(jsData==null)
			jsData = new JSONObject();
		switch (flag)
		{
			case 1:
				try {
					jsData.put(k, v);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				jsData.remove(k);
				break;
			case 3:
				s = jsData.optString(k);
				break;
			case 4:
				jsData= new JSONObject();
				break;
		}
		return s;
	}

	/**
	 * Whether the logged-in user is a Q&A expert; the Q&A home learns it from the user's expert
	 * page. A new session (log out) starts false.
	 */
	public boolean isExpert = false;
}
