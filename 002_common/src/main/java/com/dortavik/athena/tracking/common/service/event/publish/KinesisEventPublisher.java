/*
 * Contract for sending to Kinesis: raw bytes or a prepared PutRecordsRequest to a named stream, or
 * node events to a configured stream.
 */
package com.dortavik.athena.tracking.common.service.event.publish;

import com.amazonaws.services.kinesis.model.PutRecordsRequest;
import com.dortavik.athena.utility.dto.NodeEventDto;

import java.util.List;

public interface KinesisEventPublisher {

    void publish(byte[] jsonbytes, String stream);

    void publish(PutRecordsRequest putRecordsRequest, String stream);

    void publish(List<NodeEventDto> nodeEventDtoList);
}
