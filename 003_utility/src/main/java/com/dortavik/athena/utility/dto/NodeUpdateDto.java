/*
 * Data holder for a node update: name, code, client, type, location, radius, active flag and the
 * update event type. Lombok supplies accessors, builder and constructors for JSON binding.
 */
package com.dortavik.athena.utility.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dortavik.athena.utility.enums.NodeType;
import com.dortavik.athena.utility.enums.NodeUpdateEventType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NodeUpdateDto {

    private String name;
    private String code;
    private Long clientId;
    /**
     * This nodeId is an Integer, unlike the Long nodeId in NodeEventDto, so the two do not assign
     * directly.
     */
    private Integer nodeId;
    private NodeType nodeType;
    private Double radiusInMeters;
    private String city;
    private Double latitude;
    private Double longitude;
    private Boolean isActive;
    private NodeUpdateEventType nodeEventType;
}
