/* Stand-in for the China Merchants Bank sign-and-pay SDK: it starts nothing, so the caller never gets a paid result. */
package com.example.cmbsignnetpay;

import android.app.Activity;

public class CmbSignPay {

    public static void startPay(Activity activity, int requestCode, String payData) {
    }
}
