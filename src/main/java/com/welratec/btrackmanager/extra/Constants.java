/*
 * Collects values shared across the app as static members of one class: string keys, numeric
 * screen identifiers kept as strings, action and screen-type labels, trip and attendance status
 * words, drawer titles, video type tokens, stream URL markers, map type names and player state
 * codes. Nothing here needs an instance; every member is read through the class name. Most members
 * are final constants, but several are plain static fields that any code can reassign at run time,
 * so their value at a given moment is whatever was last written to them.
 */
package com.welratec.btrackmanager.extra;

public class Constants {

    public static final int REQUEST_DATE_PICKER = 1015;
    public static final int CUSTOM_DATE_FILTER = 0;
    public static final String ALERTS = "Alerts";
    public static final String ALERTSID = "alert_id";
    public static final String ALERTTYPE = "alert_type";
    public static final String MISSED = "missed";
    public static final String VISITED = "visited";
    public static final String VISITED_POINT = "visitedPoint";
    public static final String CHANNEL_NAME = "channelName";
    public static final String CHANNEL_NUMBER = "channelNumber";
    public static final String CHANNEL_STATUS_URL = "channelStatusUrl";
    public static final String CHANNEL_URL = "channelUrl";
    public static final String CHANNEL_RECEIVER_URL = "channelReceiverUrl";
    public static final String CHANNEL_CAMERA_TYPE = "channelCameraType";
    public static final String LIVE_VIDEO_LIST = "liveVideoList";
    /**
     * Held as a string, like the screen identifiers below, so comparing against an int value needs
     * a parse or a conversion first.
     */
    public static final String FUELDASHBOARDID = "1449";
    public static final String ENTITY = "0";
    public static final String SCREEN_ID_ZERO = "0";
    public static final String SCREEN_ID_LIVE_TRACKING = "1693";
    public static final String SCREEN_ID_ALERT = "2326";
    public static final String SCREEN_ID_ALERT_DETAIL = "2327";
    public static final String SCREEN_ID_ACTUAL_TRIP = "2002";
    public static final String SCREEN_ID_ACTUAL_TRIP_DETAIL = "2003";
    public static final String SCREEN_ID_UNPLANNED_USAGE = "1998";
    public static final String SCREEN_ID_UNPLANNED_USAGE_DETAIL = "1999";
    public static final String SCREEN_ID_TRIP_ATTENDANCE = "1986";
    public static final String SCREEN_ID_TRIP_ATTENDANCE_DETAIL = "1990";
    public static final String ACTION_LOGIN = "Login";
    public static final String ACTION_LOGOUT = "Logout";
    public static final String ACTION_OPEN = "Open";
    public static final String ACTION_INSERT = "Insert";
    public static final String ACTION_UPDATE = "Update";
    public static final String ACTION_FILTER = "Filter";
    public static final String ACTION_FROM_TREE = "From Tree";
    /**
     * Holds the same text as ACTION_FROM_TREE, so a string equal to one is equal to the other.
     */
    public static final String SUB_ACTION_FROM_TREE = "From Tree";
    public static final String SUB_ACTION_NULL = "";
    public static final String SCREEN_TYPE_OVERVIEW = "Overview";
    public static final String SCREEN_TYPE_DETAIL = "Detail";

    //Begin: For Drawer
    public static final String DASHBOARD = "DashBoard";
    public static final String TRACKING = "Tracking";
    public static final String ACTUAL_TRIP = "Actual Trip";
    public static final String UNPLANNED_USAGE = "Unplanned Usage";
    public static final String TRIP_ATTENDANCE = "Trip Attendance";
    public static final String EMERGENCY_TRIP = "Emergency Trip";
    public static final String SETTINGS = "Settings";
    public static final String PRIVACY_POLICY = "Privacy Policy";
    /**
     * Same text as ACTION_LOGOUT, so an equality check cannot tell the drawer entry from the
     * action label.
     */
    public static final String LOGOUT = "Logout";

    /**
     * Titles are found by position in this array: index 0 is DASHBOARD and index 8 is LOGOUT.
     * Inserting, removing or moving a title shifts the index of every title after it, so any code
     * that maps positions to titles must change with it.
     */
    public static final String[] drawer_title = {DASHBOARD, TRACKING, ACTUAL_TRIP, UNPLANNED_USAGE, TRIP_ATTENDANCE, EMERGENCY_TRIP, SETTINGS, PRIVACY_POLICY, LOGOUT};
    //End: For Drawer

    public static final String FROM_DATE = "fromDate";
    public static final String TO_DATE = "toDate";
    public static final String VEHICLE_NO = "vehicleNo";
    public static final String TRIP_NAME = "tripName";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String TRIP_TYPE = "tripType";
    public static final String COMPLETE = "completed";
    /**
     * COMPLETE's text "completed" is a substring of this value, so a contains check for COMPLETE
     * would also match a force completed status; use equality to tell them apart.
     */
    public static final String FORCE_COMPLETE = "force completed";
    public static final String RUNNING = "running";
    public static final String UPCOMING = "upcoming";
    /**
     * The stored text is "unwanted", not the constant's name, so status strings are matched
     * against "unwanted".
     */
    public static final String UNAUTHORISED = "unwanted";
    public static final String VEHICLE_INACTIVE = "vehicle inactive";
    public static final String ABSENT = "absent";
    public static final String PRESENT = "present";

    /**
     * Not final, so any code can replace this address at run time and later readers get the new
     * value.
     */
    public static String URL_PRIVACY_POLICY = "http://privacy.example/privacy_policy.html";

    public static final String TAB_INDEX = "tabIndex";
    public static final String STUDENT_NAME = "studentName";
    public static final String PROJECTNAME = "School";
    public static final String CONTACT_SUPPORT_URL = "https://support.example/portal/home";
    public static final String FROM_TRIP_DETAIL = "fromTripDetail";
    public static final String TRIP_ID = "tripId";

    public static final String ACTUAL_TRIP_CATEGORY = "planned";
    public static final String EMERGENCY_TRIP_CATEGORY = "emergency";
    public static final String ALL_TRIP_CATEGORY = "";

    public static final String ATTENDANCE_TRIP_DETAIL = "attendanceTripDetail";
    public static final String EMERGENCY_TRIP_ITEM = "emergencytripitem";
    public static final String ATTENDANCE_TRIP_ITEM = "attendanceTripItem";
    public static final String UNPLANNED_TRIP_DETAIL = "unplannedTripDetail";

    public static final String A_TO_Z = "A to Z";
    public static final String Z_TO_A = "Z_to_A";

    public static final String CALENDAR_SELECTION_POSITION = "calendarSelectionPosition";

    /**
     * A mutable static flag shared by everything that reads or writes it; it is declared without
     * volatile, so a write on one thread is not guaranteed to be seen on another.
     */
    public static boolean mMapIsTouched = false;

    public static final String HOLIDAY = "holiday";

    public static final String OPENTOOLTIPMODEL = "openTooltipModel";
    public static final String MODELACTUAL = "modelActual";

    public static final String STUDENT_ID = "studentId";
    public static final String IMEI_NO = "imeiNo";
    /**
     * ADMIN_USER_ID and NORMAL_USER_ID start at 2 and 0 but are not final, so a comparison against
     * them uses whatever value they hold at that moment.
     */
    public static int ADMIN_USER_ID = 2;
    public static int NORMAL_USER_ID = 0;

    public static final String ORIGINAL_TRIP = "Original Trip";

    public static final String WINDOW_VEHICLE_ID = "windowId";

    public static final String PERMISSION_REQUIRED = "Permission required for Send notification";
    public static final String TOTALALERTS = "totalalerts";

    /**
     * Unlike the neighbouring keys, this one is not final and can be reassigned.
     */
    public static String OBJECT_STATUS_TAB_POSITION = "tabPosition";
    public static final String OPEN_FROM_WINDOW = "openFromWindow";

    public static final String VEHICLE_ID = "vehicleId";
    public static final String VEHICLE_TYPE = "vehicleType";
    public static final String VEHICLE_MODEL = "vehicleModel";
    public static final String VEHICLE_NUMBER = "vehicleNumber";
    public static final String START = "start";
    public static final String END = "end";
    public static final String PICKUP = "pickup";
    /**
     * PICKUP and PICK_UP spell the same word two ways; a check for "pickup" will not match "pick
     * up", so code reading both forms must test for each.
     */
    public static final String PICK_UP = "pick up";
    public static final String DROP = "drop";

    /**
     * A string that is not final, so the project id can be changed at run time; the initial value
     * is "40".
     */
    public static String PROJECT_ID = "40";

    public static final String LIVE_VIDEO_TYPE = "live";
    public static final String HISTORY_VIDEO_TYPE = "history";
    public static final String VIDEO_DATA = "videoData";
    public static final String CLASS_NAME = "className";
    public static final String ZOOM_LEVEL = "zoomLevel";
    /**
     * Not final, unlike the other keys in this group.
     */
    public static String DATE_POSITION = "datePosition";
    public static final String IS_IMMOBILIZE = "isImmobilize";
    public static final String HISTORY_LIST_VIDEO_TYPE = "history_list";
    public static final String DASH_CAM_LIVE_VIDEO_TYPE = "dashcamp_live_toggle";
    public static final String DASH_CAM_SNAP_SHOT_TYPE = "snapshot";
    public static final String MDVR_SNAP_SHOT_TYPE = "snapshot_list";
    public static final String LIVE_RECORDING_VIDEO_TYPE = "live_recording";
    /**
     * Scheme prefix of RTMP stream URLs, so a startsWith check on a URL can pick the RTMP path.
     */
    public static final String RTMP_PREFIX = "rtmp://";
    /**
     * File extension of HLS playlists, so an endsWith check on a URL can pick the HLS path.
     */
    public static final String HLS_SUFFIX = ".m3u8";

    public static final String SPEED_UNIT = "speedUnit";
    /**
     * These map type names are not final and can be reassigned at run time.
     */
    public static String ANDROID = "android";
    public static String HYBRID = "hybrid";
    public static String SATELITE = "satellite";
    public static String TERREIN = "terrein";
    public static String NORMAL = "normal";

    /**
     * Player state codes; each of the four holds a different int, so a switch over them has no
     * overlapping cases.
     */
    public static final int PlayerBuffering = 1101;
    public static final int PlayerReady = 1102;
    public static final int PlayerEOF = 1103;
    public static final int PlayerEnd = 1004;

    public static final String IS_FROM_NOTIFICATION = "isFromNotification";
    public static final String IS_FROM_LIVE = "isFromLive";
    public static final String IS_SECURITY = "isSecurity";
}
