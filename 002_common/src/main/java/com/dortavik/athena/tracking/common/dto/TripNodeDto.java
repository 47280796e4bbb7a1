/*
 * Holds where a vehicle stands on a trip: the next hub ahead and, when built from planning data,
 * the previous CWH behind it. Each constructor fills a different subset of fields and leaves the
 * rest null. Lombok supplies the accessors, toString and the no-argument constructor.
 */
package com.dortavik.athena.tracking.common.dto;

import com.dortavik.athena.tracking.common.model.VehiclePlanningData;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.enums.NodeType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.joda.time.DateTime;

@Getter@Setter
@ToString@NoArgsConstructor
public class TripNodeDto {

    private String vehicleNumber;
    private String tripCode;
    private Long tripId;
    private String nextHub;
    private String prevCWH;
    private Long nextHubId;
    private DateTime nextHubReachTime;
    private Long prevCWHId;
    private NodeType nextNodeType;

    /**
     * Takes the vehicle and trip identity from the planning data and a node code plus reference id
     * from each event. nextNodeType and nextHubReachTime stay null. All three arguments are
     * dereferenced, so none may be null.
     */
    public TripNodeDto(final NodeEventDto firstNodeAfterDate, final NodeEventDto lastNodeBeforeDate,
            final VehiclePlanningData vehiclePlanningData) {
        this.vehicleNumber = vehiclePlanningData.getVehicleNumber();
        this.tripCode = vehiclePlanningData.getTripCode();
        this.tripId = vehiclePlanningData.getId();
        this.nextHub = firstNodeAfterDate.getNodeCode();
        this.nextHubId = firstNodeAfterDate.getReferenceId();
        this.prevCWH = lastNodeBeforeDate.getNodeCode();
        this.prevCWHId = lastNodeBeforeDate.getReferenceId();
    }

    /**
     * Uses the event's source id as the vehicle number and its stoppedAt as the reach time. The
     * trip and previous-CWH fields stay null.
     */
    public TripNodeDto(final NodeEventDto firstNodeAfterDate) {
        this.vehicleNumber = firstNodeAfterDate.getSourceId();
        this.nextHub = firstNodeAfterDate.getNodeCode();
        this.nextNodeType = firstNodeAfterDate.getNodeType();
        this.nextHubId = firstNodeAfterDate.getReferenceId();
        this.nextHubReachTime = firstNodeAfterDate.getStoppedAt();
    }

}
