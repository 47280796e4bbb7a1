/*
 * Serializable record of one driving-behaviour event for a vehicle. It holds the behaviour, the
 * event type, the start, end, event and received times as Joda DateTime values, and a free-form
 * string metadata map. Lombok generates getters, setters, a builder, toString, and no-arg and
 * all-args constructors.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.DrivingBehavior;
import com.dortavik.athena.utility.enums.DrivingBehaviourEventType;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.joda.time.DateTime;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DrivingBehaviourDto implements Serializable
{
    private static final long serialVersionUID = 9052287654335983234L;

    private DrivingBehavior drivingBehavior;
    private String vehicleNumber;
    private DateTime startTimestamp;
    private DateTime endTimestamp;
    private DrivingBehaviourEventType eventType;
    private DateTime eventTimestamp;
    private DateTime eventRecievedTimestamp;
    /**
     * The map reference is stored as given, so later changes to the caller's map show through this
     * object.
     */
    private Map<String, String> metadata;
}
