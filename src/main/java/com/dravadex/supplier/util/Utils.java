/*
 * Static helpers shared across the app: dp/px conversion, price formatting, two text-styling paths
 * (brace markup and a JSON array of styled runs), keyboard control, a network check, filling
 * placeholder query values in links, and a two-way mapping between prices and a 0–100 slider
 * position. No instance state is kept; PRICE_DF is the one shared object and backs both
 * formatPrice overloads. transformPriceToValue and transformValueToPrice use the same eight-entry
 * levels table, so a change to one table must be made to the other. jsonParseText relies on
 * stringParseColor to test colors before parsing them.
 */
package com.dravadex.supplier.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.dravadex.app.R;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.dravadex.supplier.app.Environment;
import com.dravadex.supplier.archive.YCObject;
import com.dravadex.supplier.util.device.DeviceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Log tag used when JSON parsing or color parsing fails.
	 */
	private static final String TAG = YCUtils.class.getSimpleName();
	
	/**
	 * Formats up to two fraction digits and drops trailing zeros, e.g. 3.0 gives "3" and 12.5
	 * gives "12.5".
	 */
	public static final DecimalFormat PRICE_DF = new DecimalFormat("#.##"); 
	
	public static int dip2px(Context context, float dpValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 10dp at
		// density 2.0 gives 20.5 and then 20.
		return (int) (dpValue * scale + 0.5f); 
	} 
	
	public static String dropParameter(String url) { 
		// The character class matches a literal '?', so "a?b=1" yields "a"; input "?" splits to an
		// empty array, which is why the length check falls back to the whole url.
		String[] parts = url.split("[?]"); 
		return parts.length > 0 ? parts[0] : url; 
	} 
	
	public static void fixBackgroundRepeat(View view) { 
        Drawable bg = view.getBackground(); 
        if(bg != null) { 
                if(bg instanceof BitmapDrawable) { 
                        BitmapDrawable bmp = (BitmapDrawable) bg; 
                        // Mutating first gives this drawable its own state, so the tile mode does
                        // not spread to other drawables loaded from the same resource.
                        bmp.mutate();
                        bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); 
                } 
        } 
	}
	
	/**
	 * 格式化价格，格式为#.##
	 */
	public static String formatPrice(double price) {
		// If formatting throws, the literal pattern text "#.##" is returned instead of a number.
		String r = "#.##";// 错误的时候默认返回"#.##"
		try {
			r = PRICE_DF.format(price);
		} catch (Exception e) {
			//do nothing and return default value
		}
		return r;
	}
	
    /**
	 * 格式化价格，格式为#.##; 无法解析时返回"#.##"
	 */
	public static String formatPrice(final String price) {
		String r = "#.##";
		try {
			// A null or non-numeric string makes Double.valueOf throw, which is caught and yields
			// "#.##"; "3.10" parses and formats to "3.1".
			r = formatPrice(Double.valueOf(price).doubleValue());
		} catch (Exception e) {
			//do nothing and return default value
		}
		return r;
	}
	
	public static int getCategoryIconId(int categoryId) {
		// Any id without its own case gets R.drawable.top from the default branch; cases 2 and 20
		// keep this initial drawable.
		int res = R.drawable.tag_select_brand;// 默认图片
		switch (categoryId) {
		case Integer.MIN_VALUE:
			res = R.drawable.three;
			break;
		case 0:
			res = com.dravadex.supplier.R.drawable.table_below_white_bg;
			break;
		case 2:
		case 20:
			break;
		case 10:
			res = com.dravadex.supplier.R.drawable.table_below_yellow_bg;
			break;
		case 25:
			res = com.dravadex.supplier.R.drawable.time_mileage_item_shaper;
			break;
		case 30:
			res = R.drawable.toast;
			break;
		case 40:
			res = R.drawable.tooltip_frame_light;
			break;
		case 45:
			res = R.drawable.toggle_off;
			break;
		case 50:
			res = R.drawable.toggle_on;
			break;
		case 55:
			res = R.drawable.toggle_pass_off;
			break;
		case 60:
			res = R.drawable.toggle_pass_on;
			break;
		case 65:
			res = R.drawable.togglebutton_selector;
			break;
		case 70:
			res = R.drawable.tooltip_frame_dark;
			break;
		case 80:
			res = R.drawable.tooltip_frame_light;
			break;
		case 125:
			res = com.dravadex.supplier.R.drawable.table_mid_bg;
			break;
		case 160:
			res = com.dravadex.supplier.R.drawable.table_view_item;
			break;
		case 161:
			res = com.dravadex.supplier.R.drawable.table_white_bg;
			break;
		case 188:
			res = com.dravadex.supplier.R.drawable.table_yellow_bg;
			break;
		case 193:
			res = R.drawable.tag_cart;
			break;
		case 258:
			res = R.drawable.time_show;
			break;
		case 2002:
			res = R.drawable.theme_cir_seletor;
			break;
		case 27769:
			res = R.drawable.tishi;
			break;
		case 27814:
			res = R.drawable.title;
			break;
		default:
			res = R.drawable.top;
			break;
		}
		return res;
	}
	
	public static String getShopFullName(YCObject o) {
		if (o == null) {
			return "";
		}
		String name = o.getString("Name");
		String branch = o.getString("BranchName");
		// A blank or null branch adds nothing, so Name "A" with BranchName "B" gives "A(B)", and
		// without a branch just "A".
		if (branch != null && branch.length() != 0) {
			branch = "(" + branch + ")";
		} else {
			branch = "";
		}
		return name + branch;
	}
	
	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was shown
		// explicitly by the user.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Text wrapped in braces is shown in the color resource hightlightColor with the braces
	 * removed; empty or null input returns null, and text with no '{' comes back unstyled.
	 */
	public static SpannableStringBuilder highLightShow(Context context, String showStr, int hightlightColor) {
		if(TextUtils.isEmpty(showStr)){
			return null;
		} else {
			List<Integer> startList = new ArrayList<Integer>();
			List<Integer> endList = new ArrayList<Integer>();
			// The two loops collect the positions of every '{' and every '}' in order; pairs are
			// matched by position in the two lists, so the markup must not nest.
			int index = showStr.indexOf("{");
			if (index >= 0) {// 用{}符号括起来的为高亮
				startList.add(index);
				boolean stillExsit = false;
				while (!stillExsit) {
					index = showStr.indexOf("{", index + 1);
					if (index < 0) {
						stillExsit = true;
					} else {
						startList.add(index);
					}
				}
				// With a '{' but no '}', indexOf returns -1 and -1 is stored; that yields a
				// negative end index below, which sends the raw string back.
				index = showStr.indexOf("}");
				endList.add(index);
				stillExsit = false;
				while (!stillExsit) {
					index = showStr.indexOf("}", index + 1);
					if (index < 0) {
						stillExsit = true;
					} else {
						endList.add(index);
					}
				}

				// 去掉特殊符号，生成高亮
				SpannableStringBuilder style = new SpannableStringBuilder(
						showStr.replace("{", "").replace("}", ""));// 去除高亮符号
				
				// 设置高亮
				for(int i = 0; i < Math.min(startList.size(), endList.size()); i++) {
					// Each earlier pair removed two braces, hence 2*i, and the end also loses this
					// pair's own '{', hence the extra -1. For "a{bc}d{e}" the first pair gives
					// [1,3) "bc" and the second [6-2, 8-2-1) = [4,5) "e" in "abcde".
					int startIndex = startList.get(i) - (2 * i);
					int endIndex = endList.get(i) - (2 * i) - 1;
					if (isInvalidRange(startIndex, endIndex)) {
						// A bad range abandons all styling and returns the original text with its
						// braces still in it.
						return new SpannableStringBuilder(showStr);
					}
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(
							hightlightColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				return style;
			} else {
				return new SpannableStringBuilder(showStr);
			}
		}	
	}
	
	public static boolean isArrayEmpty(YCObject[] array) {
	    return array == null || array.length == 0;
	}
	
	public static boolean isYCObjectof(Object o) {
		// Null is never an instance, so a null argument gives false.
		return o instanceof YCObject;
	}

	public static boolean isYCObjectof(Object o, String className) {
		return isYCObjectof(o) && ((YCObject)o).isClass(className);
	}
	
	public static boolean isDuringNewYaer() {
        // Returns false in every case.
        return false;
    }
	
	private static boolean isInvalidRange(int startIndex, int endIndex) {
		// Equal start and end are allowed, so "{}" produces a zero-length span rather than the
		// fallback.
		if (endIndex < startIndex || startIndex < 0 || endIndex < 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isPointInsideView(float x, float y, View view){
		int location[] = new int[2];
		// x and y must be in screen coordinates to match getLocationOnScreen; the strict
		// comparisons treat points on the view's edge as outside.
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		//坐标点是否在这个View的范围内
		return (x > viewX && x < (viewX + view.getWidth())) && (y > viewY && y < (viewY + view.getHeight()));
	}
	
	public static boolean isResultListEmpty(YCObject result) {
		return isResultListEmpty(result, null);
	}
	
	// 判定返回列表是否为空
	public static boolean isResultListEmpty(YCObject result, String attrName) {
		if (result == null) {
			return true;
		}
		// An empty or null attribute name falls back to the "List" key.
		if (TextUtils.isEmpty(attrName)) {
			attrName = "List";
		}
		return result.getArray(attrName) == null || result.getArray(attrName).length == 0;
	}
	
	/**
     * 判断网络是否为wap网络
     * @return 是否为wap网络
     */
    public static boolean isWap(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not wap.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // Wi-Fi is never wap; on mobile, the lower-cased extra info is tested for the net names
        // first, then the wap names, and the first match decides.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return false; // wifi网络位nowap类型
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = info.getExtraInfo();
            if (extraInfo == null) {
                return false;
            }
            String tmpInfo = extraInfo.toLowerCase();
            if (tmpInfo.contains("cmnet")) {
                return false;
            } else if (tmpInfo.contains("cmwap")) {
                return true;
            } else if (tmpInfo.contains("3gnet")) {
                return false;
            } else if (tmpInfo.contains("3gwap")) {
                return true;
            } else if (tmpInfo.contains("uninet")) {
                return false;
            } else if (tmpInfo.contains("uniwap")) {
                return true;
            } else if (tmpInfo.contains("ctnet")) {
                return false;
            } else if (tmpInfo.contains("ctwap")) {
                return true;
            } else if (tmpInfo.contains("#777")) {
                boolean isWap = false;
                Cursor c = null;
                try {
                    c = con.getContentResolver().query(
                            Uri.parse("content://telephony/carriers/preferapn"),
                            new String[] {
                                    "proxy", "port"
                            }, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        final String proxy = c.getString(0);
                        if (proxy != null && proxy.length() > 3) {
                            isWap = true;
                        } else {
                            isWap = false;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

                return isWap;
            }
        }
        // Mobile info with no known marker, and every other network type, also give false.
        return false;
    }
	
    /**
     * Expects a JSON array of objects with keys text, textsize, textcolor, backgroundcolor,
     * textstyle, strikethrough and underline, each styling its whole text run, and appends the
     * runs in order. Empty input or a parse error returns null. For
     * [{"text":"Hi","textcolor":"#FF0000"}] the result is "Hi" in red.
     */
    public static SpannableStringBuilder jsonParseText(String jsonText) {
    	SpannableStringBuilder builder = null;
    	if (!TextUtils.isEmpty(jsonText)) {
    		builder = new SpannableStringBuilder();
    		JSONArray jsonArr = null;
    		try {
    			jsonArr = NBSJSONArrayInstrumentation.init(jsonText);
    		} catch (JSONException e) {
    			Log.e(TAG, e.getMessage());
    			return null;
    		}
    		for(int i = 0; i < jsonArr.length(); i++) {
    			JSONObject jsonObj = null;
    			try {
    				// An entry that is not an object is logged and skipped, and the remaining
    				// entries are still processed.
    				jsonObj = jsonArr.getJSONObject(i);
    			} catch (JSONException e) {
    				Log.e(TAG, e.getMessage());
    				continue;
    			}
    			SpannableString spanString = null;
    			// A missing "text" gives an empty string, so that entry appends nothing visible.
    			String text = jsonObj.optString("text");
    			spanString = new SpannableString(text);
    			// The size is applied in dip because of the true flag; zero or a missing key
    			// leaves the size unchanged.
    			if(jsonObj.optInt("textsize") != 0){
    				int textsize = jsonObj.optInt("textsize");
    				spanString.setSpan(new AbsoluteSizeSpan(textsize, true), 0, spanString.length(), 
    						Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //大小
    			}
    			// stringParseColor returns NaN for empty or unparseable colors, so
    			// Color.parseColor is only reached with a value it has already accepted.
    			if(!Float.isNaN(stringParseColor(jsonObj.optString("textcolor")))){
    				int textcolor = Color.parseColor(jsonObj.optString("textcolor"));
    				spanString.setSpan(new ForegroundColorSpan(textcolor), 0, spanString.length(), 
    						Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //颜色
    			}
    			if(!Float.isNaN(stringParseColor(jsonObj.optString("backgroundcolor")))){
    				int backgroundcolor = Color.parseColor(jsonObj.optString("backgroundcolor"));
    				spanString.setSpan(new BackgroundColorSpan(backgroundcolor), 0, spanString.length(), 
    						Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //背景色
    			}
    			if(!TextUtils.isEmpty(jsonObj.optString("textstyle"))){
    				String textstyle = jsonObj.optString("textstyle");
    				// Any value other than Bold, Italic or Bold_Italic, ignoring case, still adds
    				// a StyleSpan, using NORMAL.
    				int style = Typeface.NORMAL;
    				if(textstyle.equalsIgnoreCase("Bold")){
    					style = Typeface.BOLD;
    				}
    				if(textstyle.equalsIgnoreCase("Italic")){
    					style = Typeface.ITALIC;
    				}
    				if(textstyle.equalsIgnoreCase("Bold_Italic")){
    					style = Typeface.BOLD_ITALIC;
    				}
    				spanString.setSpan(new StyleSpan(style), 0, spanString.length(), 
    						Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //粗体、斜体
    			}
    			if(jsonObj.optBoolean("strikethrough")){
    				spanString.setSpan(new StrikethroughSpan(), 0, spanString.length(),
                    		Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //删除线
    			}
    			if(jsonObj.optBoolean("underline")){
    				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(),
                    		Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //下划线
    			}
    			builder.append(spanString);
    		}
    	}
    	return builder;
    }
    
    public static int measureTextView(TextView textView) {
    	// Gives the width in pixels of the whole text drawn with the view's own paint, truncated
    	// to an int, regardless of the view's bounds or line wrapping.
    	return (int)(textView.getPaint().measureText(textView.getText().toString()));
    }
    
    public static void popupKeyboard(final View view) {
    	// The Handler binds to the calling thread's looper, so this must be called from a thread
    	// that has one, such as the main thread.
    	final Handler h = new Handler() {//显示键盘
    		@Override
    		public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                	view.requestFocus();//关键：请求焦点
                	InputMethodManager imman = (InputMethodManager) view.getContext().getSystemService(
                			Context.INPUT_METHOD_SERVICE);
                	// toggleSoftInput shows the keyboard when it is hidden; a second call while it
                	// is showing can hide it again.
                	imman.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                	break;
                default:
                    break;
                }
                super.handleMessage(msg);
                }
            };
            // Focus and the keyboard request run 300 ms later, through message 1 on this handler.
            h.sendEmptyMessageDelayed(1, 300);        	
    }
    
    /**
     * Replaces placeholder values written as "=!" or "=*" for agent, version, screen, sessionid,
     * deviceid, uuid and dpid, and only in the part after the first '?'. For example
     * "h/p?agent=*&screen=!" becomes "h/p?agent=android&screen=1080x1920". Links without '?' come
     * back unchanged.
     */
    public static String processParam(Context context, final String link) {
		// 此处需统一判定link内的可变参数
		String url = link;
		int index = link.indexOf('?');
		if (index >= 0) {
			// The '?' stays in base so the result can simply be base + params.
			String base = link.substring(0, index + 1);
			String params = link.substring(index + 1);
			// agent、version、screen、sessionid、deviceid、uuid、dpid
			if (params.contains("agent=!")) {
				// String.replace swaps every occurrence, so a key repeated in the query is filled
				// each time.
				params = params.replace("agent=!", "agent=android");
			}
			if (params.contains("agent=*")) {
				params = params.replace("agent=*", "agent=android");
			}
			if (params.contains("version=!")) {
				params = params.replace("version=!", "version="
						+ Environment.versionName());
			}
			if (params.contains("version=*")) {
				params = params.replace("version=*", "version="
						+ Environment.versionName());
			}
			if (params.contains("screen=!")) {
				params = params.replace("screen=!", "screen="
						+ screen(context));
			}
			if (params.contains("screen=*")) {
				params = params.replace("screen=*", "screen="
						+ screen(context));
			}
			if (params.contains("sessionid=!")) {
				params = params.replace("sessionid=!", "sessionid="
						+ Environment.sessionId());
			}
			if (params.contains("sessionid=*")) {
				params = params.replace("sessionid=*", "sessionid="
						+ Environment.sessionId());
			}
			if (params.contains("deviceid=!")) {
				params = params.replace("deviceid=!", "deviceid="
						+ DeviceUtil.imei());
			}
			if (params.contains("deviceid=*")) {
				params = params.replace("deviceid=*", "deviceid="
						+ DeviceUtil.imei());
			}
			if (params.contains("uuid=!")) {
				params = params.replace("uuid=!", "uuid=" + DeviceUtil.uuid());
			}
			if (params.contains("uuid=*")) {
				params = params.replace("uuid=*", "uuid=" + DeviceUtil.uuid());
			}
			if (params.contains("dpid=!")) {
				params = params.replace("dpid=!", "dpid=" + DeviceUtil.dpid());
			}
			if (params.contains("dpid=*")) {
				params = params.replace("dpid=*", "dpid=" + DeviceUtil.dpid());
			}
			url = base + params;
		}
		return url;
	}
    
    public static int px2dip(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		// The same rounding as dip2px: 30px at density 3.0 gives 10.5 and then 10.
		return (int) (pxValue / scale + 0.5f); 
	} 
    
	public static String screen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, e.g. "1080x1920"; the values follow the current orientation.
		return dm.widthPixels + "x" + dm.heightPixels;
	}
	
	/**
	 * Gives NaN for empty or unparseable input; otherwise the color int stored as a float, which
	 * callers only test for NaN before parsing again.
	 */
	public static float stringParseColor(String colorString){
		float result = Float.NaN;
		if(!TextUtils.isEmpty(colorString)){
			try {
				result = Color.parseColor(colorString);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return result;
	}
    
	/**
	 * 将金钱转换为滑动往滑动条上对应的位置
	 * @param price 金额
	 * @param normalLarge 为true时0-20区间按比例换算、800以上返回100；为false时0-20区间返回0、800以上按800-1400区间换算
	 * @return 滑动条上位置
	 */
	public static int transformPriceToValue(int price,boolean normalLarge) {
		// Negative prices give -1; otherwise the result is a slider position.
		int result = -1;
		if (price < 0) {
			return result;
		}
		// Breakpoints shared with transformValueToPrice; the five segments from 20 to 800 get 20
		// slider units each.
		int[] levels = {0,20,50,100,200,400,800,1400};
		if (price <= levels[1]) {/*0-20这个区间*/
			if(normalLarge){
				// With normalLarge, 10 maps to 10*100/20 = 50; without it, the whole 0–20 range
				// maps to 0.
				result = price * 100 / (levels[1]-levels[0]);
			}else{
				result = 0;
			}
		} else if (price >= levels[6]) {/*800以上这个区间*/
			if(normalLarge){
				result = 100;
			}else{
				// Above 800 without normalLarge, 1100 maps to (1100-800)*100/600 = 50; 1400 gives
				// 100 and higher prices go past 100.
				result = (price - levels[6]) * (100) /(levels[7]-levels[6]);
			}
			
		} else { /*这里我们就要在20-800之间算出相对位置*/
			int c = -1;
			// Finds c, the index of the breakpoint at or just below the price; for 150 the first
			// breakpoint not below it is 200 at i=4, so c=3.
			for (int i = 1; i < levels.length - 1; i++) {
				if (price <= levels[i]) {
					if (price == levels[i]) {
						c = i;
						break;
					} else if (price < levels[i]) {
						c = i - 1;
						break;
					}
				}
			}
			if (c == levels.length - 2) {
				result = 100;
			} else {/*按所在区间内的比例计算位置*/
				// Adds 20 for each full segment above 20 to the fraction of the current segment:
				// for 150, 20*(150-100 + 2*100)/100 = 50, and for 50, 20*(0 + 1*30)/30 = 20.
				result = ((100/(levels.length-3))*(price-levels[c]+(c-1)*(levels[c+1]-levels[c])))/(levels[c+1]-levels[c]);
			}
		}
		return result;
	}
	
	/**
	 * 根据传过来的value(滑动条的位置）转换为金额
	 * @param transPriceValue 0代表起始值，2代表最大值，其他代表中间值
	 * @param value,现在value的取值范围是：[0,100]
     * @return 0或 1或 2的转换结果
	 */
	public static String transformValueToPrice(int value, int transPriceValue){
		// Values outside 0–100, or a wrong range, give null. transPriceValue 0 maps into 0–20, 2
		// maps into 800–1400, and any other value is the inverse of the middle section of
		// transformPriceToValue.
		String price = null;	
		if (value < 0 || value > 100) {/**不正确的值*/
			return price; 
		}
		int[] levels = {0,20,50,100,200,400,800,1400};
		if (transPriceValue == 0) {   /*针对起始位置*/
			// Integer division truncates: value 50 gives "10" and value 99 gives "19".
			price = (levels[1]-levels[0])*value/100+"";/*0-20这个区间*/
		} else if (transPriceValue == 2) {  /*计算最大值*/
			// Value 100 returns a fixed string constant instead of a number; otherwise 50 gives
			// (600*50 + 80000)/100 = "1100".
			price = value == 100 ? "\u6d93\ufffd\ufffd" : ((levels[levels.length-1]-levels[levels.length-2])*value+100*levels[levels.length-2])/100+"";
		} else { /*计算中间值*/
			int oneSlice = 100 / (levels.length - 3); /*每个等分的百分比*/
			int precentageSegment =   value / oneSlice  ; /*区间*/
			int precentageSintra = value % oneSlice;      /*区域内等分个数*/
			// For value 50, the segment is 50/20 = 2 and the remainder 10, so dis =
			// 10*(200-100)/20 = 50 and the price is "150"; value 100 gives segment 5 with no
			// remainder, which is "800".
			int dis = precentageSintra* (levels[precentageSegment+2]-levels[precentageSegment+1])/oneSlice;
			price = dis + levels[precentageSegment+1]+"";
		}	
		return price;
	}

}
