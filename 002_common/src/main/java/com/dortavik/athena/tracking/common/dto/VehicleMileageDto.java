/*
 * Holds the inputs and results of a vehicle mileage calculation over a time window: start and end
 * fuel levels, distances, fuel filled and consumed, and the resulting mileage.
 */
package com.dortavik.athena.tracking.common.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;

/**
 * With no builder, the all-arguments constructor takes values in the field order below.
 */
@AllArgsConstructor @NoArgsConstructor @Getter @Setter public class VehicleMileageDto {
    private String vehicleNumber;
    private DateTime startDateTime;
    private DateTime endDateTime;
    private Double startFuel;
    private Double endFuel;
    private Double actualDistanceCovered;
    private Double distanceCovered;
    private Double fuelFilled;
    private Double fuelConsumed;
    private Double mileage;
}
