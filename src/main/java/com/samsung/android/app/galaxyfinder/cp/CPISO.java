/*
 * Chooses the device's country code: a non-empty system property wins; otherwise the SIM country
 * is used, then the network country.
 */
package com.samsung.android.app.galaxyfinder.cp;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

public class CPISO {

    private static String RO_CSC_COUNTRY_ISO = "ro.csc.countryiso_code";

    public static String getCurrentISO(Context context){
        String localISO = null;
        String lailCSC = SystemProperties.get(RO_CSC_COUNTRY_ISO);

        if (lailCSC == null || "".equals(lailCSC)) {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simCardISO = telManager.getSimCountryIso();
            String networkISO = telManager.getNetworkCountryIso();

            // The SIM code is preferred over the network code; if both are null or empty the
            // result is null, which getCPData answers with null.
            if (simCardISO != null && !"".equals(simCardISO)) {
                localISO = simCardISO;
            }else if (networkISO != null && !"".equals(networkISO)) {
                localISO = networkISO;
            }
        }else{
            localISO = lailCSC;
        }
        return localISO;
    }
 
}
