/*
 * Declares a mutable carrier for one node detection event: which node, its reference and code, the
 * source that produced it, its type and its in, out, stop, start and last-in times.
 */
package com.dortavik.athena.tracking.common.dto;

import java.math.BigInteger;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok supplies a builder and an all-arguments constructor whose parameter order follows the
 * field order below. Reordering the fields changes that constructor's signature.
 */
@Getter @Setter @ToString @Builder @AllArgsConstructor @NoArgsConstructor public class NodeDetectionEventDto {
    private BigInteger id;
    private BigInteger nodeId;
    private BigInteger referenceId;
    private String nodeCode;
    private String sourceId;
    private BigInteger nodeInAt;
    private BigInteger nodeOutAt;
    private BigInteger stoppedAt;
    private BigInteger startedAt;
    private BigInteger nodeLastInAt;
    private String nodeType;
}
