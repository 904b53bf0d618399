/*
 * Holds a user's profile, tokens, flags and balances as mutable fields filled from server JSON.
 * The static parse method builds a new instance from a full user response, and it also builds the
 * car model and the conflict parameter list. setAccountInfo later overwrites only the profile and
 * balance fields of an existing instance, in place. Other fields are set and read through plain
 * getters and setters, so the class keeps no rule beyond the defaults set at construction.
 */
package cn.dravadex.app.modules.mine.model;

import android.content.Context;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.ConflictParamsEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String fields start as empty strings, so a blank instance returns "" rather than null.
 * shoppingCartString and the object fields autoModel and confictParams start null.
 */
public class UserEntity {
	
	private String userID="";
	private String userName="";
	private String nickName="";
	private String userPwd="";
	private String ticket="";
	private String webTicket="";
	private String mobile="";
	private String email="";
	private String userPhoto="";
	private CurrentAutoModel autoModel;
	/**
	 * Both stay 0 until setAccountInfo fills them, because parse never sets them.
	 */
	private int provinceId,cityId;
	/**
	 * Null on a fresh instance. After parse reads a non-null JSON object, this always holds a
	 * non-null list, which is empty when the response has no conflictParams array.
	 */
	private List<ConflictParamsEntity> confictParams;
	//第三方登录信息
	private int thirdLogin = 0;
	/**
	 * Neither parse nor setAccountInfo sets thirdLogin or thirdLoginType, so both stay 0 unless
	 * their setters are called.
	 */
	private int thirdLoginType = 0;
	//是否完善完善信息
	private int isCompleteInfo = 0;
	private int cartTotalItemCount;
	private String shoppingCartString;
	private int isRegister = 0;
	/**
	 * setAccountInfo fills userAccount and userRebateAccount with optDouble. It yields NaN, not 0,
	 * for a missing key, so a response without these keys leaves NaN here.
	 */
	private double userAccount;
	private double userRebateAccount;
	/**
	 * These flags are read with optInt, so a missing key gives 0, and org.json turns a numeric
	 * string such as "1" into 1.
	 */
	private int isValidMobile, isEnabledPayPwd, isPayPassword,isLoginPwd;
	private int integral, sysMsgCount = 0;
	/**
	 * Only parse sets this value, and it is 0 when the key is absent.
	 */
	private int intervalTime;

	public UserEntity(){}
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
	public String getWebTicket() {
		return webTicket;
	}

	public void setWebTicket(String webTicket) {
		this.webTicket = webTicket;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public CurrentAutoModel getAutoModel() {
		return autoModel;
	}

	public void setAutoModel(CurrentAutoModel autoModel) {
		this.autoModel = autoModel;
	}

	public List<ConflictParamsEntity> getConfictParams() {
		return confictParams;
	}

	public void setConfictParams(List<ConflictParamsEntity> confictParams) {
		this.confictParams = confictParams;
	}

	public int getThirdLogin() {
		return thirdLogin;
	}

	public void setThirdLogin(int thirdLogin) {
		this.thirdLogin = thirdLogin;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public int getThirdLoginType() {
		return thirdLoginType;
	}

	public void setThirdLoginType(int thirdLoginType) {
		this.thirdLoginType = thirdLoginType;
	}

	public int getIsCompleteInfo() {
		return isCompleteInfo;
	}

	public void setIsCompleteInfo(int isCompleteInfo) {
		this.isCompleteInfo = isCompleteInfo;
	}

	public String getShoppingCartString() {
		return shoppingCartString;
	}

	public void setShoppingCartString(String shoppingCartString) {
		this.shoppingCartString = shoppingCartString;
	}

	public int getCartTotalItemCount() {
		return cartTotalItemCount;
	}

	public void setCartTotalItemCount(int cartTotalItemCount) {
		this.cartTotalItemCount = cartTotalItemCount;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	
	/**
	 * Refreshes profile and balance fields from an account response. It leaves userID, ticket,
	 * webTicket, sysMsgCount, autoModel and the conflict list untouched, so it can run on an
	 * instance built by parse. Every read uses opt, so a missing key overwrites the current value
	 * with "", 0 or NaN instead of keeping it. userPhoto is stored as received.
	 */
	public void setAccountInfo(String json) throws JSONException {
		JSONObject jsonEntity = NBSJSONObjectInstrumentation.init(json);
		if (jsonEntity != null) {
			this.setUserPhoto(jsonEntity.optString("userPhoto"));
			this.setNickName(jsonEntity.optString("nickName"));
			this.setUserAccount(jsonEntity.optDouble("userAccount"));
			this.setUserRebateAccount(jsonEntity.optDouble("userRebateAccount"));
			this.setMobile(jsonEntity.optString("mobile"));
			this.setEmail(jsonEntity.optString("email"));
			this.setIsValidMobile(jsonEntity.optInt("isValidMobile"));
			this.setIsPayPassword(jsonEntity.optInt("isPayPassword"));
			this.setIsEnabledPayPwd(jsonEntity.optInt("isEnabledPayPwd"));
			this.setIntegral(jsonEntity.optInt("integral"));
			this.setIsLoginPwd(jsonEntity.optInt("isLoginPwd"));
			this.setUserName(jsonEntity.optString("userName"));
			this.setProvinceId(jsonEntity.optInt("provinceId"));
			this.setCityId(jsonEntity.optInt("cityId"));
		}
	}
	
	/**
	 * An empty json yields a blank entity with null car model and conflict list. Otherwise userId,
	 * userName and ticket are read with getString, which throws JSONException when a key is absent
	 * and aborts the whole parse. Other keys fall back to opt defaults. For example,
	 * {"userId":"7","userName":"a","ticket":"t"} gives those three strings, every flag 0,
	 * webTicket "", an empty conflict list and whatever AutoCarSaveEntity.parse returns.
	 */
	public static UserEntity parse(String json,Context context) throws JSONException{
		UserEntity userEntity;
		if(StringUtils.isEmpty(json)){
			userEntity = new UserEntity();
		}else{
			userEntity = new UserEntity();
			JSONObject jsonEntity = NBSJSONObjectInstrumentation.init(json);
			if (jsonEntity != null) {
				userEntity.setUserID(jsonEntity.getString("userId"));
				userEntity.setUserName(jsonEntity.getString("userName"));
			    //==================第三方登录信息=====================
				userEntity.setNickName(jsonEntity.optString("nickName"));
				userEntity.setEmail(jsonEntity.optString("email"));
				userEntity.setMobile(jsonEntity.optString("mobile"));
				userEntity.setTicket(jsonEntity.getString("ticket"));
				userEntity.setIsCompleteInfo(jsonEntity.optInt("isCompleteInfo"));
				userEntity.setShoppingCartString(jsonEntity.optString("shoppingCartString"));
				userEntity.setCartTotalItemCount(jsonEntity.optInt("cartTotalItemCount"));
				userEntity.setIsRegister(jsonEntity.optInt("isRegister"));
				// Unlike setAccountInfo, this path passes the photo value through
				// UIHelper.changeImage before storing it.
				userEntity.setUserPhoto(UIHelper.changeImage(jsonEntity.optString("userPhoto")));
				userEntity.setIsValidMobile(jsonEntity.optInt("isValidMobile"));
				userEntity.setIsPayPassword(jsonEntity.optInt("isPayPassword"));
				userEntity.setIsEnabledPayPwd(jsonEntity.optInt("isEnabledPayPwd"));
				userEntity.setIsLoginPwd(jsonEntity.optInt("isLoginPwd"));
				userEntity.setSysMsgCount(jsonEntity.optInt("sysMsgCount"));
				userEntity.setIntervalTime(jsonEntity.optInt("intervalTime"));
				// webTicket is overwritten only when the key is present; otherwise it keeps the ""
				// set at construction.
				if (jsonEntity.has("webTicket"))
					userEntity.setWebTicket(jsonEntity.optString("webTicket"));
				
				// The whole raw json string goes to AutoCarSaveEntity.parse together with the
				// context, so that parser sees the same top-level response. The context is used
				// for nothing else here.
				userEntity.setAutoModel(AutoCarSaveEntity.parse(context,json,false));
				
				JSONArray jsonConflictParams = jsonEntity.optJSONArray("conflictParams");
				List<ConflictParamsEntity>  listParams = new ArrayList<ConflictParamsEntity>();
				if (jsonConflictParams != null) {
					for (int i = 0; i < jsonConflictParams.length(); i++) {
						ConflictParamsEntity conflictParams = new ConflictParamsEntity();
						// Each element must be an object holding all six keys. getInt and
						// getString throw on any missing key, and the exception escapes parse,
						// discarding the partly built entity.
						JSONObject  jsonParams = jsonConflictParams.getJSONObject(i);
						conflictParams.setParamTypeId(jsonParams.getInt("paramTypeId"));
						conflictParams.setParamTypeName(jsonParams.getString("paramTypeName"));
						conflictParams.setClientParamValueId(jsonParams.getInt("clientParamValueId"));
						conflictParams.setClientParamValue(jsonParams.getString("clientParamValue"));
						conflictParams.setServerParamValueId(jsonParams.getInt("serverParamValueId"));
						conflictParams.setServerParamValue(jsonParams.getString("serverParamValue"));
						listParams.add(conflictParams);
					}
				}
				userEntity.setConfictParams(listParams);
			}
		}
		return userEntity;
	}

	public int getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}

	public int getIsValidMobile() {
		return isValidMobile;
	}

	public void setIsValidMobile(int isValidMobile) {
		this.isValidMobile = isValidMobile;
	}

	public int getIsEnabledPayPwd() {
		return isEnabledPayPwd;
	}

	public void setIsEnabledPayPwd(int isEnabledPayPwd) {
		this.isEnabledPayPwd = isEnabledPayPwd;
	}

	public int getIsPayPassword() {
		return isPayPassword;
	}

	public void setIsPayPassword(int isPayPassword) {
		this.isPayPassword = isPayPassword;
	}

	public int getIsLoginPwd() {
		return isLoginPwd;
	}

	public void setIsLoginPwd(int isLoginPwd) {
		this.isLoginPwd = isLoginPwd;
	}

	public double getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(double userAccount) {
		this.userAccount = userAccount;
	}

	public double getUserRebateAccount() {
		return userRebateAccount;
	}

	public void setUserRebateAccount(double userRebateAccount) {
		this.userRebateAccount = userRebateAccount;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getSysMsgCount() {
		return sysMsgCount;
	}

	public void setSysMsgCount(int sysMsgCount) {
		this.sysMsgCount = sysMsgCount;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}
}
