/*
 * Handler registry shared between the factory and the page-facing interface. It holds two
 * name-keyed maps, one for typed handlers and one for common handlers, plus the last page sign
 * seen. Registering a name keeps the first handler given for it, so a handler can only be replaced
 * after its map is cleared.
 */
package cn.dravadex.app.control.proxyweb;

import java.io.Serializable;
import java.util.HashMap;

import cn.dravadex.app.control.proxyweb.ProxyCallBack.BaseHandlerJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerCommonJsMethod;

public class ProxyJSBridge implements Serializable{
	
	private HashMap<String, BaseHandlerJsMethod> mJsMethodMap = new HashMap<String, BaseHandlerJsMethod>();
	
	private HashMap<String, HandlerCommonJsMethod> mCommonJsMethodMap = new HashMap<String, HandlerCommonJsMethod>();

	/**
	 * Written by the common bridge call whenever that call passes a non-null sign, and null until
	 * then.
	 */
	public String currentWebSign;
	
	public void registerBridge(String name, BaseHandlerJsMethod mHandlerMethod){
		
		// A repeat name is dropped silently; registering "getLogin" twice leaves the first handler
		// in place.
		if(!mJsMethodMap.containsKey(name)){
			
			mJsMethodMap.put(name, mHandlerMethod);
		}
	}
	
	public void registerCommonBridge(String name, HandlerCommonJsMethod mHandlerMethod){
		
		if(!mCommonJsMethodMap.containsKey(name)){
			
			mCommonJsMethodMap.put(name, mHandlerMethod);
		}
	}

	/**
	 * @return the mJsMethodMap
	 */
	public HashMap<String, BaseHandlerJsMethod> getJsMethodMap() {
		return mJsMethodMap;
	}

	/**
	 * @return the mCommonJsMethodMap
	 */
	public HashMap<String, HandlerCommonJsMethod> getCommonJsMethodMap() {
		return mCommonJsMethodMap;
	}
	
	public void clearJsMethodMap(){
		
		mJsMethodMap.clear();
	}
	
	public void clearCommonJsMethodMap(){
		
		mCommonJsMethodMap.clear();
	}
}
