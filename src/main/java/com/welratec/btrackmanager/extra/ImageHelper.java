/*
 * Builds the bitmaps, drawables and resource ids that map and list screens use for vehicles,
 * stoppages, alerts, trips and device ports. Bitmap markers are made the same way each time: a
 * fresh IconGenerator is given either a background drawable or an inflated layout whose label has
 * been filled in, and makeIcon renders it. Lookup methods turn a status or type string into an
 * R.drawable, R.layout or R.color id, usually after lower-casing it and sometimes after trimming
 * it. Instance methods rely on the context passed to the constructor. The two port-image methods
 * share the imageId field, writing it and then reading it within the same call.
 */
package com.welratec.btrackmanager.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;

public class ImageHelper {
    /**
     * Used by the instance methods to inflate layouts, resolve resources and create
     * IconGenerators; the static methods and getPlaybackStatusIcon use their own context parameter
     * instead.
     */
    private Context mContext;
    /**
     * Cached once so getMapVehicleImage can search this app's package without asking the context
     * each time.
     */
    private String packageName;
    /**
     * Written by the port switch in getLiveTrackingPortImage and getLivetrackingPortImage and read
     * straight afterwards; it is a field, not a local, so it keeps its value between calls.
     */
    private int imageId;

    public ImageHelper(Context context) {
        mContext = context;
        packageName = mContext.getPackageName();
    }

    /**
     * Makes a marker bitmap whose whole look comes from the given drawable resource id, with no
     * content view or text.
     */
    public static Bitmap getMapMarker(Context mContext, int background) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        Drawable imgMarkerBackground = ResourcesCompat.getDrawable(mContext.getResources(), background, null);
        mIconGenerator.setBackground(imgMarkerBackground);

        return mIconGenerator.makeIcon();
    }

    /**
     * Points Picasso at the server's image page for the given image id, with the base URL taken
     * from the session. The placeholder is built from the first letter of each name, so first and
     * last names starting with R and K give the text RK.
     */
    public static void loadImage(Context mContext, ImageView imageView, String fName, String lName, String imageId) {
        SessionHelper sessionHelper = new SessionHelper(mContext);
        String baseURL = sessionHelper.getString(SessionConstant.BASE_URL);
        // Appends a slash only when the stored base URL does not already end with one, so the path
        // that follows never gets a doubled or missing separator.
        if (!("" + baseURL.charAt(baseURL.length() - 1)).equalsIgnoreCase("/")) {
            baseURL += "/";
        }

        // The id is concatenated as is, so a base of host/app/ and id 42 gives
        // host/app/jsp/showimage.jsp?imageId=42.
        String strImagePath = baseURL + "jsp/showimage.jsp?imageId=" + imageId;
        Picasso.get()
                .load(strImagePath)
                .fit()
                .placeholder(MainUtility.getPlaceHolderText("" + fName.charAt(0) + lName.charAt(0)))
                .centerCrop().into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Lookup order is device-specific drawable, then the default for the icon type, then
     * v_map_default_nodata. getIdentifier returns 0 when no match exists. Inputs are lower-cased
     * and trimmed, so " Bus " with "Running" looks for "v_map_bus_running". Both lookups search
     * this app's own package.
     */
    public int getMapVehicleImage(String deviceType, String iconType) {
        int mapIcon = mContext.getResources().getIdentifier("v_map_" + deviceType.toLowerCase().trim() + "_" + iconType.toLowerCase().trim(), "drawable", packageName);
        if (mapIcon != 0) {
            return mapIcon;
        } else {
            mapIcon = mContext.getResources().getIdentifier("v_map_default_" + iconType.toLowerCase().trim(), "drawable", mContext.getPackageName());
            if (mapIcon != 0) {
                return mapIcon;
            } else {
                return R.drawable.v_map_default_nodata;
            }
        }
    }

    /**
     * Unlike getStatusColor, this resolves the resource to an actual ARGB color through
     * ContextCompat instead of returning the resource id. The input is trimmed and lower-cased
     * first, so " Missed" matches the missed case.
     */
    public int getStoppageStatusColor(String status) {
        int color = 0;

        switch (status.toLowerCase().trim()) {
            case "visited":
                color = R.color.visited;
                break;
            case "upcoming":
                color = R.color.upcoming;
                break;
            case "missed":
                color = R.color.missed;
                break;
            // The status unwanted is shown with the unauthorised color.
            case "unwanted":
                color = R.color.unauthorised;
                break;
        }

        return ContextCompat.getColor(mContext, color);
    }

    /**
     * Returns 0 for any status without a marker layout, such as start and end;
     * getStoppageStatusIcon checks for 0 to decide whether to inflate anything.
     */
    private int getStoppageStatusLayout(String status) {
        int layout = 0;

        switch (status.toLowerCase().trim()) {
            case "visited":
                layout = R.layout.lay_visited_marker;
                break;
            case "upcoming":
                layout = R.layout.lay_upcoming_marker;
                break;
            case "missed":
                layout = R.layout.lay_missed_marker;
                break;
            case "unwanted":
                layout = R.layout.lay_unwanted_marker;
                break;
        }

        return layout;
    }

    /**
     * Generator and inflater use the field context, while the start and end drawables are loaded
     * through the context parameter. For "Visited" with time 10:30, lay_visited_marker is
     * inflated, its tv_label reads 10:30, and the icon is drawn with no background.
     */
    public Bitmap getStoppageStatusIcon(Context context, String status, String time) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        Drawable imgBackground = null;
        boolean isTextMarker = false;
        // The layout is inflated and labelled before the status switch, for statuses that have
        // a layout; start and end have none.
        int layout = getStoppageStatusLayout(status);
        View viewTextMarker = layout != 0 ? LayoutInflater.from(mContext).inflate(layout, null) : null;
        if (viewTextMarker != null) {
            TextView tvTime = viewTextMarker.findViewById(R.id.tv_label);

            tvTime.setText(time);
        }

        // The four labelled statuses use the inflated view as content. Start and end use a plain
        // drawable background instead, and any other status sets neither.
        switch (status.toLowerCase().trim()) {
            case "visited":
                mIconGenerator.setContentView(viewTextMarker);
                isTextMarker = true;
                break;
            case "upcoming":
                mIconGenerator.setContentView(viewTextMarker);
                isTextMarker = true;
                break;
            case "missed":
                mIconGenerator.setContentView(viewTextMarker);
                isTextMarker = true;
                break;
            case "unwanted":
                mIconGenerator.setContentView(viewTextMarker);
                isTextMarker = true;
                break;
            case "start":
                imgBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_start, null);
                break;
            case "end":
                imgBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_end, null);
                break;
        }

        // A text marker gets a null background so that only the inflated layout is drawn;
        // otherwise the start or end drawable becomes the icon.
        if (isTextMarker) {
            mIconGenerator.setBackground(null);
        } else {
            mIconGenerator.setBackground(imgBackground);
        }

        return mIconGenerator.makeIcon();
    }


    /**
     * The context parameter hides the field here, so every resource in this method is resolved
     * through the caller's context. Each of the six known statuses maps to its own drawable, and
     * an unknown status leaves the background null.
     */
    public Bitmap getPlaybackStatusIcon(Context mContext, String status) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);
        Drawable imgBackground = null;
        switch (status.toLowerCase().trim()) {
            case "visited":
                imgBackground = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_visited_playback, null);
                break;
            case "upcoming":
                imgBackground = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_upcoming_playback, null);
                break;
            case "missed":
                imgBackground = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_missed_playback, null);
                break;
            case "unwanted":
                imgBackground = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_unwanted_playback, null);
                break;
            case "start":
                imgBackground = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_start, null);
                break;
            case "end":
                imgBackground = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_end, null);
                break;
        }

        mIconGenerator.setBackground(imgBackground);
        return mIconGenerator.makeIcon();
    }

    /**
     * Matching is case-insensitive but not trimmed. Both pickup and pick up map to the same icon,
     * an empty string maps to the transparent icon, and any other value returns 0.
     */
    public int getTripTypeImage(String tripType) {
        int imgId = 0;

        switch (tripType.toLowerCase()) {
            case "pickup":
                imgId = R.drawable.ic_pickup;
                break;
            case "pick up":
                imgId = R.drawable.ic_pickup;
                break;
            case "drop":
                imgId = R.drawable.ic_drop;
                break;
            case "":
                imgId = R.drawable.ic_trip_type_transparent;
                break;
        }

        return imgId;
    }

    /**
     * Returns a background drawable id, or 0 for an unknown status.
     */
    public int getTripStatusBackground(String tripStatus) {
        int background = 0;
        // Lower-cased but not trimmed, so "Running " with a trailing space falls through to 0.
        switch (tripStatus.toLowerCase()) {
            case "running":
                background = R.drawable.bg_trip_status_running;
                break;
            case "completed":
                background = R.drawable.bg_trip_status_complete;
                break;
            case "force completed":
                background = R.drawable.bg_trip_status_force_complete;
                break;
        }

        return background;
    }

    /**
     * Returns a color resource id, not a resolved color, so callers must resolve it themselves.
     * The default branch means unknown values get the nodata color and the result is never 0.
     */
    public int getStatusColor(String status) {
        int color;

        switch (status.toLowerCase()) {
            case "running":
                color = R.color.running;
                break;
            case "idle":
                color = R.color.idle;
                break;
            case "stop":
                color = R.color.stop;
                break;
            case "inactive":
                color = R.color.inactive;
                break;
            case "nodata":
                color = R.color.nodata;
                break;
            default:
                color = R.color.nodata;
                break;
        }

        return color;
    }

    /**
     * Inflates the stoppage layout each time. Only start and end replace its image, so other
     * statuses keep the image the layout already defines. The background is set to null so only
     * the inflated view is drawn.
     */
    public Bitmap getStoppageMarker(String status, String time) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        Drawable imgBackground = null;
        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_stoppage_marker, null);
        ImageView imgStoppage = viewMarker.findViewById(R.id.img_stoppage);

        switch (status.toLowerCase()) {
            case "start":
                imgStoppage.setImageResource(R.drawable.ic_start);
                break;
            case "end":
                imgStoppage.setImageResource(R.drawable.ic_end);
                break;
        }

        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(imgBackground);
        return mIconGenerator.makeIcon();
    }

    /**
     * Uses the same layout as getAlertBitmapImage but sets the title with no prefix, so title 3
     * shows 3 instead of A3.
     */
    public Bitmap getAlertReportBitmapImage(String title) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_alert_playback, null);
        TextView tvTitle = viewMarker.findViewById(R.id.tv_label);
        tvTitle.setText(title);

        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(null);
        return mIconGenerator.makeIcon();
    }

    /**
     * Map variant of the alert marker: its own layout, with the title prefixed by A, so 5 becomes
     * A5.
     */
    public Bitmap getMapAlertBitmapImage(String title) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);
        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_map_alert_playback, null);
        TextView tvTitle = viewMarker.findViewById(R.id.tv_label);
        tvTitle.setText("A" + title);
        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(null);
        return mIconGenerator.makeIcon();
    }

    /**
     * Playback alert marker; the A prefix turns title 12 into A12 on lay_alert_playback.
     */
    public Bitmap getAlertBitmapImage(String title) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_alert_playback, null);
        TextView tvTitle = viewMarker.findViewById(R.id.tv_label);
        tvTitle.setText("A" + title);

        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(null);
        return mIconGenerator.makeIcon();
    }

    /**
     * Map variant of the idle marker, prefixing I, so title 2 is shown as I2 on
     * lay_map_idle_playback.
     */
    public Bitmap getMapIdleBitmapImage(String title) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);
        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_map_idle_playback, null);
        TextView tvTitle = viewMarker.findViewById(R.id.tv_label);
        tvTitle.setText("I" + title);
        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(null);
        return mIconGenerator.makeIcon();
    }

    public Bitmap getIdleBitmapImage(String title) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_idle_playback, null);
        TextView tvTitle = viewMarker.findViewById(R.id.tv_label);
        tvTitle.setText("I" + title);

        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(null);
        return mIconGenerator.makeIcon();
    }

    /**
     * Picks a port_*_map drawable by port name, then tints it by value with a MULTIPLY color
     * filter: on uses the running color, off uses stop, and na or anything else uses nodata. Both
     * strings are lower-cased but not trimmed.
     */
    public Drawable getLiveTrackingPortImage(String port, String value) {
        String status = value.toLowerCase();
        port = port.toLowerCase();
        Drawable portDrawable = null;

        switch (port) {
            case "ac":
                imageId = R.drawable.port_ac_map;
                break;
            case "ignition":
                imageId = R.drawable.port_ign_map;
                break;
            case "power":
                imageId = R.drawable.port_pwr_map;
                break;
            case "gps":
                imageId = R.drawable.port_gps_map;
                break;
            case "door":
                imageId = R.drawable.port_door_map;
                break;
            case "fuel":
                imageId = R.drawable.port_fuel_map;
                break;
        }

        // Uses whatever imageId holds at this point, which is the value set by the switch above
        // when the port matched one of its cases.
        portDrawable = ContextCompat.getDrawable(mContext, imageId);

        switch (status) {
            case "na":
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.nodata), PorterDuff.Mode.MULTIPLY));
                break;
            case "on":
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.running), PorterDuff.Mode.MULTIPLY));
                break;
            case "off":
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.stop), PorterDuff.Mode.MULTIPLY));
                break;
            default:
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.nodata), PorterDuff.Mode.MULTIPLY));
                break;
        }

        return portDrawable;
    }

    /**
     * Combines the vehicle image lookup with a text label in one marker. The image falls back from
     * a device-specific drawable to the type default and then to nodata, so it always gets a
     * drawable id.
     */
    public Bitmap getMarkerIconWithLabel(String deviceType, String iconType, String vehicleNo, float angle) {
        IconGenerator mIconGenerator = new IconGenerator(mContext);

        View viewMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_marker, null);
        ImageView imgMarker = viewMarker.findViewById(R.id.img_marker);
        TextView tvLabel = viewMarker.findViewById(R.id.tv_label);

        imgMarker.setImageResource(getMapVehicleImage(deviceType, iconType));
        // Rotation is rounded to whole degrees before being applied, so a heading of 45.6 draws at
        // 46.
        imgMarker.setRotation(Math.round(angle));
        tvLabel.setText(vehicleNo);

        // The label and rotation are set on the view before it is handed to the generator, so
        // makeIcon renders the finished layout.
        mIconGenerator.setContentView(viewMarker);
        mIconGenerator.setBackground(null);

        return mIconGenerator.makeIcon(vehicleNo);
    }

    /**
     * Same tinting rules as getLiveTrackingPortImage but with the *_map drawable set, and it also
     * knows the seatbelt port. Callers choose the drawable family by choosing the method.
     */
    public Drawable getLivetrackingPortImage(String port, String value) {
        String status = value.toLowerCase();
        port = port.toLowerCase();
        Drawable portDrawable = null;

        switch (port) {
            case "ac":
                imageId = R.drawable.ac_map;
                break;
            case "ignition":
                imageId = R.drawable.ign_map;
                break;
            case "power":
                imageId = R.drawable.pwr_map;
                break;
            case "gps":
                imageId = R.drawable.gps_map;
                break;
            case "door":
                imageId = R.drawable.door_map;
                break;
            case "fuel":
                imageId = R.drawable.fuel_map;
                break;
            case "seatbelt":
                imageId = R.drawable.seatbelt_map;
                break;
        }

        // Reads the shared imageId just written by the port switch, as in the other port method.
        portDrawable = ContextCompat.getDrawable(mContext, imageId);

        switch (status) {
            case "na":
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.nodata), PorterDuff.Mode.MULTIPLY));
                break;
            case "on":
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.running), PorterDuff.Mode.MULTIPLY));
                break;
            case "off":
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.stop), PorterDuff.Mode.MULTIPLY));
                break;
            default:
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.nodata), PorterDuff.Mode.MULTIPLY));
                break;
        }

        return portDrawable;
    }

}
