/*
 * Wraps one private SharedPreferences file, "managerSp", with typed get and put calls and the
 * steps of the session lifecycle. addServerDetail records the server activation, and
 * createLoginSession records the logged-in user. clearUserDetail logs the user out but keeps the
 * server and device data. clearAllDetail wipes the file except for the user id and IMEI, and also
 * empties the UserLoginDatabase table. Both clear methods reset the app language to the system
 * locale and apply it through LocalHelper.
 */
package com.welratec.btrackmanager.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.util.ArraySet;

import com.google.android.gms.maps.model.LatLng;
import com.welratec.btrackmanager.widget.LocalHelper;

import java.util.Set;

public class SessionHelper {

    private final SharedPreferences sp;
    /**
     * One editor is made in the constructor and shared by every write. Each write calls apply at
     * once, so no change waits on a later call.
     */
    private final SharedPreferences.Editor editor;
    private final Context mContext;
    private final String SESSION = "managerSp";
    /**
     * This key lives here rather than in SessionConstant. It is used only by the traffic-layer
     * getter and setter.
     */
    private static String TRAFFIC_LAYER = "trafficLayer";


    public SessionHelper(Context context) {
        this.mContext = context;
        sp = mContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key yields an empty string, not null.
        return sp.getString(key, "");
    }
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public int getInt(String key) {
        // Returns 0 when the key is absent, so getUserId gives 0 before any login has been stored.
        return sp.getInt(key, 0);
    }
    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key,defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }


    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        return sp.getFloat(key, 0.0f);
    }


    public void putDouble(String key, double value) {
        // SharedPreferences has no double type, so the raw IEEE bits are stored as a long. The
        // value must be read back with getDouble, because getLong on the same key returns the bit
        // pattern, not the number.
        editor.putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public double getDouble(String key) {
        // A missing key gives bits 0, which is 0.0, so getRegionLatLng returns (0.0, 0.0) until a
        // region is stored.
        return Double.longBitsToDouble(sp.getLong(key, 0));
    }

    public void putStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value).apply();
    }

    public Set<String> getStringSet(String key) {
        // Returns null when the key is absent, unlike getAllScreenRights, which falls back to an
        // empty set.
        return sp.getStringSet(key, null);
    }

    public void addServerDetail(String activationkey, String servername, String ipaddress, String fcmsenderId) {

        putString(SessionConstant.ACTIVATION_KEY, activationkey);
        putString(SessionConstant.SERVERNAME, servername);
        putString(SessionConstant.IPADDRESS, ipaddress);
        putString(SessionConstant.FCM_SENDER_ID, fcmsenderId);
        putBoolean(SessionConstant.IS_USER_ACTIVATE, true);
    }

    /**
     * IS_LOGIN is written last, after all the user fields.
     */
    public void createLoginSession(int id, int userGroupId, String userName, String userType, int resellerId, String password,int userLevelId) {

        putInt(SessionConstant.USERID, id);
        putInt(SessionConstant.USERGROUPID, userGroupId);
        putString(SessionConstant.USERNAME, userName);
        putString(SessionConstant.USERTYPE, userType);
        putInt(SessionConstant.RESELLERID, resellerId);
        putString(SessionConstant.PASSWORD, password);
        putInt(SessionConstant.USERLEVELID, userLevelId);
        putBoolean(SessionConstant.IS_LOGIN, true);
    }

    public void clearUserDetail() {

        // These values are read before the removal and written back after it. The removal touches
        // only USERNAME, PASSWORD and USER_RIGHTS, so each write restores the value the key
        // already held. Any of these keys that was absent ends up stored as "" (or 0 for USERID).
        String servername = sp.getString(SessionConstant.SERVERNAME, "");
        String ipaddress = sp.getString(SessionConstant.IPADDRESS, "");
        String activationkey = sp.getString(SessionConstant.ACTIVATION_KEY, "");
        String fcmsenderId = sp.getString(SessionConstant.FCM_SENDER_ID, "");
        String imeiNo = sp.getString(SessionConstant.IMEI_NO, "");
        int userId = getUserId();
        String baseUrl = sp.getString(SessionConstant.BASE_URL, "");
        editor.remove(SessionConstant.USERNAME).remove(SessionConstant.PASSWORD).remove(SessionConstant.USER_RIGHTS).apply();

        putString(SessionConstant.SERVERNAME, servername);
        putString(SessionConstant.IPADDRESS, ipaddress);
        putInt(SessionConstant.USERID, userId);
        putString(SessionConstant.ACTIVATION_KEY, activationkey);
        putString(SessionConstant.FCM_SENDER_ID, fcmsenderId);
        putString(SessionConstant.IMEI_NO, imeiNo);
        putString(SessionConstant.BASE_URL, baseUrl);

        // USERID survives logout; only the login flag is turned off.
        putBoolean(SessionConstant.IS_LOGIN, false);
        // The system locale's language is stored first and then read back so that LocalHelper
        // applies the stored value.
        putString(SessionConstant.APP_LANGUAGE, Resources.getSystem().getConfiguration().locale.getLanguage());
        final LocalHelper mLocalHelper = new LocalHelper();
        mLocalHelper.setLocal(mContext, getString(SessionConstant.APP_LANGUAGE));
        putString(SessionConstant.MAP_TYPE, "");
    }

    public Set<String> getAllScreenRights() {
        // Defaults to a new empty ArraySet, so callers get a set even before any rights have been
        // stored.
        return sp.getStringSet(SessionConstant.SCREEN_RIGHTS,new ArraySet<String>());
    }

    public int getUserId() {
        return getInt(SessionConstant.USERID);
    }

    public void clearAllDetail() {
        int userId = getUserId();
        String imeiNo = sp.getString(SessionConstant.IMEI_NO, "");
        // clear removes every key, including the traffic layer, map settings and server details.
        // Only the user id and IMEI saved just above are put back.
        editor.clear().apply();
        putInt(SessionConstant.USERID, userId);
        putString(SessionConstant.IMEI_NO, imeiNo);

        putString(SessionConstant.USER_RIGHTS, "");
        putBoolean(SessionConstant.IS_LOGIN, false);
        putBoolean(SessionConstant.IS_USER_ACTIVATE, false);
        putString(SessionConstant.APP_LANGUAGE, Resources.getSystem().getConfiguration().locale.getLanguage());
        final LocalHelper mLocalHelper = new LocalHelper();
        mLocalHelper.setLocal(mContext, getString(SessionConstant.APP_LANGUAGE));
        putString(SessionConstant.MAP_TYPE, "");

        // Uses a fresh helper instance rather than getInstance, and deletes all saved login rows.
        new UserLoginDatabase(mContext).deleteRecord();

    }

    public void removePlaybackSpeedValues() {
        // Both removals queue on the shared editor and are written by the single apply below.
        editor.remove(SessionConstant.SPEED_TAB_POSITION);
        editor.remove(SessionConstant.SPEED_VALUE);
        editor.apply();
    }

    public LatLng getRegionLatLng() {
        return new LatLng(getDouble(SessionConstant.REGION_LAT), getDouble(SessionConstant.REGION_LNG));
    }

    public void setTrafficLayerSetting(boolean isTrafficLayerEnable) {
        editor.putBoolean(TRAFFIC_LAYER, isTrafficLayerEnable).apply();
    }

    public boolean isTrafficLayerEnable() {
        return sp.getBoolean(TRAFFIC_LAYER, false);
    }

    public int getMapTypePosition() {
        return sp.getInt(SessionConstant.MAP_TYPE_POSITION, 0);
    }

    public void setMapTypePosition(int position) {
        editor.putInt(SessionConstant.MAP_TYPE_POSITION, position).apply();
    }
    public String getMapProviderData() {
        return sp.getString(SessionConstant.MAP_PROVIDER, "");
    }

    public void setMapProviderData(String json) {
        editor.putString(SessionConstant.MAP_PROVIDER, json).apply();
    }

    public void sePortInfo(String portInfo) {
        editor.putString(SessionConstant.PORT_INFO, portInfo).apply();
    }

    public String getPortInfo() {
        // When nothing is stored, this comma-separated default is returned.
        return sp.getString(SessionConstant.PORT_INFO, "IGNITION,AC,POWER,GPS");
    }

    public String getMapProviderMainData() {
        return sp.getString(SessionConstant.MAP_PROVIDER_DATA, "");
    }

    public void setMapProviderMainData(String json) {
        editor.putString(SessionConstant.MAP_PROVIDER_DATA, json).apply();
    }
}
