/*
 * Carries a node's new latitude and longitude as a pub/sub payload, identified by node type and
 * id.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.NodeType;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Lombok's all-args constructor takes only the four fields below, in declared order, not inherited
 * ones.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LatLongChangeDto extends BasePubSubDto {

    private NodeType nodeType;
    private BigInteger nodeId;
    private BigDecimal latitude;
    private BigDecimal longitude;
}
