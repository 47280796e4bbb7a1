/*
 * JPA entity for the node table. Its latitude, longitude and radiusInMeters decide which GPS
 * records fall inside a node during detection, and a Point geometry column sits alongside them.
 * Lombok generates the accessors, a no-argument constructor and toString.
 */
package com.dortavik.athena.tracking.common.model;

import com.dortavik.athena.common.pojo.AbstractEntity;
import com.dortavik.athena.utility.enums.NodeType;
import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A place a vehicle can be in: hub, warehouse, pit stop. A record within radiusInMeters of the
 * node's latitude and longitude is inside it. Location x is longitude, y latitude.
 */
@Entity
@Table(name = "node")
@Getter
@Setter
@NoArgsConstructor
@ToString
public class Node extends AbstractEntity implements Serializable {

  /**
   * Kept fixed so Java-serialized Node instances stay readable while the class stays compatible.
   */
  private static final long serialVersionUID = 4122873566329468152L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "code")
  private String code;

  @Column(name = "client_id")
  private Long clientId;

  @Column(name = "reference_id")
  private Long referenceId;

  @Column(name = "parent_reference_id")
  private Long parentReferenceId;

  @Enumerated(EnumType.STRING)
  @Column(name = "node_type")
  private NodeType nodeType;

  /**
   * A node with a null radius, latitude or longitude never matches a record in range checks, and a
   * distance equal to the radius counts as inside.
   */
  @Column(name = "radius_in_meters")
  private Double radiusInMeters;

  @Column(name = "city")
  private String city;

  @Column(name = "latitude")
  private Double latitude;

  @Column(name = "longitude")
  private Double longitude;

  @Column(name = "location", columnDefinition = "Point")
  private Point location;
}
