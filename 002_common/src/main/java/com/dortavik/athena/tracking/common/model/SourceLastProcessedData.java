/*
 * A serializable holder, not a JPA entity, for a source's last processed time and its latitude and
 * longitude, exchanged through plain getters and setters.
 */
package com.dortavik.athena.tracking.common.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class SourceLastProcessedData implements Serializable{

    /**
     * This is fixed so that serialized copies stay readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 8778977469852893926L;
    private String sourceId;
    private DateTime LastProcessedDate;
    private Double latitude;
    private Double longitude;

    public String getSourceId() {
        return sourceId;
    }

    public DateTime getLastProcessedDate() {
        return LastProcessedDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * No this prefix is needed because the field's capital L makes its name differ from the
     * parameter.
     */
    public void setLastProcessedDate(DateTime lastProcessedDate) {
        LastProcessedDate = lastProcessedDate;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
