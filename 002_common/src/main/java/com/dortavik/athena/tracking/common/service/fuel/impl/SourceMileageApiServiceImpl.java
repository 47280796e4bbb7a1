/*
 * Implements the mileage lookup as a blocking HTTP GET against the configured URL, mapping the
 * JSON reply onto VehicleMileageDto with one shared Jackson mapper. I/O errors surface as
 * UncheckedIOException rather than as a null result.
 */
package com.dortavik.athena.tracking.common.service.fuel.impl;

import com.dortavik.athena.tracking.common.dto.VehicleMileageDto;
import com.dortavik.athena.tracking.common.service.fuel.SourceMileageApiService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Asks the mileage API with GET {url}?vehicleNumber=..&start=..&end=.. (epoch millis); it answers
 * a VehicleMileageDto as JSON, or null.
 */
@Service
public class SourceMileageApiServiceImpl implements SourceMileageApiService {

  /**
   * Registers Joda support for DateTime fields and ignores JSON properties the DTO lacks, so extra
   * fields in the reply do not fail the read.
   */
  private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JodaModule())
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  @Value("${athena.mileage.api.url}")
  private String MILEAGE_API_URL;

  @Override
  public VehicleMileageDto getFuelConsumed(String sourceId, DateTime startTime,
      DateTime endTime) {
    try {
      // The vehicle number is form-encoded, so "AB 12" becomes "AB+12". Times are sent as raw
      // epoch millis, so a null startTime or endTime throws NullPointerException before any
      // request is made.
      URL url = new URL(MILEAGE_API_URL + "?vehicleNumber=" + URLEncoder.encode(sourceId, "UTF-8")
          + "&start=" + startTime.getMillis() + "&end=" + endTime.getMillis());
      return objectMapper.readValue(url, VehicleMileageDto.class);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
