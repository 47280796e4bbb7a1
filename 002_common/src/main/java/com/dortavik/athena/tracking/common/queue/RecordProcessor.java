/*
 * The KCL calls initialize once per shard, processRecords for each batch and shutdown at the end.
 * Subclasses supply only the package-private processSensorData hook, so they must live in this
 * package. Checkpoint errors are logged, not thrown, so a failed checkpoint does not stop the next
 * batch from being taken.
 */
package com.dortavik.athena.tracking.common.queue;

import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessor;
import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessorCheckpointer;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.ShutdownReason;
import com.amazonaws.services.kinesis.model.Record;
import com.dortavik.athena.utility.util.SerializationUtil;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KCL record processor: each record's bytes are one Java-serialized ProcessedSensorData. A batch
 * is handed to processSensorData, then checkpointed. A record that does not read back is logged
 * and left out.
 */
public abstract class RecordProcessor implements IRecordProcessor {

  private static final Logger log = LoggerFactory.getLogger(RecordProcessor.class);

  abstract void processSensorData(List<ProcessedSensorData> data);

  @Override
  public void initialize(String shardId) {
    log.info("Processing shard {}", shardId);
  }

  @Override
  public void processRecords(List<Record> records, IRecordProcessorCheckpointer checkpointer) {
    List<ProcessedSensorData> data = new ArrayList<>();
    for (Record record : records) {
      ByteBuffer buffer = record.getData();
      // Copies only the bytes between position and limit. get advances the buffer's position, so
      // reading the buffer again would find nothing.
      byte[] bytes = new byte[buffer.remaining()];
      buffer.get(bytes);
      try {
        // The catch also covers a ClassCastException when the bytes hold some other serialized
        // type.
        data.add((ProcessedSensorData) SerializationUtil.deserialize(bytes));
      } catch (Exception ex) {
        log.error("Skipping record {} that is no ProcessedSensorData", record.getSequenceNumber(), ex);
      }
    }
    log.info("Received {} sensor records", data.size());
    // An empty or all-skipped batch never reaches the subclass but is still checkpointed. If
    // processSensorData throws, the checkpoint below is not reached.
    if (!data.isEmpty()) {
      processSensorData(data);
    }
    checkpoint(checkpointer);
  }

  @Override
  public void shutdown(IRecordProcessorCheckpointer checkpointer, ShutdownReason reason) {
    // Only a TERMINATE shutdown (shard finished) checkpoints; for any other reason the last
    // checkpoint stays as it was.
    if (ShutdownReason.TERMINATE == reason) {
      checkpoint(checkpointer);
    }
  }

  private void checkpoint(IRecordProcessorCheckpointer checkpointer) {
    try {
      checkpointer.checkpoint();
    } catch (Exception ex) {
      log.error("Checkpoint failed", ex);
    }
  }
}
