/*
 * Maps one movement interval of a source at a node to a movement_trip_info row, with its status,
 * start and end times and distance covered. Lombok generates the accessors, a builder, toString
 * and both constructors. JPA uses the no-arg constructor, and the builder relies on the declared
 * all-args one.
 */
package com.dortavik.athena.tracking.common.model;

import com.dortavik.athena.tracking.common.enums.MovementStatus;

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
import lombok.ToString;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "movement_trip_info")
@Builder
@Getter
@Setter
@NoArgsConstructor
@ToString
@AllArgsConstructor
public class MovementTripInfo implements Serializable{

    /**
     * Null until insert, when the database identity column assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "clientId")
    private Long clientId;

    @Column(name = "sourceId")
    private String sourceId;

    @Column(name = "nodeId")
    private Long nodeId;

    /**
     * Saved as the constant's name, so reordering MovementStatus constants does no harm, but
     * renaming one leaves stored rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "movementStatus")
    private MovementStatus movementStatus;

    @Column(name = "eventStartAt")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime eventStartAt;
    
    @Column(name = "eventEndAt")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime eventEndAt;
    
    @Column(name = "distanceCovered")
    private Double distanceCovered;
    
}
