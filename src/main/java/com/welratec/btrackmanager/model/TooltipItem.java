/*
 * Carries the live snapshot of one vehicle as Gson parses it from JSON whose keys match the
 * uppercase field names, plus a few lowercase keys for speed, video and trip type. Many getters
 * swap a missing string for a placeholder so callers get a value they can show instead of null:
 * "0" for counts and readings, "00:00" for times and durations, "na" for port states, "--" for
 * location, "NODATA" for the model, and default units. getAllPortCheck and getFuelportCheck turn
 * the presence of port fields into Android view visibility constants, and getPosition wraps the
 * coordinates for a map. The fields are public, so callers can read them directly and skip those
 * defaults.
 */
package com.welratec.btrackmanager.model;

import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TooltipItem implements Serializable {
    @SerializedName("ACPORT")
    public String ACPORT;
    @SerializedName("ALERT")
    public String ALERT;
    @SerializedName("ANGLE")
    public String ANGLE;
    @SerializedName("BATTERYPERCENT")
    public String BATTERYPERCENT;
    @SerializedName("DATA_RECEIVED_TIME")
    public String DATA_RECEIVED_TIME;
    @SerializedName("DEVICEMODEL")
    public String DEVICEMODEL;
    @SerializedName("DOORPORT")
    public String DOORPORT;
    /**
     * A list of driver entries; no default is applied, so getDRIVER_INFO returns null when the key
     * is absent and an empty list when the JSON holds [].
     */
    @SerializedName("DRIVER_INFO")
    public List<DRIVER_INFO> DRIVER_INFO;
    @SerializedName("FUEL")
    public String FUEL;
    @SerializedName("FUELPORT")
    public String FUELPORT;
    @SerializedName("FUELUNIT")
    public String FUELUNIT;
    @SerializedName("GENDER")
    public String GENDER;
    @SerializedName("GPSPORT")
    public String GPSPORT;
    @SerializedName("IGNITIONPORT")
    public String IGNITIONPORT;
    @SerializedName("IMEINO")
    public String IMEINO;
    @SerializedName("IMMOBILIZE")
    public String IMMOBILIZE;
    @SerializedName("IMMOBILIZESTATUS")
    public String IMMOBILIZESTATUS;
    @SerializedName("ISCLUSTER")
    public String ISCLUSTER;
    @SerializedName("ISIMMOBILIZE")
    public String ISIMMOBILIZE;
    @SerializedName("ISSECURITY")
    public String ISSECURITY;
    @SerializedName("LASTPARKDURATION")
    public String LASTPARKDURATION;
    @SerializedName("LASTRUNNINGDISTANCE")
    public String LASTRUNNINGDISTANCE;
    @SerializedName("LASTRUNNINGDURATION")
    public String LASTRUNNINGDURATION;
    /**
     * Primitive, so a missing LAT key leaves 0.0 rather than null; the same holds for LON,
     * VEHICLE_ID (0) and the two booleans (false), and getPosition then yields (0, 0).
     */
    @SerializedName("LAT")
    public double LAT;
    @SerializedName("LOCATION")
    public String LOCATION;
    @SerializedName("LON")
    public double LON;
    @SerializedName("NOOFPORT")
    public String NOOFPORT;
    @SerializedName("ODOMETER")
    public String ODOMETER;
    @SerializedName("POWERPORT")
    public String POWERPORT;
    @SerializedName("SECURITY")
    public String SECURITY;
    @SerializedName("SECURITYSTATUS")
    public String SECURITYSTATUS;
    @SerializedName("SPEED")
    public String SPEED;
    @SerializedName("SPEEDUNIT")
    public String SPEEDUNIT;
    @SerializedName("STOPDURATION")
    public String STOPDURATION;
    @SerializedName("TRAVELDISTANCE")
    public String TRAVELDISTANCE;
    @SerializedName("TRAVELDURATION")
    public String TRAVELDURATION;
    @SerializedName("VEHICLESTATUS")
    public String VEHICLESTATUS;
    @SerializedName("VEHICLETYPE")
    public String VEHICLETYPE;
    @SerializedName("VEHICLE_ID")
    public int VEHICLE_ID;
    @SerializedName("VEHICLE_NUMBER")
    public String VEHICLE_NUMBER;
    /**
     * The JSON key is also isSpeed, but the accessors are isSpeed() and setSpeed(boolean), so
     * bean-style tools see a property named speed.
     */
    @SerializedName("isSpeed")
    public boolean isSpeed;

    @SerializedName("is_video")
    public boolean isVideo;

    @SerializedName("trip_type")
    public String tripType;

    @SerializedName("video_data")
    public VideoData videoData;


    public int getVEHICLE_ID() {
        return VEHICLE_ID;
    }

    public void setVEHICLE_ID(int VEHICLE_ID) {
        this.VEHICLE_ID = VEHICLE_ID;
    }

    public String getVEHICLE_NUMBER() {
        return VEHICLE_NUMBER;
    }

    public void setVEHICLE_NUMBER(String VEHICLE_NUMBER) {
        this.VEHICLE_NUMBER = VEHICLE_NUMBER;
    }

    public String getVEHICLETYPE() {
        return VEHICLETYPE;
    }

    public void setVEHICLETYPE(String VEHICLETYPE) {
        this.VEHICLETYPE = VEHICLETYPE;
    }

    public double getLAT() {
        return LAT;
    }

    public void setLAT(double LAT) {
        this.LAT = LAT;
    }

    public double getLON() {
        return LON;
    }

    public void setLON(double LON) {
        this.LON = LON;
    }

    /**
     * Null becomes "0"; an empty string from the JSON passes through unchanged, as with every
     * other defaulting getter here.
     */
    public String getSPEED() {
        return SPEED == null ? "0" : SPEED;
    }

    public void setSPEED(String SPEED) {
        this.SPEED = SPEED;
    }

    /**
     * Falls back to "Km/h" only when the unit is missing; the speed value itself is never
     * converted.
     */
    public String getSPEEDUNIT() {
        return SPEEDUNIT == null ? "Km/h" : SPEEDUNIT;
    }

    public void setSPEEDUNIT(String SPEEDUNIT) {
        this.SPEEDUNIT = SPEEDUNIT;
    }

    public List<DRIVER_INFO> getDRIVER_INFO() {
        return DRIVER_INFO;
    }

    public void setDRIVER_INFO(List<DRIVER_INFO> DRIVER_INFO) {
        this.DRIVER_INFO = DRIVER_INFO;
    }

    /**
     * Time-like fields fall back to "00:00", the same placeholder the duration getters below use,
     * so a missing value reads as zero time.
     */
    public String getDATA_RECEIVED_TIME() {
        return DATA_RECEIVED_TIME == null ? "00:00" : DATA_RECEIVED_TIME;
    }

    public void setDATA_RECEIVED_TIME(String DATA_RECEIVED_TIME) {
        this.DATA_RECEIVED_TIME = DATA_RECEIVED_TIME;
    }

    public String getODOMETER() {
        return ODOMETER == null ? "0" : ODOMETER;
    }

    public void setODOMETER(String ODOMETER) {
        this.ODOMETER = ODOMETER;
    }

    public String getLOCATION() {
        return LOCATION == null ? "--" : LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getDEVICEMODEL() {
        return DEVICEMODEL == null ? "NODATA" : DEVICEMODEL;
    }

    public void setDEVICEMODEL(String DEVICEMODEL) {
        this.DEVICEMODEL = DEVICEMODEL;
    }

    public String getTRAVELDURATION() {
        return TRAVELDURATION == null ? "00:00" : TRAVELDURATION;
    }

    public void setTRAVELDURATION(String TRAVELDURATION) {
        this.TRAVELDURATION = TRAVELDURATION;
    }

    public String getTRAVELDISTANCE() {
        return TRAVELDISTANCE == null ? "0" : TRAVELDISTANCE;
    }

    public void setTRAVELDISTANCE(String TRAVELDISTANCE) {
        this.TRAVELDISTANCE = TRAVELDISTANCE;
    }

    public boolean isSpeed() {
        return isSpeed;
    }

    public void setSpeed(boolean speed) {
        isSpeed = speed;
    }

    public String getSTOPDURATION() {
        return STOPDURATION == null ? "00:00" : STOPDURATION;
    }

    public void setSTOPDURATION(String STOPDURATION) {
        this.STOPDURATION = STOPDURATION;
    }

    /**
     * No fallback here: null comes back as null, as with ISCLUSTER, ANGLE, NOOFPORT, GENDER and
     * the immobilize and security fields.
     */
    public String getVEHICLESTATUS() {
        return VEHICLESTATUS;
    }

    public void setVEHICLESTATUS(String VEHICLESTATUS) {
        this.VEHICLESTATUS = VEHICLESTATUS;
    }

    public String getISCLUSTER() {
        return ISCLUSTER;
    }

    public void setISCLUSTER(String ISCLUSTER) {
        this.ISCLUSTER = ISCLUSTER;
    }

    public String getANGLE() {
        return ANGLE;
    }

    public void setANGLE(String ANGLE) {
        this.ANGLE = ANGLE;
    }

    /**
     * Falls back to "0" like the numeric readings, so a "0" here may mean the key was absent.
     */
    public String getIMEINO() {
        return IMEINO == null ? "0" : IMEINO;
    }

    public void setIMEINO(String IMEINO) {
        this.IMEINO = IMEINO;
    }

    public String getALERT() {
        return ALERT == null ? "0" : ALERT;
    }

    public void setALERT(String ALERT) {
        this.ALERT = ALERT;
    }

    public String getNOOFPORT() {
        return NOOFPORT;
    }

    public void setNOOFPORT(String NOOFPORT) {
        this.NOOFPORT = NOOFPORT;
    }

    /**
     * Each port getter from here to getFUELPORT returns "na" when that port key is absent.
     */
    public String getIGNITIONPORT() {
        return IGNITIONPORT == null ? "na" : IGNITIONPORT;
    }

    public void setIGNITIONPORT(String IGNITIONPORT) {
        this.IGNITIONPORT = IGNITIONPORT;
    }

    public String getACPORT() {
        return ACPORT == null ? "na" : ACPORT;
    }

    public void setACPORT(String ACPORT) {
        this.ACPORT = ACPORT;
    }

    public String getPOWERPORT() {
        return POWERPORT == null ? "na" : POWERPORT;
    }

    public void setPOWERPORT(String POWERPORT) {
        this.POWERPORT = POWERPORT;
    }

    public String getGPSPORT() {
        return GPSPORT == null ? "na" : GPSPORT;
    }

    public void setGPSPORT(String GPSPORT) {
        this.GPSPORT = GPSPORT;
    }

    public String getDOORPORT() {
        return DOORPORT == null ? "na" : DOORPORT;
    }

    public void setDOORPORT(String DOORPORT) {
        this.DOORPORT = DOORPORT;
    }

    public String getFUELPORT() {
        return FUELPORT == null ? "na" : FUELPORT;
    }

    public void setFUELPORT(String FUELPORT) {
        this.FUELPORT = FUELPORT;
    }

    /**
     * The unit falls back to "Ltr", while getFUEL falls back to "0" for the amount.
     */
    public String getFUELUNIT() {
        return FUELUNIT == null ? "Ltr" : FUELUNIT;
    }

    public void setFUELUNIT(String FUELUNIT) {
        this.FUELUNIT = FUELUNIT;
    }

    public String getGENDER() {
        return GENDER;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    public String getFUEL() {
        return FUEL == null ? "0" : FUEL;
    }

    public void setFUEL(String FUEL) {
        this.FUEL = FUEL;
    }

    public String getBATTERYPERCENT() {
        return BATTERYPERCENT == null ? "0" : BATTERYPERCENT;
    }

    public void setBATTERYPERCENT(String BATTERYPERCENT) {
        this.BATTERYPERCENT = BATTERYPERCENT;
    }

    public String getLASTRUNNINGDISTANCE() {
        return LASTRUNNINGDISTANCE == null ? "0" : LASTRUNNINGDISTANCE;
    }

    public void setLASTRUNNINGDISTANCE(String LASTRUNNINGDISTANCE) {
        this.LASTRUNNINGDISTANCE = LASTRUNNINGDISTANCE;
    }

    public String getLASTRUNNINGDURATION() {
        return LASTRUNNINGDURATION == null ? "00:00" : LASTRUNNINGDURATION;
    }

    public void setLASTRUNNINGDURATION(String LASTRUNNINGDURATION) {
        this.LASTRUNNINGDURATION = LASTRUNNINGDURATION;
    }

    public String getLASTPARKDURATION() {
        return LASTPARKDURATION == null ? "00:00" : LASTPARKDURATION;
    }

    public void setLASTPARKDURATION(String LASTPARKDURATION) {
        this.LASTPARKDURATION = LASTPARKDURATION;
    }

    public String getIMMOBILIZE() {
        return IMMOBILIZE;
    }

    public void setIMMOBILIZE(String IMMOBILIZE) {
        this.IMMOBILIZE = IMMOBILIZE;
    }

    public String getIMMOBILIZESTATUS() {
        return IMMOBILIZESTATUS;
    }

    public void setIMMOBILIZESTATUS(String IMMOBILIZESTATUS) {
        this.IMMOBILIZESTATUS = IMMOBILIZESTATUS;
    }

    public String getSECURITY() {
        return SECURITY;
    }

    public void setSECURITY(String SECURITY) {
        this.SECURITY = SECURITY;
    }

    public String getSECURITYSTATUS() {
        return SECURITYSTATUS;
    }

    public void setSECURITYSTATUS(String SECURITYSTATUS) {
        this.SECURITYSTATUS = SECURITYSTATUS;
    }

    public String getISIMMOBILIZE() {
        return ISIMMOBILIZE;
    }

    public void setISIMMOBILIZE(String ISIMMOBILIZE) {
        this.ISIMMOBILIZE = ISIMMOBILIZE;
    }

    public String getISSECURITY() {
        return ISSECURITY;
    }

    public void setISSECURITY(String ISSECURITY) {
        this.ISSECURITY = ISSECURITY;
    }

    /**
     * Reads the raw fields, not the getters, because the getters turn null into "na" and the test
     * would never pass. Returns View GONE only when all six port fields are null; a single present
     * port, for example only DOORPORT set, gives VISIBLE. LinearLayout inherits both constants
     * from View.
     */
    public int getAllPortCheck() {
        if (IGNITIONPORT == null && ACPORT == null && POWERPORT == null && GPSPORT == null && DOORPORT == null && FUELPORT == null)
            return LinearLayout.GONE;
        else
            return LinearLayout.VISIBLE;
    }

    /**
     * Applies the same rule to the fuel port alone: GONE when FUELPORT is null, VISIBLE otherwise,
     * even if the value is an empty string.
     */
    public int getFuelportCheck() {
        return FUELPORT == null ? LinearLayout.GONE : LinearLayout.VISIBLE;
    }

    /**
     * A missing trip type becomes an empty string, so callers can compare or display it without a
     * null check.
     */
    public String getTripType() {
        return tripType == null ? "" : tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    /**
     * One entry of the DRIVER_INFO list. It is Serializable, so a TooltipItem that holds drivers
     * can still be serialized. DRIVER_NO2 has package access, unlike the other two fields, but
     * Gson fills it all the same through reflection.
     */
    public static class DRIVER_INFO implements Serializable {
        @SerializedName("DRIVER_NAME")
        public String DRIVER_NAME;
        @SerializedName("DRIVER_NO")
        public String DRIVER_NO;
        @SerializedName("DRIVER_NO2")
        String DRIVER_NO2;

        public String getDRIVER_NAME() {
            return DRIVER_NAME;
        }

        public void setDRIVER_NAME(String DRIVER_NAME) {
            this.DRIVER_NAME = DRIVER_NAME;
        }

        public String getDRIVER_NO() {
            return DRIVER_NO;
        }

        public void setDRIVER_NO(String DRIVER_NO) {
            this.DRIVER_NO = DRIVER_NO;
        }

        public String getDRIVER_NO2() {
            return DRIVER_NO2;
        }

        public void setDRIVER_NO2(String DRIVER_NO2) {
            this.DRIVER_NO2 = DRIVER_NO2;
        }
    }

    /**
     * Builds a new LatLng from LAT and LON on each call with nothing cached, so changes made
     * through setLAT or setLON show up on the next call.
     */
    public LatLng getPosition() {
        return new LatLng(this.LAT, this.LON);
    }
}
