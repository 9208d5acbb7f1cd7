/*
 * Shows a port's localized label next to its icon inside a tooltip layout. Only the
 * single-argument constructor inflates the layout and binds the child views. The two constructors
 * that take attributes only store the context. setTooltipPortData maps the raw port name to a
 * string resource and sets the drawable.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;

public class TooltipPortView extends RelativeLayout {
    /**
     * Package-private so the generated binding class can assign this field and the next one
     * directly.
     */
    ImageView imgPort;
    TextView tvPortName;
    private Context mContext;

    public TooltipPortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TooltipPortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public TooltipPortView(Context context) {
        super(context);
        this.mContext = context;
        // Inflation attaches the layout to this view, and binding then finds the children by id in
        // the returned view.
        View view = inflate(context, R.layout.lay_port_live_tracking, this);
        ButterKnife.bind(this, view);
    }

    public void setTooltipPortData(String portName, Drawable drawable) {
        try {
            tvPortName.setText(getLangPortName(portName));
            imgPort.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching is case-insensitive because of toLowerCase, so "GPS" and "gps" both resolve to
     * R.string.gps. Any name not listed gives an empty label.
     */
    private String getLangPortName(String portName) {
        String port;
        switch (portName.toLowerCase()) {
            case "ac":
                port = mContext.getString(R.string.ac);
                break;
            case "ignition":
                port = mContext.getString(R.string.ignition);
                break;
            case "power":
                port = mContext.getString(R.string.power);
                break;
            case "gps":
                port = mContext.getString(R.string.gps);
                break;
            case "door":
                port = mContext.getString(R.string.door);
                break;
            case "fuel":
                port = mContext.getString(R.string.fuel);
                break;
            default:
                port = "";
        }
        return port;
    }
}
