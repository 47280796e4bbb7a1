/*
 * Maps a vehicle's trip row in vehicle_planning_data: client code, vehicle number, trip code,
 * actual start and end times, and an active flag. No constructor is declared, so Java's implicit
 * no-arg constructor serves JPA, and Lombok adds the getters and setters.
 */
package com.dortavik.athena.tracking.common.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "vehicle_planning_data")
public class VehiclePlanningData implements Serializable {


    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "client_code")
    private String clientCode;

    @Column(name = "vehicle_number")
    private String vehicleNumber;

    @Column(name = "trip_code")
    private String tripCode;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "act_start_time")
    private Date actualStartTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "act_end_time")
    private Date actualEndTime;

    /**
     * For a Boolean wrapper, Lombok names the accessors getIsActive and setIsActive, and the value
     * may be null.
     */
    @Column(name = "is_active")
    private Boolean isActive;

}
