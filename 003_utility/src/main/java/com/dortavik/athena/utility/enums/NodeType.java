/*
 * Enumerates node type constants and offers a filter that returns every constant absent from a
 * given exclusion list, in declaration order.
 */
package com.dortavik.athena.utility.enums;

import java.util.ArrayList;
import java.util.List;

public enum NodeType {

  CLIENT_WAREHOUSE,
  PITSTOP,
  FUEL_PUMP,
  PARKING_LOT,
  CHECKPOST,
  TOLL,
  WORKSHOP,
  UNS,
  RESTAURANT,
  GREEN_TAX_EMPTY,
  GREEN_TAX_LOADED,
  GREEN_TAX,
  RTO,
  BORDER,
  LOADING_UNLOADING,
  OTHER_EXPENSES,
  EMERGENCY_ADVANCE,
  ESTIMATED_EXPENSES,
  MONTHLY_THIRTY_DAYS,
  MONTHLY_MONTH_END,
  FIXED,
  NO_EXPENSE,
  LR_CHARGES,
  ACCIDENT_ISSUE_RESOLUTION,
  ACCIDENT_CRANE,
  ACCIDENT_CROSS_DOCK,
  PARKING_CHARGES,
  CHALLAN,
  SALES_TAX,
  DIESEL,
  DANDA_TAX,
  LOCAL_CONVEYANCE,
  STAFF_WELFARE,
  DEBIT_TO_PILOT,
  TARPAULIN,
  GUIDE,
  DALA,
  WASHING,
  DRY_RUN_WITHOUT_VEHICLE,
  WEIGH_BRIDGE,
  PUNCTURE,
  BREAKDOWN,
  STATE_CHALLAN,
  PUC,
  OVERLOADING,
  NO_ENTRY,
  ADDITIONAL_FUND,
  ENROUTE_EXPENSE,
  VIRTUAL;


  /**
   * The exclusion list must be non-null, and duplicates in it are harmless; contains runs once per
   * constant.
   */
  public static List<NodeType> getAllNodeTypesExcept(
      List<NodeType> nodeTypeListToExclude) {
    NodeType nodeTypes[] = NodeType.values();

    List<NodeType> nodeTypeList = new ArrayList<>();

    for (int i = 0; i < nodeTypes.length; i++) {
      if (!nodeTypeListToExclude.contains(nodeTypes[i])) {
        // Going through the name and valueOf yields the same constant, so this adds nodeTypes[i]
        // itself.
        nodeTypeList.add(NodeType.valueOf(String.valueOf(nodeTypes[i])));
      }
    }
    // An empty exclusion list returns all constants, and each call builds a fresh mutable list.
    return nodeTypeList;
  }
}
