/*
 * JPA entity for the hub_cwh table, holding a place's identifying columns, node type and
 * coordinates, with accessors generated by Lombok.
 */
package com.dortavik.athena.tracking.common.model;

import com.dortavik.athena.utility.enums.NodeType;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A hub or client warehouse row from master data, from which NodeService creates nodes.
 */
@Entity
@Table(name = "hub_cwh")
@Getter
@Setter
public class HubCWH {

  /**
   * The database generates the key on insert (identity column), so it is null until the row is
   * saved.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private BigInteger id;

  @Column(name = "code")
  private String code;

  @Column(name = "client_id")
  private Long clientId;

  @Column(name = "reference_id")
  private Long referenceId;

  /**
   * Stored as the enum constant's name, so renaming a NodeType constant breaks reading existing
   * rows.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "node_type")
  private NodeType nodeType;

  @Column(name = "city")
  private String city;

  @Column(name = "latitude")
  private Double latitude;

  @Column(name = "longitude")
  private Double longitude;
}
