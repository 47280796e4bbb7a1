/*
 * Spring Data queries over vehicle planning rows: all active rows with the highest id first, a
 * vehicle's active rows whose actual start is strictly after a date, and every row of a vehicle.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.model.VehiclePlanningData;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface VehiclePlanningDataMySQLRepository extends CrudRepository<VehiclePlanningData, BigInteger> {

  List<VehiclePlanningData> findByIsActiveTrueOrderByIdDesc();

  List<VehiclePlanningData> findByVehicleNumberAndActualStartTimeGreaterThanAndIsActiveTrue(String vehicleNo, Date date);

  List<VehiclePlanningData> findByVehicleNumber(String vehicleNo);
}
