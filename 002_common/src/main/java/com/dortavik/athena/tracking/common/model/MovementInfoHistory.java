/*
 * JPA entity for the table movement_info_history, one row per finished movement event, with an
 * identity-generated key so a source can have many rows. The four-argument constructor builds a
 * row from the open MovementInfo plus the end time and end position, deriving the duration and,
 * for UNKNOWN status only, an expected distance via GPSAthenaUtil. Lombok's builder and all-args
 * constructor offer a second route that sets every field directly.
 */
package com.dortavik.athena.tracking.common.model;

import com.dortavik.athena.common.pojo.AbstractEntity;
import com.dortavik.athena.tracking.common.enums.MovementStatus;
import com.dortavik.athena.tracking.common.util.GPSAthenaUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Entity
@Table(name = "movement_info_history")
public class MovementInfoHistory extends AbstractEntity implements Serializable {
    private static final long serialVersionUID = 5102854864346813752L;

    /**
     * Generated by the database on insert; it stays null until then and the four-argument
     * constructor never sets it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "client_id")
    private Long clientId;

    @Column(name = "source_id")
    private String sourceId;

    @Enumerated(EnumType.STRING)
    @Column(name = "movement_status")
    private MovementStatus movementStatus;

    @Column(name = "location_description")
    private String locationDescription;

    @Column(name = "node_id")
    private Long nodeId;

    @Column(name = "start_latitude")
    private Double startLatitude;

    @Column(name = "start_longitude")
    private Double startLongitude;

    @Column(name = "end_latitude")
    private Double endLatitude;

    @Column(name = "end_longitude")
    private Double endLongitude;

    @Column(name = "time_in_min")
    private Integer timeInMin;

    /**
     * Neither this nor fuelConsumed is set by the four-argument constructor; both stay null unless
     * set later.
     */
    @Column(name = "distance_covered")
    private Double distanceCovered;

    @Column(name = "fuel_consumed")
    private Double fuelConsumed;

    @Column(name = "event_start_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime eventStartAt;

    @Column(name = "event_end_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime eventEndAt;

    /**
     * Filled by the constructor only when the copied status is UNKNOWN; otherwise it is left null.
     */
    @Column(name = "expected_distance")
    private Double expectedDistance;

    /**
     * The caller supplies the end time and end coordinates; a null movementInfo fails at the first
     * getter with a NullPointerException.
     */
    public MovementInfoHistory(MovementInfo movementInfo, DateTime endDate, Double latitude, Double longitude) {
        this.sourceId = movementInfo.getSourceId();
        this.clientId = movementInfo.getClientId();
        this.movementStatus = movementInfo.getMovementStatus();
        this.locationDescription = movementInfo.getLocationDescription();
        this.startLatitude = movementInfo.getStartLatitude();
        this.startLongitude = movementInfo.getStartLongitude();
        this.endLatitude = latitude;
        this.endLongitude = longitude;
        this.eventStartAt = movementInfo.getEventStartAt();
        this.nodeId = movementInfo.getNodeId();
        this.eventEndAt = endDate;
        // The duration spans the copied eventStartAt to endDate and is computed by GPSAthenaUtil.
        this.timeInMin = GPSAthenaUtil.getDateDiffInMinutes(movementInfo.getEventStartAt(), endDate);
        // UNKNOWN.equals(...) puts the constant first, so a null status skips this branch instead
        // of throwing.
        if(MovementStatus.UNKNOWN.equals(movementInfo.getMovementStatus())){
            this.expectedDistance = GPSAthenaUtil.getDistanceInMeters(latitude, longitude,
                    movementInfo.getStartLatitude() , movementInfo.getStartLongitude());
        }
    }
}
