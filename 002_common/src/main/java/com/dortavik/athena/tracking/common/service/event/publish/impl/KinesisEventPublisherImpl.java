/*
 * Sends data to Amazon Kinesis through an injected AmazonKinesis client, in three ways. It can
 * send one raw record to a caller-named stream, or a caller-built PutRecordsRequest split into
 * chunks of at most 480 entries. It can also sort a NodeEventDto list by node-in time, serialize
 * each event and send batches of 480 to the configured stream. Every path first calls
 * isValidStream, which runs describeStream and allows a send only when the stream status is
 * ACTIVE. Send errors are logged rather than rethrown.
 */
package com.dortavik.athena.tracking.common.service.event.publish.impl;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.kinesis.AmazonKinesis;
import com.amazonaws.services.kinesis.model.DescribeStreamResult;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordsRequest;
import com.amazonaws.services.kinesis.model.PutRecordsRequestEntry;
import com.amazonaws.services.kinesis.model.ResourceNotFoundException;
import com.dortavik.athena.tracking.common.service.event.publish.KinesisEventPublisher;
import com.dortavik.athena.utility.dto.NodeEventDto;
import com.dortavik.athena.utility.util.SerializationUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class KinesisEventPublisherImpl implements KinesisEventPublisher {

    private static final Logger log = LoggerFactory.getLogger(KinesisEventPublisherImpl.class);

    /**
     * Per-call record cap shared by the chunked request path and the event batching path.
     */
    private static final int KINESIS_QUEUE_LIMIT = 480;

    /**
     * Used only by the event-list path; the other two publish methods take the stream from the
     * caller.
     */
    @Value("${athena.event.kinesis.stream}")
    private String STREAM_NAME;

    @Value("${athena.event.kinesis.partition.key}")
    private String PARTITION_KEY;

    @Autowired
    AmazonKinesis kinesisClient;

    /**
     * Publish a single record to the given kinesis stream
     *
     * @param bytes record data
     * @param streamName target stream
     */
    @Override
    public void publish(byte[] bytes, String streamName) {

        // The stream check runs before the null check, so a describeStream call happens even when
        // bytes is null.
        if (!isValidStream(streamName)) {
            log.error("[KINESIS] Invalid stream {}", streamName);
            return;
        }
        if (bytes == null) {
            log.error("[KINESIS] Could not get JSON bytes");
            return;
        }

        PutRecordRequest putRecord = new PutRecordRequest();
        putRecord.setStreamName(streamName);
        // Every single-record send uses the fixed partition key "single", so all of them hash to
        // the same shard.
        putRecord.setPartitionKey("single");
        putRecord.setData(ByteBuffer.wrap(bytes));

        try {
            kinesisClient.putRecord(putRecord);
        } catch (AmazonClientException ex) {
            log.error("[KINESIS] Error sending record to Amazon Kinesis.", ex);
        }

    }

    /**
     * Publish records to the given kinesis stream, in chunks of at most KINESIS_QUEUE_LIMIT
     *
     * @param putRecordsRequest records to send
     * @param streamName target stream
     */
    @Override
    public void publish(PutRecordsRequest putRecordsRequest, String streamName) {

        if (!isValidStream(streamName)) {
            log.error("[KINESIS] Invalid stream {}", streamName);
            return;
        }
        if (putRecordsRequest == null) {
            log.error("[KINESIS] Could not get put record request");
            return;
        }

        // Writes the stream name into the caller's request object, overwriting any name it already
        // had.
        putRecordsRequest.setStreamName(streamName);
        try {
            int recordsToBeSent = putRecordsRequest.getRecords().size();
            log.info("[KINESIS]total {} records to be sent", recordsToBeSent);
            // A request with exactly 480 entries still goes out in one call; only 481 or more are
            // chunked.
            if (putRecordsRequest.getRecords().size() <= KINESIS_QUEUE_LIMIT) {
                kinesisClient.putRecords(putRecordsRequest);
            } else {
                int recordsSent = 0;
                List<PutRecordsRequestEntry> totalPutRecords = putRecordsRequest.getRecords();
                while (recordsSent < totalPutRecords.size()) {

                    // The end index comes from the remaining count: 1000 records give chunks
                    // [0,480), [480,960) and then, with 40 left, [960,1000), for three putRecords
                    // calls.
                    List<PutRecordsRequestEntry> chunkPutRecords = totalPutRecords
                        .subList(recordsSent, recordsToBeSent < KINESIS_QUEUE_LIMIT ?
                            totalPutRecords.size() : recordsSent + KINESIS_QUEUE_LIMIT);
                    recordsSent += chunkPutRecords.size();
                    recordsToBeSent -= chunkPutRecords.size();
                    PutRecordsRequest chunkPutRecordsRequest = new PutRecordsRequest();
                    chunkPutRecordsRequest.setStreamName(streamName);
                    chunkPutRecordsRequest.setRecords(chunkPutRecords);
                    kinesisClient.putRecords(chunkPutRecordsRequest);
                    log.info("[KINESIS] sent {} records in chunk", chunkPutRecords.size());
                }
            }
        } catch (AmazonClientException ex) {
            log.error("[KINESIS] Error sending record to Amazon Kinesis.", ex);
        }
    }


    /**
     * Sorts the caller's list in place by getNodeInAt, so each entry needs a non-null nodeInAt. A
     * null list or a sorting error escapes, because nothing here is inside a try block.
     */
    @Override
    public void publish(List<NodeEventDto> nodeEventDtoList) {
        List<NodeEventDto> currentNodeEventDtoList = new ArrayList<>();
        Collections.sort(nodeEventDtoList, new Comparator<NodeEventDto>() {
            @Override
            public int compare(NodeEventDto data1, NodeEventDto data2) {
                return data1.getNodeInAt().compareTo(data2.getNodeInAt());
            }
        });
        int currentBatchSize = 0;
        for (NodeEventDto nodeEventDto : nodeEventDtoList) {
            currentBatchSize++;
            currentNodeEventDtoList.add(nodeEventDto);

            // 1000 events flush at 480 and 960, and the loop leaves 40 for the final send. With
            // exactly 480 events the list is reset to empty, so the tail check sends nothing.
            if (currentBatchSize >= KINESIS_QUEUE_LIMIT) {
                currentBatchSize = 0;
                publishDataToStream(currentNodeEventDtoList);
                currentNodeEventDtoList = new ArrayList<>();

            }
        }

        // Also covers an empty input list, which produces no send at all.
        if (!CollectionUtils.isEmpty(currentNodeEventDtoList)) {
            publishDataToStream(currentNodeEventDtoList);
        }
    }

    private void publishDataToStream(List<NodeEventDto> nodeEventDtoList) {
        try {

            // Batches from publish never exceed the limit, so the size guard only rejects an empty
            // list.
            if (!CollectionUtils.isEmpty(nodeEventDtoList)
                && nodeEventDtoList.size() <= KINESIS_QUEUE_LIMIT) {
                PutRecordsRequest putRecordsRequest = new PutRecordsRequest();
                List<PutRecordsRequestEntry> putRecordsRequestEntryList
                    = new ArrayList<>();
                for (NodeEventDto nodeEventDto : nodeEventDtoList) {
                    // An event that fails to serialize is logged and skipped, so the request can
                    // hold fewer entries than the batch.
                    try {
                        PutRecordsRequestEntry putRecordsRequestEntry = new PutRecordsRequestEntry();
                        putRecordsRequestEntry.setPartitionKey(PARTITION_KEY);

                        putRecordsRequestEntry.setData(ByteBuffer
                            .wrap(SerializationUtil.serialize(nodeEventDto)));

                        putRecordsRequestEntryList.add(putRecordsRequestEntry);

                        log.info("Node event {} ", nodeEventDto.toString());

                    } catch (Exception ex) {
                        log.error("Error while putting request");
                        ex.printStackTrace();
                    }
                }
                putRecordsRequest.setRecords(putRecordsRequestEntryList);
                // The stream is checked once per batch, so a large event list makes one
                // describeStream call per 480 events.
                if (isValidStream(STREAM_NAME)) {
                    putRecordsRequest.setStreamName(STREAM_NAME);
                    kinesisClient.putRecords(putRecordsRequest);
                    log.info("Pust request done");
                } else {
                    log.error("Stream is invalid !!");
                }
            } else {
                log.error("Wrong data size received !!");
            }
        } catch (Exception pex) {
            log.error("Error while creating request !!");
            pex.printStackTrace();
        }
    }

    /**
     * Returns FALSE for a non-ACTIVE status, a missing stream or any other describeStream error,
     * and never returns null, so callers can negate the result.
     */
    private Boolean isValidStream(String streamName) {
        try {
            DescribeStreamResult result = kinesisClient.describeStream(streamName);
            if (!"ACTIVE".equals(result.getStreamDescription().getStreamStatus())) {
                log.error("[KINESIS] Stream " + streamName
                    + " is not active. Please wait a few moments and try again.");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (ResourceNotFoundException e) {
            log.error("[KINESIS] Stream " + streamName
                + " does not exist. Please create it in the console.");
            e.printStackTrace();
            return Boolean.FALSE;
        } catch (Exception e) {
            log.error("Error found while describing the stream " + streamName);
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }


}
