/*
 * JPA entity for the table movement_info, holding one open movement event per source: its status,
 * where and when it began, and when it was last processed. Lombok generates the accessors,
 * constructors, builder and toString. MovementInfoHistory's constructor copies these fields into a
 * closed history row once an end time and end position are known.
 */
package com.dortavik.athena.tracking.common.model;

import com.dortavik.athena.common.pojo.AbstractEntity;
import com.dortavik.athena.tracking.common.enums.MovementStatus;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@ToString
@Entity
@Table(name = "movement_info")
public class MovementInfo extends AbstractEntity implements Serializable {
    private static final long serialVersionUID = -3367948555627371693L;

    /**
     * source_id is the primary key, so the table holds at most one row per source.
     */
    @Id
    @Column(name = "source_id")
    private String sourceId;

    @Column(name = "client_id")
    private Long clientId;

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

    @Column(name = "event_start_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime eventStartAt;

    @Column(name = "last_processed_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime lastProcessedAt;

    /**
     * Transient, so it is never written to the table; MovementInfoHistory does not read it either
     * and takes its end time as a constructor argument instead.
     */
    @Transient
    private DateTime eventEndDateTime;
}
