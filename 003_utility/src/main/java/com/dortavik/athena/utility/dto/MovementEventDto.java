/*
 * Serializable record of one movement event for a source: its position, stopped location, start
 * and end times, type, status, data client and a list of related nodes. Lombok supplies getters,
 * setters, a builder, toString, and no-arg and all-args constructors. The hand-written constructor
 * is a third form that takes the other nine fields.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.MovementEventStatus;
import com.dortavik.athena.utility.enums.MovementEventType;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.joda.time.DateTime;

@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
@ToString
public class MovementEventDto implements Serializable
{

    private static final long serialVersionUID = 9055987654575984244L;

    private Long id;

    private String sourceId;

    /**
     * Latitude and longitude are boxed, so either can be null; unboxing them without a check
     * throws NullPointerException.
     */
    private Double latitude;

    private Double longitude;

    private String stoppedLocation;

    private DateTime eventStartAt;

    private DateTime eventEndAt;

    private MovementEventType movementEventType;

    private MovementEventStatus movementEventStatus;

    private String dataClient;

    /**
     * The list is kept by reference. Neither the setter nor the constructors copy it, so later
     * changes to the caller's list show here.
     */
    private List<NodeDto> nodeDtoList;

    // Leaves id and dataClient unset
    public MovementEventDto(String sourceId, Double latitude, Double longitude, String stoppedLocation,
            DateTime eventStartAt, DateTime eventEndAt, MovementEventType movementEventType,
            MovementEventStatus movementEventStatus, List<NodeDto> nodeDtoList)
    {
        this.sourceId = sourceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stoppedLocation = stoppedLocation;
        this.eventStartAt = eventStartAt;
        this.eventEndAt = eventEndAt;
        this.movementEventType = movementEventType;
        this.movementEventStatus = movementEventStatus;
        this.nodeDtoList = nodeDtoList;
    }

}
