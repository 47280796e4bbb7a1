package com.dortavik.chronos.common.service.mongo;

import com.dortavik.chronos.common.model.ProcessedSensorData;
import com.dortavik.chronos.common.model.VehicleData;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the chronos common library's raw data reads from Mongo. Windows include both
 * ends; results come oldest first.
 */
@Service
public class ProcessedSensorDataMongoService {

  private static final double EARTH_RADIUS_METERS = 6371009;

  @Autowired
  private MongoTemplate mongoTemplate;

  public List<ProcessedSensorData> getBySourceIdAndDateBetween(String sourceId, DateTime start,
      DateTime end) {
    return mongoTemplate.find(window("sourceId", sourceId, "gpsTimestamp", start, end),
        ProcessedSensorData.class);
  }

  public List<VehicleData> getBySourceIdAndTimeStampBetween(String vehicleNumber, DateTime start,
      DateTime end) {
    return mongoTemplate.find(window("vehicleNumber", vehicleNumber, "timestamp", start, end),
        VehicleData.class);
  }

  /**
   * Distance in metres along the vehicle's points in the window, point after point.
   */
  public double getVDBySourceIdAndTimeStampBetween(String vehicleNumber, DateTime start,
      DateTime end) {
    List<VehicleData> points = getBySourceIdAndTimeStampBetween(vehicleNumber, start, end);
    double distance = 0;
    for (int i = 1; i < points.size(); i++) {
      distance += haversine(points.get(i - 1), points.get(i));
    }
    return distance;
  }

  private Query window(String keyField, String key, String timeField, DateTime start,
      DateTime end) {
    return new Query(Criteria.where(keyField).is(key).and(timeField).gte(start.toDate())
        .lte(end.toDate())).with(new Sort(Sort.Direction.ASC, timeField));
  }

  private double haversine(VehicleData from, VehicleData to) {
    double lat1 = Math.toRadians(from.getLocation().getY());
    double lat2 = Math.toRadians(to.getLocation().getY());
    double dLat = lat2 - lat1;
    double dLon = Math.toRadians(to.getLocation().getX() - from.getLocation().getX());
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
  }
}
