/*
 * Serializable node entry held in a movement event's node list, with ids, a code, a type and a
 * distance. Lombok adds accessors, toString and a no-arg constructor.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.NodeType;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class NodeDto implements Serializable
{

    private static final long serialVersionUID = 9055587658775984244L;
    private Long nodeId;
    private Long referenceId;
    private String nodeCode;
    private NodeType nodeType;
    /**
     * Being a primitive, this is 0.0 rather than null after the no-arg constructor.
     */
    private double distance;

    public NodeDto(Long nodeId, Long referenceId, String nodeCode, NodeType nodeType, double distance)
    {
        this.nodeId = nodeId;
        this.referenceId = referenceId;
        this.nodeCode = nodeCode;
        this.nodeType = nodeType;
        this.distance = distance;
    }

}
