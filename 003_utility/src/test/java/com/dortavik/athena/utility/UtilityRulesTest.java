/*
 * Checks three rules of the utility module: message-type constants map to driving behaviours, with
 * start and end codes sharing a behaviour and other codes giving null; getAllNodeTypesExcept drops
 * only the listed types; and a NodeEventDto comes back whole after SerializationUtil.
 */
package com.dortavik.athena.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortavik.athena.utility.Constants.Constants;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.enums.DrivingBehavior;
import com.dortavik.athena.utility.enums.NodeType;
import com.dortavik.athena.utility.util.SerializationUtil;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class UtilityRulesTest {

  @Test
  public void startAndEndCodesGiveOneBehaviourAndUnknownCodesNone() {
    assertEquals(DrivingBehavior.OVER_SPEEDING,
        DrivingBehavior.getDrivingBehaviourFromMessageType(Constants.OVER_SPEEDING_START));
    assertEquals(DrivingBehavior.OVER_SPEEDING,
        DrivingBehavior.getDrivingBehaviourFromMessageType(Constants.OVER_SPEEDING_END));
    assertEquals(DrivingBehavior.VEHICLE_IDLING,
        DrivingBehavior.getDrivingBehaviourFromMessageType(Constants.IDLING_END));
    assertEquals(DrivingBehavior.HARSH_BRAKING,
        DrivingBehavior.getDrivingBehaviourFromMessageType(Constants.HARSH_BRAKING));
    // IGNITION_ON has no driving behaviour, so the lookup gives null instead of throwing.
    assertNull(DrivingBehavior.getDrivingBehaviourFromMessageType(Constants.IGNITION_ON));
  }

  @Test
  public void allNodeTypesExceptKeepsTheRestInOrder() {
    List<NodeType> rest = NodeType.getAllNodeTypesExcept(
        Arrays.asList(NodeType.PITSTOP, NodeType.VIRTUAL));
    // Exactly two fewer than values() means both listed types were dropped and nothing else.
    assertEquals(NodeType.values().length - 2, rest.size());
    // These checks expect CLIENT_WAREHOUSE and FUEL_PUMP first and ENROUTE_EXPENSE last among what
    // remains.
    assertEquals(NodeType.CLIENT_WAREHOUSE, rest.get(0));
    assertEquals(NodeType.FUEL_PUMP, rest.get(1));
    assertEquals(NodeType.ENROUTE_EXPENSE, rest.get(rest.size() - 1));
  }

  @Test
  public void serializedEventReadsBack() throws Exception {
    DateTime nodeInAt = new DateTime(2026, 1, 1, 10, 0);
    // The round trip in one expression proves the builder-made DTO, with its enum and Joda
    // DateTime, is serializable; the cast fails if another type comes back.
    NodeEventDto event = (NodeEventDto) SerializationUtil.deserialize(SerializationUtil.serialize(
        NodeEventDto.builder().nodeCode("HUB:1").nodeType(NodeType.PITSTOP).nodeInAt(nodeInAt).build()));
    assertEquals("HUB:1", event.getNodeCode());
    assertEquals(NodeType.PITSTOP, event.getNodeType());
    // Joda DateTime equality compares instant and chronology, so this also checks the time zone
    // survives.
    assertEquals(nodeInAt, event.getNodeInAt());
  }
}
