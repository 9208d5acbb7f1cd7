/*
 * Holds the key names under which SessionHelper stores and reads each session value in its
 * SharedPreferences file. Every value shown is a plain string, and a key's text does not always
 * match its field name (SCREEN_RIGHTS is "screenRights", NOTIFICATION_SWITCH_STATE is "swState").
 */
package com.welratec.btrackmanager.session;

public class SessionConstant {


    //Session Constant
    public static String IS_USER_ACTIVATE = "isUserActivated";
    /**
     * Set to true at the end of createLoginSession and to false by both clearUserDetail and
     * clearAllDetail.
     */
    public static String IS_LOGIN = "isLogin";
    public static String USERID = "userId";
    public static String USERNAME = "userName";
    public static String RESELLERID = "resellerId";
    /**
     * Written by createLoginSession and removed by clearUserDetail.
     */
    public static String PASSWORD = "password";
    public static String IMEI_NO = "imeiNo";
    public static String USERTYPE = "userType";
    public static String BASE_URL = "baseUrl";
    public static String USERLEVELID = "userLevelId";
    public static String USERGROUPID = "userGroupId";

    public static String IPADDRESS = "ipAddress";
    public static String SERVERNAME = "serverName";
    public static String ACTIVATION_KEY = "activationKey";
    public static String FCM_SENDER_ID = "fcmSenderId";
    public static String FCMKEY = "fcmKey";
    public final static String APP_LANGUAGE = "appLanguage";
    public static String NOTIFICATION_SWITCH_STATE = "swState";
    /**
     * REGION_LAT and REGION_LNG hold doubles stored as long bit patterns through putDouble, and
     * are read back together by getRegionLatLng.
     */
    public static String REGION_LAT = "regionLat";
    public static String REGION_LNG = "regionLng";
    public static String TIME_FORMAT = "timeFormat";
    public static String IS_SHOW_CHANGE_PASSWORD = "isShowChangePassword";

    public static String SPEED_VALUE = "speedValue";
    public static String SPEED_TAB_POSITION = "speedTabPosition";

    public static String MAP_TYPE_POSITION = "mapTypePosition";
    /**
     * getMapProviderData and setMapProviderData use this key, while getMapProviderMainData and
     * setMapProviderMainData use MAP_PROVIDER_DATA.
     */
    public static String MAP_PROVIDER = "mapProvider";

    public static String MAP_PROVIDER_DATA = "mapProviderData";
    public static String PORT_INFO = "portInfo";

    /**
     * Removed by clearUserDetail, but stored as an empty string by clearAllDetail.
     */
    public static String USER_RIGHTS = "UserRights";
    public static String SCREEN_RIGHTS = "screenRights";

    /**
     * Reset to an empty string by both clear methods.
     */
    public static final String MAP_TYPE = "mapType";
    public static final String GEOFENCE_DATA = "geofenceData";
    public static final String IS_GEOFENCE = "isGeofence";

    public static String IS_CLUSTER = "isCluster";
    public static String IS_SMOOTH = "isSmooth";

    public static String VIBRATE = "vibrate";
    public static String SOUND = "sound";
}
