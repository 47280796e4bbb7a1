/*
 * Runs node detection on batches of processed sensor records in the background and publishes the
 * resulting node events to Kinesis. detectNodes hands each batch to a shared worker pool and
 * returns at once. The worker drops incomplete records, sorts the rest by GPS time and groups them
 * per source, then passes each group to NodeDetectionService. Events are kept only for sources
 * whose data client is registered with event queueing on, and all kept events go out in one
 * publish call.
 */
package com.dortavik.athena.tracking.common.service.nodedetection.impl;

import com.dortavik.athena.tracking.common.service.event.publish.KinesisEventPublisher;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionBulkService;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.chronos.common.model.ProcessedSensorData;
import com.dortavik.chronos.common.model.RegisteredClient;
import com.dortavik.chronos.common.service.mysql.RegisteredClientService;
import com.dortavik.chronos.common.service.mysql.RegisteredSourceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NodeDetectionBulkServiceImpl implements NodeDetectionBulkService {

  private static final Logger log = LoggerFactory.getLogger(NodeDetectionBulkServiceImpl.class);

  @Value("${athena.event.kinesis.enable}")
  private Boolean EVENT_KINESIS_ENABLE;

  @Autowired
  private NodeDetectionService nodeDetectionService;
  @Autowired
  private KinesisEventPublisher kinesisEventPublisher;
  @Autowired
  private RegisteredSourceService registeredSourceService;
  @Autowired
  private RegisteredClientService registeredClientService;
  /**
   * Shared by every call: at most 50 batches run at once, and further batches wait in the pool's
   * queue.
   */
  private ExecutorService bulkNodeDetectionExecutorService = Executors.newFixedThreadPool(50);

  @Override
  public void detectNodes(final List<ProcessedSensorData> processedSensorDataList) {
    // The list is read later on a pool thread, so the caller should not change it after this call.
    bulkNodeDetectionExecutorService.execute(new BulkNodeDetectionService(processedSensorDataList));
  }

  private class BulkNodeDetectionService implements Runnable {

    @Autowired
    private List<ProcessedSensorData> processedSensorDataList;

    public BulkNodeDetectionService(List<ProcessedSensorData> processedSensorDataList) {
      this.processedSensorDataList = processedSensorDataList;
    }

    public void run() {
      // Records missing a source id, location or GPS time are dropped. groupingBy keeps encounter
      // order, so each source's list stays in timestamp order even on a parallel stream; for
      // example A@10:05, B@10:01, A@10:02 gives {A:[10:02, 10:05], B:[10:01]}.
      Map<String, List<ProcessedSensorData>> sourceToProcessedSensorDataMap = processedSensorDataList.parallelStream()
          .filter(processedSensorData -> {
            return (null != processedSensorData.getSourceId() &&
                null != processedSensorData.getLocation() &&
                null != processedSensorData.getGpsTimestamp());
          }).sorted((processedSensorData1, processedSensorData2) -> {
            return processedSensorData1.getGpsTimestamp().compareTo(processedSensorData2.getGpsTimestamp());
          })
          .collect(Collectors.groupingBy(processedSensorData -> processedSensorData.getSourceId()));

      List<NodeEventDto> nodeEventDtoList = new ArrayList<>();

      sourceToProcessedSensorDataMap.entrySet()
          .forEach(entry -> {
          // Detection runs for every source; the client check below only decides whether that
          // source's events are queued for publishing.
          List<NodeEventDto> eventDtos =  nodeDetectionService.detectSameSourceBulkNodes(entry.getValue());

          if(!CollectionUtils.isEmpty(entry.getValue())) {
            // The first record's data client stands for the whole group.
            String dataClient = entry.getValue().get(0).getDataClient();
            if(null != dataClient) {
              RegisteredClient registeredClient = registeredClientService.getRegisteredClientByName(dataClient);
              if(null != registeredClient && registeredClient.getQueueEvent()) {
                nodeEventDtoList.addAll(eventDtos);
              }
            }
          }


      });
      log.info("Node event dto list size {} ",nodeEventDtoList.size());
      // Publishing is skipped when no source produced queued events or the Kinesis switch is off.
      if(!CollectionUtils.isEmpty(nodeEventDtoList) && EVENT_KINESIS_ENABLE) {
        kinesisEventPublisher.publish(nodeEventDtoList);
      }
    }
  }
}
