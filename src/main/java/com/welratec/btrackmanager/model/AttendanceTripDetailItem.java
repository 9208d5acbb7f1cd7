/*
 * Holds one student's attendance on a trip, built by Gson or by the five-argument constructor, and
 * renders it as a three-column row. getStudentFullName and the class cell join name parts with
 * String.concat. concat throws NullPointerException on a null receiver or argument, so every
 * joined field must be non-null first.
 */
package com.welratec.btrackmanager.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceTripDetailItem implements Serializable {

    @SerializedName("student_id")
    private int studentId;
    @SerializedName("class_name")
    private String className;
    @SerializedName("division_name")
    private String divName;
    @SerializedName("student_first_name")
    private String studentFirstName;
    @SerializedName("student_last_name")
    private String studentLastName;
    @SerializedName("attendance")
    private String attendance;
    @SerializedName("image_id")
    private String imageId;

    /**
     * Leaves studentId at 0 and divName null, so setDivName must be called before getStudentClass
     * or getFormatData, which both concat divName. Because there is no no-argument constructor,
     * Gson creates instances without calling this one.
     */
    public AttendanceTripDetailItem(String studentFirstName, String studentLastName, String className, String attendance, String imageId) {
        this.attendance = attendance;
        this.className = className;
        this.studentFirstName = studentFirstName;
        this.studentLastName = studentLastName;
        this.imageId = imageId;
    }

    /**
     * The name and attendance headers pass 160 as a second argument, and the class header uses the
     * one-argument form. The order matches getFormatData.
     */
    public static ArrayList<TitleItem> getTitleItems(Context context) {
        ArrayList<TitleItem> titleItem = new ArrayList<>();
        titleItem.add(new TitleItem(context.getString(R.string.master_student_name),160));
        titleItem.add(new TitleItem(context.getString(R.string.master_attendance), 160));
        titleItem.add(new TitleItem(context.getString(R.string.master_class)));
        return titleItem;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * For example, first name "A" and last name "B" give "A B".
     */
    public String getStudentFullName(){
        return getStudentFirstName().concat(" ").concat(getStudentLastName());
    }

    /**
     * For example, class "5" and division "B" give "5 - B". getFormatData builds the same text
     * inline.
     */
    public String getStudentClass(){
        return getClassName().concat(" - ").concat(getDivName());
    }
    public String[] getFormatData(){
        return new String[] {
                getStudentFullName(),
                getAttendance(),
                getClassName().concat(" - ").concat(getDivName())
        };
    }
}
