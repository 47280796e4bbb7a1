/*
 * Maps one node visit of a source to a node_in_out_info row. It holds a JTS point location,
 * minutes and running-speed distance figures, and node-in, zero-speed, running-speed, node-out and
 * last-node-in timestamps. It extends AbstractEntity, and Lombok supplies the accessors, a builder
 * and both constructors. The generated toString lists only this class's fields, not those of the
 * superclass.
 */
package com.dortavik.athena.tracking.common.model;

import com.dortavik.athena.common.pojo.AbstractEntity;
import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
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
@Table(name = "node_in_out_info")
@Builder
@Getter
@Setter
@NoArgsConstructor
@ToString
@AllArgsConstructor
public class NodeInOutInfo extends AbstractEntity implements Serializable{

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "client_id")
    private Long clientId;

    @Column(name = "source_id")
    private String sourceId;

    @Column(name = "node_id")
    private Long nodeId;
    
    /**
     * The columnDefinition only affects schema generation, where it sets the column type to Point.
     */
    @Column(name = "location", columnDefinition = "Point")
    private Point location;
    
    @Column(name = "time_in_min")
    private Integer timeInMin;

    @Column(name = "running_speed_distance")
    private Double runningSpeedDistance;
    
    private Integer version;
    
    @Column(name = "node_in_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime nodeInAt;
    
    @Column(name = "zero_speed_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime zeroSpeedAt;

    @Column(name = "running_speed_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime runningSpeedAt;
    
    @Column(name = "node_out_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime nodeOutAt;
    
    @Column(name = "node_last_in_at")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    private DateTime nodeLastInAt;
}
