/*
 * Supplies record processors to the stream worker: createProcessor returns the same injected
 * ProcessSensorData bean on every call, so all leases share one processor object.
 */
package com.dortavik.athena.tracking.common.queue;

import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessor;
import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessorFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecordProcessorFactory implements IRecordProcessorFactory {
  @Autowired
  ProcessSensorData processSensorData;

  @Override public IRecordProcessor createProcessor() {
    return processSensorData;
  }
}
