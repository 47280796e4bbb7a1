/*
 * Serializable summary of a source's next hub and, optionally, its previous one, built from
 * NodeEventDto values. The first event supplies the next-hub fields; tripCode and tripId are left
 * for setters.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.NodeType;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.DateTime;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class TripNodeDto implements Serializable {

    private static final long serialVersionUID = 8054881463168732480L;

    /**
     * The next-hub fields are filled through the one-argument constructor first. Then the previous
     * node's code and referenceId are read, so lastNodeBeforeDate must not be null.
     */
    public TripNodeDto(NodeEventDto firstNodeAfterDate, NodeEventDto lastNodeBeforeDate) {
        this(firstNodeAfterDate);
        this.prevCWH = lastNodeBeforeDate.getNodeCode();
        this.prevCWHId = lastNodeBeforeDate.getReferenceId();
    }

    public TripNodeDto(NodeEventDto firstNodeAfterDate) {
        this.vehicleNumber = firstNodeAfterDate.getSourceId();
        this.nextHub = firstNodeAfterDate.getNodeCode();
        this.nextNodeType = firstNodeAfterDate.getNodeType();
        this.nextHubId = firstNodeAfterDate.getReferenceId();
        // The reach time comes from stoppedAt, not nodeInAt.
        this.nextHubReachTime = firstNodeAfterDate.getStoppedAt();
    }

    private String vehicleNumber;
    private String tripCode;
    private Long tripId;
    private String nextHub;
    private String prevCWH;
    private Long nextHubId;
    private DateTime nextHubReachTime;
    private Long prevCWHId;
    private NodeType nextNodeType;
}
