/*
 * Pairs a port name with a selection flag, and the constructor starts it unselected. The flag is a
 * boxed Boolean, so setIsSelect(null) makes getIsSelect return null.
 */
package com.welratec.btrackmanager.model;

public class PortSettingModel {
    private String portName;
    private Boolean isSelect;

    public PortSettingModel(String portName) {
        this.portName = portName;
        isSelect = false;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean select) {
        isSelect = select;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }
}
