/*
 * Reads Wi-Fi details through one lazily fetched WifiManager. curWifi wraps the connected
 * network's SSID, BSSID and signal level in a WifiModel, and curWifiInfo and wifiInfo turn models
 * into strings. wifiInfo puts the connected network first and then appends the scan results that
 * differ from it. Every method goes through wifiManager(), so the first call fetches the system
 * service from BevaApplication and later calls reuse the static instance.
 */
package com.dravadex.supplier.util.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dravadex.supplier.base.BevaApplication;
import com.dravadex.supplier.util.Log;
import com.dravadex.supplier.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {
    
    private static WifiManager sWifiManager;
    
    /**
     * 获取当前网络的wifi信息
     */
    public static WifiModel curWifi() {
        // A null connection info or an empty SSID gives a model of two empty strings and level 0,
        // so callers always get a model back rather than null.
        WifiInfo wifiInfo = wifiManager().getConnectionInfo();
        if(wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())){
            return new WifiModel(wifiInfo.getSSID(), wifiInfo.getBSSID(), wifiInfo.getRssi());
        }else{
            return new WifiModel("", "", 0);
        }
    }
    /**
     * 当前网络信息 SSID,BSSID,RSSI
     */
    public static String curWifiInfo() {
        return curWifi().toDPString();
    }
    /**
     * 获取本机的MAC地址
     * 
     * @return 本机的MAC地址
     */
    public static String mac() {
        // Starts empty so that an exception from the manager or the connection info is logged and
        // the empty string is returned.
        String mac = "";
        try {
            mac = wifiManager().getConnectionInfo().getMacAddress();
        }catch(Exception e) {
            LogUtil.e(e.toString());
        }
        return mac;
    }
    /**
     * 现在连接的WIFI信息和所有wifi信息(不区分加密非加密)
     */
    public static String wifiInfo() {
        WifiModel connectedWifi = curWifi();
        ArrayList<WifiModel> wifiList = new ArrayList<WifiModel>();
        wifiList.add(connectedWifi);
        try {
            List<ScanResult> scanResultList = wifiManager().getScanResults();
            if(scanResultList != null){
                for(ScanResult scanResult : scanResultList){
                    WifiModel scanedWifiModel = new WifiModel(scanResult.SSID, scanResult.BSSID, scanResult.level);
                    // Skips scan entries that WifiModel.equals reports as the connected network,
                    // so that network is not listed twice.
                    if(connectedWifi != null && scanedWifiModel.equals(connectedWifi)){
                        continue;
                    }
                    wifiList.add(scanedWifiModel);
                }
            }
            return WifiModel.listToString(wifiList);
        }catch(SecurityException e) {
            Log.e(e.toString());
        }
        // A SecurityException from the scan leaves only the connected network in the result.
        return WifiModel.listToString(wifiList);
    }
    public static WifiManager wifiManager() {
        if(sWifiManager == null){
            sWifiManager = (WifiManager)BevaApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        }
        return sWifiManager;
    }
	
}
