/*
 * Carries one GPS position report for a source, with coordinates, a timestamp, the GPS event kind
 * and a location description; Lombok generates the accessors, both constructors, the builder and
 * toString.
 */
package com.dortavik.athena.utility.dto;

import com.dortavik.athena.utility.enums.EventType;
import com.dortavik.athena.utility.enums.GpsEventType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class GpsEventDto implements Serializable {

  /**
   * A fixed serialVersionUID keeps Java serialization compatible across recompiles while the
   * fields stay unchanged.
   */
  private static final long serialVersionUID = 9055987654575984244L;

  private String sourceId;
  private Double latitude;
  private Double longitude;
  private Long gpsTimestamp;
  private GpsEventType gpsEventType;
  // fixed for every GPS event; not part of the constructor or builder
  private final EventType eventType = EventType.GPS;
  private String locationDescription;

}
