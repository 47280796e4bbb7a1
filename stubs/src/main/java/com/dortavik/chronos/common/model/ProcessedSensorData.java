package com.dortavik.chronos.common.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.core.geo.GeoJsonPoint;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stand-in for the chronos common library's processed GPS record: what arrives on the input
 * stream (Java-serialized) and what the raw data store in Mongo holds. Location x is longitude,
 * y latitude.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
@Document(collection = "processed_sensor_data")
public class ProcessedSensorData implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String sourceId;
  private String dataClient;
  private DateTime gpsTimestamp;
  private DateTime timestamp;
  private Float speed;
  private GeoJsonPoint location;
  private String locationDescription;
}
