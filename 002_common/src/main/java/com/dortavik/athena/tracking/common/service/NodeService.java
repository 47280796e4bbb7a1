package com.dortavik.athena.tracking.common.service;

import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.tracking.common.model.VehiclePlanningData;
import com.dortavik.athena.utility.dto.TripNodeDto;
import com.dortavik.athena.utility.enums.NodeType;

import java.util.List;
import java.util.Map;

/**
 * Node lookups and batch jobs. Lookups take a client id, a node type, one node id or a list of
 * them. The batch jobs take a source id, or null for every registered vehicle.
 */
public interface NodeService {

    public List<Node> getAll();

    public List<Node> getByClientId(Long clientId);

    public List<Node> getByNodeId(List<Long> nodeIdList);

    public Node getByNodeId(Long nodeId);

    public Map<Long, Node> getNodeIdToNodeMap(List<Long> nodeIdList);

    public Map<Long, Node> getIdToNodeMap(List<Node> nodeList);

    public void createNodeFromHubCWH();

    public List<Node> getByNodeType(NodeType nodeType);

    void createNodeFromHubInOut(String sourceId);

    void updateFuelConsumedMH(String sourceId);

    List<VehiclePlanningData> getVehiclePlanningData();

    Node createNode(Node node);

    void generateOldNodeData(String sourceId);

    void generateOldMovementData(String sourceId);

    void updateInitialMovementNode(String sourceId);

    public void updateMovementDistance(String sourceId);

    public List<TripNodeDto> detectLastNodeOutAndFirstNodeIn(String sourceId);
}
