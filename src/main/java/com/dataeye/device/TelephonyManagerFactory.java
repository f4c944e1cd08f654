/*
 * Returns the TelephonyManager for one name from SimDeviceIds.serviceNames, or null. For the
 * SpreadDoubleSim marker it first asks PhoneFactory.getServiceName, by reflection, for the name of
 * phone slot 1; other names go straight to SimDeviceIds.getTelephonyManager. Any reflection
 * failure is logged and yields null.
 */
package com.dataeye.device;

import android.content.Context;
import android.telephony.TelephonyManager;

class TelephonyManagerFactory {
	public static TelephonyManager create(Context ctx,String serviceName) {
		TelephonyManager _tm = null;
		try {
			if (serviceName.equals("SpreadDoubleSim")) {
				
				Class PhoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
				
				String SPREAD_DOUBLE_SIM_SERVICE_NAME = (String) PhoneFactory.getMethod("getServiceName", new Class[]{String.class, Integer.TYPE}).invoke(PhoneFactory, new Object[]{"phone",Integer.valueOf(1)});
				
				_tm = SimDeviceIds.getTelephonyManager(ctx,SPREAD_DOUBLE_SIM_SERVICE_NAME);
				
				Logger.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + SPREAD_DOUBLE_SIM_SERVICE_NAME);
			}else{
				_tm = SimDeviceIds.getTelephonyManager(ctx,serviceName);
			} 
			
		} catch (Exception ex) {
			Logger.log("Invoke TelephonyManagerFactory factory fail," + ex.getMessage());
			_tm = null;
		}
		return _tm;
	}
}
