package com.dortavik.chronos.common.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.core.geo.GeoJsonPoint;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stand-in for the chronos common library's raw vehicle point kept in Mongo.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Document(collection = "vehicle_data")
public class VehicleData implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String vehicleNumber;
  private DateTime timestamp;
  private Double speed;
  private GeoJsonPoint location;
}
