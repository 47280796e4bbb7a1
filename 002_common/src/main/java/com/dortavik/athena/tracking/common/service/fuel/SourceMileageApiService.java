package com.dortavik.athena.tracking.common.service.fuel;

import com.dortavik.athena.tracking.common.dto.VehicleMileageDto;

import org.joda.time.DateTime;

/**
 * Fuel and distance of a vehicle over a time window, from the mileage API.
 */
public interface SourceMileageApiService {

  /**
   * The API's answer for the vehicle and window, or null when it has none.
   */
  VehicleMileageDto getFuelConsumed(String sourceId, DateTime startTime, DateTime endTime);
}
