/*
 * Declares a flat view of a node's properties together with a distance to that node. Lombok
 * supplies accessors, a builder and both standard constructors, and a further constructor copies
 * the view from a Node entity.
 */
package com.dortavik.athena.tracking.common.dto;

import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.utility.enums.NodeType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter @ToString @Builder @AllArgsConstructor @NoArgsConstructor
public class NodePropertyDto {

  private Long id;
  private String code;
  private Long clientId;
  private Long referenceId;
  private NodeType nodeType;
  private Double radiusInMeters;
  private String city;
  private Double latitude;
  private Double longitude;
  private Double nodeDistance;

  /**
   * Copies each listed field from the node and stores the caller's distance unchanged; nothing is
   * computed here. A null node throws NullPointerException on the first getter call.
   */
  public NodePropertyDto (Node node, Double distance) {
    this.id = node.getId();
    this.code = node.getCode();
    this.clientId = node.getClientId();
    this.referenceId = node.getReferenceId();
    this.nodeType = node.getNodeType();
    this.radiusInMeters = node.getRadiusInMeters();
    this.city = node.getCity();
    this.latitude = node.getLatitude();
    this.longitude = node.getLongitude();
    this.nodeDistance = distance;
  }
}
