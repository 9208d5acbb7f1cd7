/*
 * Helper methods for an Android tracking app. They map server status words to localized strings,
 * do geometry on LatLng values (headings, offsets, geofence corners, interpolated paths), set up
 * map type, camera and markers, convert display units, check permissions and start a live video
 * player. The static methods stand alone and take a Context where they need one. The instance
 * methods share the SessionHelper built in the constructor: they read the stored map type position
 * and the map provider JSON, and setMapProvider writes the chosen provider back. Both path
 * interpolation methods measure distance in metres through the private calculatedDistance.
 */
package com.welratec.btrackmanager.extra.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.model.LiveTrackingModel;
import com.welratec.btrackmanager.model.MapTypeBean;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.widget.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import welratec.trakzee.extra.MapProvider;

public class MainUtility {

    /**
     * Context passed in by the caller; it is used only to build the session helper.
     */
    private Context mContext;


    /**
     * Session store read by setCheckMapType(GoogleMap) and read and written by setMapProvider.
     */
    private SessionHelper helper;

    public MainUtility(Context mContext) {
        this.mContext = mContext;
        helper = new SessionHelper(this.mContext);
    }


    /**
     * Matches "on" case-insensitively; any other value, including an empty string, yields the
     * localized "off" text, and null throws.
     */
    public static String getOnOffFromLanguage(Context context, String onOffResource)
    {
        return onOffResource.equalsIgnoreCase("on") ? context.getString(R.string.on) : context.getString(R.string.off);
    }


    /**
     * Builds a round 100x100 badge with bold upper-cased monospace text on a fixed blue fill, for
     * use where no image is available.
     */
    public static TextDrawable getPlaceHolderText(String text)
    {
        TextDrawable drawable = TextDrawable.builder()

                .beginConfig()
                .width(100)
                .height(100)
                .bold()
                .useFont(Typeface.MONOSPACE)
                .toUpperCase()
                .endConfig()
                .buildRound(text, Color.parseColor("#0070c0"));


        return drawable;
    }



    /**
     * Any failure, such as a view with no window, is printed and swallowed, so callers never see
     * an exception from here.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * Plain substring test on the URL, so it is case-sensitive and a null URL throws.
     */
    public static boolean isSchoolBusManagerAditi(String URL)
    {
        return URL.contains("schoolbusmanageraditi") ? true: false;
    }





    /**
     * Expects "H:mm" or "HH:mm" with at least two colon-separated numeric parts; for example
     * "08:30" gives 8*60 + 30 = 510. Any extra part such as seconds is ignored, and non-numeric
     * text throws NumberFormatException.
     */
    public static int convertHHmmToMinute(String time)
    {
        String[] timeAndMeredian = time.split(":");

        int HHInMinute = Integer.parseInt(timeAndMeredian[0]) * 60;   // HH * 60

        int mm = Integer.parseInt(timeAndMeredian[1]);     // mm

        int mmInMinute =(HHInMinute + mm);

        return  mmInMinute;
    }




   /**
    * "male" and "female" must match the whole string, ignoring case, while "pistol" and "raifal"
    * only need to appear inside it, with case kept.
    */
   public static boolean isNeedAngleReset(String vehicleType)
    {
        return (vehicleType.equalsIgnoreCase("male") || vehicleType.equalsIgnoreCase("female")
                || vehicleType.contains("pistol") || vehicleType.contains("raifal")) ? true :false;
    }

    /**
     * Returns the spherical heading in degrees clockwise from north, in the range [-180, 180),
     * narrowed to float.
     */
    public static float getAngleFromTwoCordinate(LatLng oldLatLng ,LatLng newLatLng){
        return (float )SphericalUtil.computeHeading(oldLatLng, newLatLng);
    }



    /**
     * this function use for geofence areas
     */
    public static ArrayList<LatLng> getSquarePoint(LatLng center, double latRadius) {

        // Holds the four corner points, in the order the loop reaches them: NE at 45, NW at 135,
        // SW at 225, SE at 315 degrees.
        ArrayList<LatLng> latLngArrayList = new ArrayList<>();

        double r_earth = 6378.7;
        double pi = 3.14159;
        // Converts the radius in kilometres to degrees of latitude; for example 1 km gives 1 /
        // 6378.7 * 57.2958, about 0.00898 degrees.
        double latk = latRadius / r_earth * (180 / pi);
        // Widens the longitude step by 1/cos(latitude) so the east-west offset covers the same
        // ground distance as the north-south one.
        double lngk = latk / Math.cos(center.latitude * (pi / 180));
        for (int i = 0; i < 361; i++) {
            double theta = i * (pi / 180);
            double cosTheta = Math.cos(theta);
            double sinTheta = Math.sin(theta);

            // new LatLon
            double new_lat = center.latitude + (latk * sinTheta);
            double new_lon = center.longitude + (lngk * cosTheta);
            LatLng latLng = new LatLng(new_lat, new_lon);
            // keep only the four diagonal corners (45, 135, 225, 315 degrees)
            if (i % 45 == 0 && i != 0 && i != 90 && i != 180 && i != 270 && i != 360)
                latLngArrayList.add(latLng);

        }
        return latLngArrayList;
    }


    /**
     * A null type counts every entry; otherwise only entries whose vehicle status equals the type
     * exactly, case included, are counted.
     */
    public static Integer getVehicleCount(String type, Hashtable<Integer, LiveTrackingModel> obj) {
        int int_vehicle = 0;
        for (Integer key1 : obj.keySet()) {
            if (type == null || type.equals(obj.get(key1).getVehicleStatus())) {
                int_vehicle++;
            }
        }
        return int_vehicle;
    }



    /**
     * Scales a dp value by the screen density and truncates; for example 10 at density 2.0 gives
     * 20.
     */
    public static int getScreenWiseHeightWidth(Context context, int height_width){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (height_width * displayMetrics.density);
    }


    /**
     * Null or empty input returns false before the pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }




    /**
     * check if emailId contain blank space
     */
    public static boolean hasBlankSpace(EditText emailId) {
        // Looks only for the space character; tabs and other whitespace do not count.
        return emailId.getText().toString().contains(" ");

    }




    /**
     * The name is lower-cased before matching, so "Ignition" and "IGNITION" both select the
     * ignition port; any unknown name returns "na".
     */
    public static String getPortValueFromName(String portName, TooltipItem mTooltipItem)
    {
        switch (portName.toLowerCase())
        {
            case "ignition":
                return mTooltipItem.getIGNITIONPORT();

            case "ac":
                return mTooltipItem.getACPORT();

            case "fuel":
                return mTooltipItem.getFUELPORT();

            case "power":
                return mTooltipItem.getPOWERPORT();

            case "door":
                return mTooltipItem.getDOORPORT();

            case "gps":
                return mTooltipItem.getGPSPORT();

            default:return "na";
        }
    }




    public static int convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by densityDpi/160, the number of pixels per dp; for example 100 px at 320 dpi
        // gives 100 / 2 = 50, and the fraction is truncated.
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }


    public static int convertDpToPixels(int dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Unlike convertPixelsToDp this rounds; for example 15 dp at 240 dpi gives round(15 * 1.5)
        // = 23.
        int px = Math.round(dp * (metrics.densityDpi / 160f));
        return px;
    }



    public static boolean isLanguageAvailableInMobile(String languageCode)
    {
        // Joins every installed locale into one string and searches it, so "en" matches as soon as
        // any locale such as "en_US" contains those letters.
        return Arrays.toString(Locale.getAvailableLocales()).contains(languageCode);
    }





    /**
     * Lower-cases the server status before matching; an unrecognised status gives an empty string,
     * so callers can show nothing.
     */
    public static String getStoppageStatusText(Context context, String status)
    {
        switch (status.toLowerCase())
        {
            case "visited":
                return context.getString(R.string.visited);

            case "missed":
                return context.getString(R.string.missed);

            case "unwanted":
                return context.getString(R.string.unwanted);

            case "upcoming":
                return context.getString(R.string.upcoming);

            case "vehicle inactive":
                return context.getString(R.string.vehicle_inactive);

            default:return "";
        }
    }




    /**
     * "force completed" needs its single space to match; unknown statuses return an empty string.
     */
    public static String getTripStatusText(Context context, String status)
    {
        switch (status.toLowerCase())
        {
            case "completed":
                return context.getString(R.string.completed);

            case "force completed":
                return context.getString(R.string.force_complete);

            case "running":
                return context.getString(R.string.running);

            default:return "";
        }
    }




    /**
     * Matching ignores case; any other attendance value gives an empty string.
     */
    public static String getStudentAttendance(Context context, String status)
    {
        switch (status.toLowerCase())
        {
            case "present":
                return context.getString(R.string.present);

            case "absent":
                return context.getString(R.string.absent);

            case "holiday":
                return context.getString(R.string.holiday);

            default:return "";
        }
    }




    /**
     * Only "start" and "end" are translated; anything else gives an empty string.
     */
    public static String getStartEndText(Context context, String status)
    {
        switch (status.toLowerCase())
        {
            case "start":
                return context.getString(R.string.start);

            case "end":
                return context.getString(R.string.end);

            default:return "";
        }
    }


    /**
     * Two-way reading of a sensor, carrying a label and a numeric code, DIRECT being 0 and INVERSE
     * 1.
     */
    public enum SensorValue
    {

        DIRECT("DIRECT", 0),
        INVERSE("INVERSE", 1);

        private String stringValue;
        /**
         * Public so callers can read the numeric code directly; the label stays private.
         */
        public int intValue;
        private SensorValue(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }



    }



    /**
     * Uses the latitude difference as x and the longitude difference as y, normalises atan2 into
     * [0, 360) and then maps it to 450 minus that value, so results fall in (90, 450]. For
     * example, moving due north gives atan2(-d, 0) = -90, then 270, then 360 - 270 + 90 = 180. The
     * result is rounded to a whole degree, and 0 is returned if an exception is caught.
     */
    public float getAngle(LatLng oldLatLng ,LatLng newLatLng){

        double angle=0;
        try
        {

            double x_diff =oldLatLng.latitude-newLatLng.latitude;
            double y_diff =oldLatLng.longitude-newLatLng.longitude;
            angle = ((Math.atan2(x_diff, y_diff) * 180.0 / Math.PI + 360.0) % 360.0);
            angle=360-angle +90;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return Math.round(angle);
    }



    /**
     * The mapType string must not be null; unknown values fall back to the normal map, and a null
     * map is ignored.
     */
    public static void setCheckMapType(Context context, String mapType, GoogleMap googleMap) {
        if (googleMap != null) {
            switch (mapType) {
                case "normal":
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case "satellite":
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case "hybrid":
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case "terrein":
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                default:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
            }
        }
    }



    /**
     * Centres the camera on the region stored in the session at zoom 1, the widest world view.
     */
    public static void setMapRegion(Context context, GoogleMap googleMap) {
        SessionHelper helper = new SessionHelper(context);
        LatLng latLng = helper.getRegionLatLng();
        float defaultZoom = 1;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom));
    }


    /**
     * Callback for screens that show or hide their toolbar; implementers receive the requested
     * visibility.
     */
    public interface toolbarVisibilityListener {
        void setToolbarVisibility(boolean isToolBarVisibility);
    }



    /**
     * True only when the stored time format text is "24", ignoring case.
     */
    public static boolean is24Hour(Context context)
    {
        SessionHelper helper = new SessionHelper(context);
        String timeFormat = helper.getString(SessionConstant.TIME_FORMAT);
        return timeFormat.equalsIgnoreCase("24");
    }



    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public boolean hasPermission(Context context,String[] permissions) {
        for(String permission:permissions) {
            if (ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public int getDisplayHeight(BaseActivity baseActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills the metrics from the activity's default display, so the height is in physical
        // pixels.
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    public int getDisplayWidth(BaseActivity baseActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Same lookup as getDisplayHeight, returning the width in pixels.
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }




    /**
     * This returns the point farthest from the bounds' southwest corner. The
     * list must not be empty. While the running distance is still 0, the next point always
     * replaces it.
     */
    public static LatLng getFarthestPoint(LatLngBounds latLngBounds, ArrayList<LatLng> latlngList) {

        LatLng southwest = latLngBounds.southwest;
        double distance = 0;
        LatLng resultLatlng = latlngList.get(0);


        for (LatLng latlng : latlngList) {
            double distanceBtwTwoLatlng = SphericalUtil.computeDistanceBetween(latlng, southwest);
            if (distance == 0) {
                distance = distanceBtwTwoLatlng;
                resultLatlng = latlng;
            }
            if (distanceBtwTwoLatlng > distance) {
                distance = distanceBtwTwoLatlng;
                resultLatlng = latlng;
            }
        }
        return resultLatlng;
    }


    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Converts the distance in metres to an angle in radians on a sphere of radius 6373403 m.
        distance /= 6373403; // earth radius in metres
        heading = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        // Standard great-circle destination formula: the new latitude comes from the start
        // latitude, the angular distance and the heading.
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        // The longitude shift is found with atan2, so headings pointing east and west give shifts
        // of the right sign.
        double dLng = Math.atan2(
                sinDistance * cosFromLat * Math.sin(heading),
                cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }




    /**
     * Turning the bubble 90 degrees and its content back by 90 keeps the label text upright while
     * the bubble points sideways. The anchor (0, 0.5) pins the middle of the icon's left edge to
     * the point.
     */
    public static Marker addGeoFenceMarkerInMap(LatLng latLng, Context context, GoogleMap googleMap, String areaName) {

        IconGenerator iconFactory = new IconGenerator(context);
        iconFactory.setRotation(90);
        iconFactory.setContentRotation(-90);
        iconFactory.setStyle(IconGenerator.STYLE_BLUE);

        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(areaName))).
                position(latLng).
                anchor(0, 0.5f);
        return googleMap.addMarker(markerOptions);
    }




    /**
     * Same as the other overload, but the caller picks the IconGenerator style instead of blue.
     */
    public static Marker addGeoFenceMarkerInMap(LatLng latLng, Context context, GoogleMap googleMap, String areaName,int style) {

        IconGenerator iconFactory = new IconGenerator(context);
        iconFactory.setRotation(90);
        iconFactory.setContentRotation(-90);
        iconFactory.setStyle(style);

        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(areaName))).
                position(latLng).
                anchor(0, 0.5f);
        return googleMap.addMarker(markerOptions);
    }



    /**
     * Fills in a path so that neighbouring points are about 2 m apart. A segment longer than 2 m
     * is replaced by points stepped 2 m at a time from its start, and its start itself is not
     * added. A segment of 2 m or less contributes only its start. The last input point is always
     * appended, so the list must not be empty.
     */
    public ArrayList<LatLng> dublicateLatLngs(ArrayList<LatLng> latLngs) {

        ArrayList<LatLng> latLngArrayList = new ArrayList<>();

        for (int j = 1; j < latLngs.size(); j++) {
            LatLng start = latLngs.get(j - 1);
            LatLng end = latLngs.get(j);
            double distanceBtwTwoLatLng = calculatedDistance(start, end);
            // Fraction of the segment that makes one 2 m step; for example, a 10 m segment gives
            // 0.2, adding points at about 2, 4, 6 and 8 m.
            double duplicatePoint = 2.0 / distanceBtwTwoLatLng;
            double latitude = ((end.latitude - start.latitude) * duplicatePoint);
            double longitude = ((end.longitude - start.longitude) * duplicatePoint);
            if (distanceBtwTwoLatLng > 2) {
                // The lat/lng step is fixed from the original segment and the loop stops once the
                // remaining distance is 2 m or less.
                while (distanceBtwTwoLatLng > 2) {
                    LatLng latLng = new LatLng(start.latitude + latitude, start.longitude + longitude);
                    distanceBtwTwoLatLng = calculatedDistance(latLng, end);
                    start = latLng;
                    latLngArrayList.add(latLng);
                }
            } else {
                LatLng latLng = start;
                latLngArrayList.add(latLng);
            }
        }
        LatLng latLng = latLngs.get(latLngs.size() - 1);
        latLngArrayList.add(latLng);

        return latLngArrayList;
    }

    /**
     * Haversine distance with the Earth's radius in miles, converted to metres by multiplying by
     * 1609, then narrowed to float before being returned as double.
     */
    private double calculatedDistance(LatLng start, LatLng end) {
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(end.latitude - start.latitude);
        double lngDiff = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(start.latitude)) * Math.cos(Math.toRadians(end.latitude)) *
                        Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;

        int meterConversion = 1609;

        return new Double(distance * meterConversion).floatValue();
    }


    /**
     * Single-segment version of dublicateLatLngs. The loop body runs once, for j = 1, and adds
     * about 2 m steps from start, or start alone when the points are 2 m or less apart. It then
     * always appends end.
     */
    public ArrayList<LatLng> duplicateLatlngs(LatLng start, LatLng end) {

        ArrayList<LatLng> latLngArrayList = new ArrayList<>();


        for (int j = 1; j < 2; j++) {
            double distanceBtwTwoLatLng = calculatedDistance(start, end);

            double duplicatePoint = 2.0 / distanceBtwTwoLatLng;
            double latitude = ((end.latitude - start.latitude) * duplicatePoint);
            double longitude = ((end.longitude - start.longitude) * duplicatePoint);

            if (distanceBtwTwoLatLng > 2) {
                while (distanceBtwTwoLatLng > 2) {
                    LatLng latLng = new LatLng(start.latitude + latitude, start.longitude + longitude);
                    distanceBtwTwoLatLng = calculatedDistance(latLng, end);
                    start = latLng;
                    latLngArrayList.add(latLng);
                }
            } else {
                LatLng latLng = start;
                latLngArrayList.add(latLng);
            }
        }
        latLngArrayList.add(end);

        return latLngArrayList;
    }




    public  boolean isGoogleMapsInstalled(Context context)
    {
        try
        {
            // Looks up the package by name; the lookup throws NameNotFoundException when the app
            // is absent, and that exception gives false.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }



    public void setCheckMapType(GoogleMap googleMap) {
        if (googleMap != null) {
            // Position 1 to 4 in the session chooses normal, satellite, hybrid or terrain; any
            // other value leaves the map's current type unchanged.
            switch (helper.getMapTypePosition()) {
                case 1:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 2:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 4:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                default:
                    break;
            }
        }
    }


    public void setMapProvider()
    {
        // With no stored provider list, or an empty one, the app falls back to OSM in the else
        // branch.
        if (helper.getMapProviderMainData() != null && !helper.getMapProviderMainData().equalsIgnoreCase(""))
        {
            Type type = new TypeToken<ArrayList<MapTypeBean>>() {
            }.getType();
            ArrayList<MapTypeBean> mapList = new Gson().fromJson(helper.getMapProviderMainData(), type);


            // Every entry flagged as default is saved and applied, so if several are flagged, the
            // last one wins. If none is flagged, neither the session nor the application's
            // provider is changed here.
            for (MapTypeBean bean : mapList)
            {
                if (bean.isDefaultMap())
                {
                    String mapProviderBeanString = new Gson().toJson(bean);
                    helper.setMapProviderData(mapProviderBeanString);

                    // Map id 1 selects Google Maps; every other id selects OSM.
                    if (bean.getMapId() == 1) { //google map
                        RootApplication.instance.setMapProvider(welratec.trakzee.extra.MapProvider.MAP_PROVIDER_GOOGLE);
                    } else { //OSM
                        RootApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
                    }
                }
            }
        } else
        {
            RootApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
        }
    }



    /**
     * Creates a player bound to the given view, fits the video inside the view with its aspect
     * ratio kept, sets the buffer limits and starts playback at once. The caller owns the returned
     * player and must stop it.
     */
    public static NodePlayer loadPlayer(Context context , NodePlayerView nodePlayerView, String url , Boolean isAudio) {
        NodePlayer nodePlayer = new NodePlayer(context);
        nodePlayer.setPlayerView(nodePlayerView);
        nodePlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit);
        nodePlayer.setAudioEnable(isAudio);
        nodePlayer.setBufferTime(500);
        nodePlayer.setMaxBufferTime(1000);

        nodePlayer.setInputUrl(url);
        nodePlayer.start();
        return nodePlayer;
    }



    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        // Status bar colouring needs API 21 or later; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //set status bar color
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));

            // On API 21 and 22 the colour just set is replaced by black, so the chosen colour only
            // shows from API 23.
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                    android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.black));
            }
        }
    }
}
