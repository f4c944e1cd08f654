/*
 * Gathers the device ids and subscriber ids of every SIM slot it can reach, and also gives the SIM
 * operator and a locale tag. getDeviceIds and getSubscriberIds follow one path. They ask each
 * service in serviceNames for a TelephonyManager through TelephonyManagerFactory, then run four
 * vendor probes with type 0 or 1, filter each candidate through isValidNumber and merge
 * duplicates. Each probe catches its own exceptions and returns null instead of throwing, so a
 * failing probe only drops its own candidates.
 */
package com.dataeye.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SimDeviceIds {

    /**
     * Service names tried in turn by both id collectors; SpreadDoubleSim is a marker that
     * TelephonyManagerFactory resolves by reflection instead of passing it to getSystemService.
     */
    private static String[] serviceNames = {"phone", "phone1", "phone2", "SpreadDoubleSim"};

    /**
     * True when every character equals the first, so an empty string gives true and null gives
     * false; isValidNumber uses it to reject padded values such as fifteen zeros.
     */
    private static Boolean isAllSameChar(String str) {
        if (str == null) {
            return false;
        }
        char _char = '0';
        if (str.length() > 0) {
            _char = str.charAt(0);
        }
        Boolean _result = true;
        for (int i = 0; i < str.length(); i++) {
            if (_char != str.charAt(i)) {
                _result = false;
                break;
            }
        }
        return _result;
    }

    /**
     * Returns distinct device ids from all slots. A null context yields an empty list, because
     * every lookup either checks for null or fails inside a caught block.
     */
    public static List getDeviceIds(Context context) {

        Map map = new HashMap();

        List deviceIdResult = new ArrayList();

        List _deviceIdList = new ArrayList();

        for (String serviceName : serviceNames) {

            // Null when the service is missing or is not a TelephonyManager, and then this name
            // adds nothing.
            TelephonyManager _tm = TelephonyManagerFactory.create(context, serviceName);

            if (_tm != null) {
                String _deviceId = _tm.getDeviceId();
                if (_deviceId != null) {
                    // The trimmed id is stored, the same form as the copies the vendor probes add.
                    if (isValidNumber(_deviceId.trim())) {
                        _deviceIdList.add(_deviceId.trim());
                    }
                }
            }

        }

        // Type 0 asks each probe for device ids; a null result means the probe found no matching
        // API or failed part way.
        List<String> deviceIds_qualcomm = getQualcommSimNumbers(context, 0);
        if (deviceIds_qualcomm != null && deviceIds_qualcomm.size() > 0) {
            _deviceIdList.addAll(deviceIds_qualcomm);
        }

        List<String> deviceIds_MTK = getMtkSimNumbers(context, 0);
        if (deviceIds_MTK != null && deviceIds_MTK.size() > 0) {
            _deviceIdList.addAll(deviceIds_MTK);
        }

        List<String> deviceIds_MTK_second = getMtkSecondSimNumbers(context, 0);
        if (deviceIds_MTK_second != null && deviceIds_MTK_second.size() > 0) {
            _deviceIdList.addAll(deviceIds_MTK_second);
        }

        List<String> deviceIds_ANDROIDL = getAndroidLSimNumbers(context, 0);
        if (deviceIds_ANDROIDL != null && deviceIds_ANDROIDL.size() > 0) {
            _deviceIdList.addAll(deviceIds_ANDROIDL);
        }

        // Using the ids as map keys removes duplicates, e.g. when the standard phone service and a
        // vendor probe both report the same id for slot one.
        for (String deviceIdStr : (List<String>) _deviceIdList) {
            if (deviceIdStr != null && isValidNumber(deviceIdStr.trim())) {
                map.put(deviceIdStr, "");
            }
        }

        // Order follows HashMap iteration, so callers cannot rely on slot order in the result.
        for (String _deviceId : (Set<String>) map.keySet()) {
            deviceIdResult.add(_deviceId);
        }

        return deviceIdResult;

    }

    /**
     * Same path as getDeviceIds, but with type 1, so it returns distinct subscriber ids instead.
     */
    public static List getSubscriberIds(Context context) {

        Map map = new HashMap();

        List subscriberIdResult = new ArrayList();

        List _subscriberIdList = new ArrayList();
        for (String serviceName : serviceNames) {

            TelephonyManager _tm = TelephonyManagerFactory.create(context, serviceName);

            if (_tm != null) {
                String _subscriberId = _tm.getSubscriberId();
                if (_subscriberId != null) {
                    if (isValidNumber(_subscriberId.trim())) {
                        _subscriberIdList.add(_subscriberId.trim());
                    }
                }
            }

        }

        List<String> subscriberIds_qualcomm = getQualcommSimNumbers(context, 1);
        if (subscriberIds_qualcomm != null && subscriberIds_qualcomm.size() > 0) {
            _subscriberIdList.addAll(subscriberIds_qualcomm);
        }

        List<String> subscriberIds_MTK = getMtkSimNumbers(context, 1);
        if (subscriberIds_MTK != null && subscriberIds_MTK.size() > 0) {
            _subscriberIdList.addAll(subscriberIds_MTK);
        }

        List<String> subscriberIds_MTK_second = getMtkSecondSimNumbers(context, 1);
        if (subscriberIds_MTK_second != null && subscriberIds_MTK_second.size() > 0) {
            _subscriberIdList.addAll(subscriberIds_MTK_second);
        }

        List<String> subscriberIds_ANDROIDL = getAndroidLSimNumbers(context, 1);
        if (subscriberIds_ANDROIDL != null && subscriberIds_ANDROIDL.size() > 0) {
            _subscriberIdList.addAll(subscriberIds_ANDROIDL);
        }

        for (String subscriberIdStr : (List<String>) _subscriberIdList) {
            if (subscriberIdStr != null && isValidNumber(subscriberIdStr.trim())) {
                map.put(subscriberIdStr, "");
            }
        }

        for (String _subscriberId : (Set<String>) map.keySet()) {
            subscriberIdResult.add(_subscriberId);
        }

        return subscriberIdResult;

    }

    // type 0 reads device ids, type 1 reads subscriber ids
    public static List getQualcommSimNumbers(Context context, int type) {

        // Stays null until both reads succeed, so an exception before the list is built returns
        // null, not an empty list.
        List simNumberList = null;

        try {
            // Where this class is absent, forName throws and the catch turns that into a null
            // result.
            Class MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
            Object telephonyObject = context.getSystemService("phone_msim");
            if (telephonyObject == null) {
                return null;
            }

            // The empty defaults fail isValidNumber on length, so only the pair that type asked
            // for reaches the list; any other type value yields an empty list.
            String deviceId_card1 = "";
            String deviceId_card2 = "";

            String subscriberId_card1 = "";
            String subscriberId_card2 = "";

            if (type == 0) {

                Method getDeviceId = MSimTelephonyManager.getMethod("getDeviceId", Integer.TYPE);
                // Slots are indexed 0 and 1; a null id makes trim throw, which drops both slots of
                // this probe.
                deviceId_card1 = ((String) getDeviceId.invoke(telephonyObject, 0)).trim();
                deviceId_card2 = ((String) getDeviceId.invoke(telephonyObject, 1)).trim();

            } else if (type == 1) {

                Method getSubscriberId = MSimTelephonyManager.getMethod("getSubscriberId", Integer.TYPE);
                subscriberId_card1 = ((String) getSubscriberId.invoke(telephonyObject, 0)).trim();
                subscriberId_card2 = ((String) getSubscriberId.invoke(telephonyObject, 1)).trim();
            }

            simNumberList = new ArrayList();

            if (isValidNumber(deviceId_card1)) {
                simNumberList.add(deviceId_card1);
            }

            if (isValidNumber(deviceId_card2)) {
                simNumberList.add(deviceId_card2);
            }

            if (isValidNumber(subscriberId_card1)) {
                simNumberList.add(subscriberId_card1);
            }

            if (isValidNumber(subscriberId_card2)) {
                simNumberList.add(subscriberId_card2);
            }


        } catch (Exception localException) {
            Logger.log("getQualcommDoubleSimNumber : " + localException.getMessage());
        }

        return simNumberList;
    }

    /**
     * Package-private lookup used by TelephonyManagerFactory; returns null for a null context or
     * when the named service is missing or of another type.
     */
    static TelephonyManager getTelephonyManager(Context context, String serviceName) {
        if (context == null) {
            return null;
        }
        Object serviceObj = context.getSystemService(serviceName);
        if (serviceObj instanceof TelephonyManager) {
            return (TelephonyManager) serviceObj;
        }
        return null;
    }

    /**
     * Returns the empty string when no telephony service exists, otherwise the platform value
     * unchanged.
     */
    public static String getSimOperator(Context context) {

        TelephonyManager _tm = getDefaultTelephonyManager(context);

        if (_tm == null) {
            return "";
        }

        return _tm.getSimOperator();
    }

    private static TelephonyManager getDefaultTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        Object serviceObj = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (serviceObj instanceof TelephonyManager) {
            return (TelephonyManager) serviceObj;
        }
        return null;
    }

    /**
     * Builds a lower-cased tag from the configured locale; context must not be null. zh and pt
     * give a language-country pair for two countries each, English always gives en, and other
     * cases give just the country: zh_TW gives zh-tw, en_GB gives en, zh_HK gives hk and fr_FR
     * gives fr.
     */
    public static String getLocaleTag(Context context) {
        Locale _locale = context.getResources().getConfiguration().locale;
        String country = _locale.getCountry().toLowerCase();
        String language = _locale.getLanguage().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                country = "zh-cn";
            } else if ("tw".equals(country)) {
                country = "zh-tw";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                country = "pt-br";
            } else if ("pt".equals(country)) {
                country = "pt-pt";
            }
        } else if ("en".equals(language)) {
            country = "en";
        }
        return country;
    }

    /**
     * Reads both slots through a Gemini-named method on TelephonyManager, found by reflection and
     * chosen by type.
     */
    private static List getMtkSimNumbers(Context mContext, int type) {

        List simNumberList = null;

        try {

            TelephonyManager telephonyManager = getDefaultTelephonyManager(mContext);

            if (telephonyManager == null) {
                return null;
            }

            // A missing class aborts the whole probe, while missing slot fields only make the
            // indices fall back to 0 and 1 in the inner catch.
            Class PhoneClass = Class.forName("com.android.internal.telephony.Phone");
            int simId1 = 0;
            int simId2 = 1;
            try {
                Field simIdField = PhoneClass.getField("GEMINI_SIM_1");
                simIdField.setAccessible(true);
                simId1 = (Integer) simIdField.get(null);

                simIdField = PhoneClass.getField("GEMINI_SIM_2");
                simIdField.setAccessible(true);
                simId2 = (Integer) simIdField.get(null);

            } catch (Exception ignored) {
                simId1 = 0;
                simId2 = 1;
            }

            String simNumber_card1 = "";
            String simNumber_card2 = "";

            String mtkMethodName = "";

            // Any type other than 0 or 1 leaves the name empty, so the method lookup below throws
            // and the probe returns null.
            if (type == 0) {
                mtkMethodName = "getDeviceIdGemini";
            } else if (type == 1) {
                mtkMethodName = "getSubscriberIdGemini";
            }

            // getDeclaredMethod finds only a method declared on TelephonyManager itself, not an
            // inherited one.
            Method getIdGemini = TelephonyManager.class.getDeclaredMethod(mtkMethodName, new Class[]{Integer.TYPE});

            simNumber_card1 = ((String) getIdGemini.invoke(telephonyManager, new Object[]{Integer.valueOf(simId1)})).trim();
            simNumber_card2 = ((String) getIdGemini.invoke(telephonyManager, new Object[]{Integer.valueOf(simId2)})).trim();

            simNumberList = new ArrayList();

            if (isValidNumber(simNumber_card1)) {
                simNumberList.add(simNumber_card1);
            }

            if (isValidNumber(simNumber_card2)) {
                simNumberList.add(simNumber_card2);
            }

        } catch (Exception localException) {
            Logger.log("getMtkDoubleSimNumber : " + localException.getMessage());
        }
        return simNumberList;
    }

    /**
     * Gets one TelephonyManager per slot through a reflective getDefault(int) call and reads each
     * id with the standard getters.
     */
    private static List getMtkSecondSimNumbers(Context mContext, int type) {

        List simNumberList = null;

        try {

            TelephonyManager telephonyManager = getDefaultTelephonyManager(mContext);

            if (telephonyManager == null) {
                return null;
            }

            Class PhoneClass = Class.forName("com.android.internal.telephony.Phone");
            int simId1 = 0;
            int simId2 = 1;
            try {
                Field simIdField = PhoneClass.getField("GEMINI_SIM_1");
                simIdField.setAccessible(true);
                simId1 = (Integer) simIdField.get(null);

                simIdField = PhoneClass.getField("GEMINI_SIM_2");
                simIdField.setAccessible(true);
                simId2 = (Integer) simIdField.get(null);

            } catch (Exception ignored) {
                simId1 = 0;
                simId2 = 1;
            }

            String simNumber_card1 = "";
            String simNumber_card2 = "";

            Method getDefault = TelephonyManager.class.getMethod("getDefault", Integer.TYPE);
            TelephonyManager telephonyManager1 = (TelephonyManager) getDefault.invoke(telephonyManager, simId1);
            TelephonyManager telephonyManager2 = (TelephonyManager) getDefault.invoke(telephonyManager, simId2);

            // A null manager or null id for either slot throws and ends the probe with null; a
            // type other than 0 or 1 leaves both ids empty, giving an empty list.
            if (type == 0) {
                simNumber_card1 = telephonyManager1.getDeviceId().trim();
                simNumber_card2 = telephonyManager2.getDeviceId().trim();

            } else if (type == 1) {
                simNumber_card1 = telephonyManager1.getSubscriberId().trim();
                simNumber_card2 = telephonyManager2.getSubscriberId().trim();
            }

            simNumberList = new ArrayList();

            if (isValidNumber(simNumber_card1)) {
                simNumberList.add(simNumber_card1);
            }

            if (isValidNumber(simNumber_card2)) {
                simNumberList.add(simNumber_card2);
            }


        } catch (Exception localException) {
            Logger.log("getMtkSecondDoubleSimNumber : " + localException.getMessage());
        }
        return simNumberList;
    }

    /**
     * Reads each slot through the int-taking getDeviceId or getSubscriberId overloads, with slot
     * indices taken from PhoneConstants when those fields exist.
     */
    private static List getAndroidLSimNumbers(Context mContext, int type) {

        List simNumberList = null;

        try {

            TelephonyManager telephonyManager = getDefaultTelephonyManager(mContext);

            if (telephonyManager == null) {
                return null;
            }

            Class PhoneClass = Class.forName("com.android.internal.telephony.PhoneConstants");
            int simId1 = 0;
            int simId2 = 1;
            try {
                Field simIdField = PhoneClass.getField("SIM_ID_1");
                simIdField.setAccessible(true);
                simId1 = (Integer) simIdField.get(null);

                simIdField = PhoneClass.getField("SIM_ID_2");
                simIdField.setAccessible(true);
                simId2 = (Integer) simIdField.get(null);

            } catch (Exception ignored) {
                simId1 = 0;
                simId2 = 1;
            }

            String simNumber_card1 = "";
            String simNumber_card2 = "";

            if (type == 0) {

                Method getDeviceId = TelephonyManager.class.getDeclaredMethod("getDeviceId", Integer.TYPE);
                String deviceId_card1 = (String) getDeviceId.invoke(telephonyManager, simId1);
                // A null id throws here on isEmpty, ending the probe with null; only non-empty
                // values are trimmed.
                if (!deviceId_card1.isEmpty()) {
                    deviceId_card1 = deviceId_card1.trim();
                }

                String deviceId_card2 = (String) getDeviceId.invoke(telephonyManager, simId2);
                if (!deviceId_card2.isEmpty()) {
                    deviceId_card2 = deviceId_card2.trim();
                }

                simNumber_card1 = deviceId_card1;
                simNumber_card2 = deviceId_card2;


            } else if (type == 1) {

                Method getSubscriberId = TelephonyManager.class.getDeclaredMethod("getSubscriberId", Integer.TYPE);
                // The same null and trim handling as the device id branch applies to both
                // subscriber ids.
                String subscriberId_card1_cache = (String) getSubscriberId.invoke(telephonyManager, simId1);
                if (!subscriberId_card1_cache.isEmpty()) {
                    subscriberId_card1_cache = subscriberId_card1_cache.trim();
                }

                String subscriberId_card2_cache = (String) getSubscriberId.invoke(telephonyManager, simId2);
                if (!subscriberId_card2_cache.isEmpty()) {
                    subscriberId_card2_cache = subscriberId_card2_cache.trim();
                }

                simNumber_card1 = subscriberId_card1_cache;
                simNumber_card2 = subscriberId_card2_cache;

            }

            simNumberList = new ArrayList();

            if (isValidNumber(simNumber_card1)) {
                simNumberList.add(simNumber_card1);
            }

            if (isValidNumber(simNumber_card2)) {
                simNumberList.add(simNumber_card2);
            }

        } catch (Exception localException) {
            Logger.log("getAndroidLDoubleSimNumber : " + localException.getMessage());
        }
        return simNumberList;
    }

    /**
     * Accepts 11 to 19 characters, counted before trimming, that are not one repeated character. A
     * 15-digit id passes; a 10- or 20-character string or fifteen zeros fail.
     */
    private static Boolean isValidNumber(String str) {
        if (str == null) {
            return false;
        }

        Integer _length = str.length();
        if (_length > 10 && _length < 20 && !isAllSameChar(str.trim())) {
            return true;
        }
        return false;
    }
}
