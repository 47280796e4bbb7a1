/*
 * Serializable data holder for one node event: the node's ids and code, the source id, several
 * timestamps, the node type, and the event type and status. Lombok generates its accessors,
 * toString, builder, all-args constructor and no-args constructor.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.NodeEventStatus;
import com.dortavik.athena.utility.enums.NodeEventType;
import com.dortavik.athena.utility.enums.NodeType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.DateTime;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NodeEventDto implements Serializable {

    /**
     * A fixed version id keeps the serialized form readable across recompiles as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 9055587654335984244L;

    private Long id;
    private Long nodeId;
    /**
     * TripNodeDto copies this value into its hub id fields.
     */
    private Long referenceId;
    private String nodeCode;
    private String sourceId;
    private DateTime nodeInAt;
    private DateTime nodeOutAt;
    private DateTime stoppedAt;
    private DateTime startedAt;
    private DateTime nodeLastInAt;
    private NodeType nodeType;
    private NodeEventType nodeEventType;
    private NodeEventStatus nodeEventStatus;
    private String dataClient;
}
