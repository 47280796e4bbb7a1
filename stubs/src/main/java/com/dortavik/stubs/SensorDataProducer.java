package com.dortavik.stubs;

import com.amazonaws.SDKGlobalConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.kinesis.AmazonKinesis;
import com.amazonaws.services.kinesis.AmazonKinesisClientBuilder;
import com.dortavik.athena.utility.util.SerializationUtil;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.core.geo.GeoJsonPoint;

/**
 * Stand-in for the upstream producer of the input stream: puts one Java-serialized
 * ProcessedSensorData per CSV line (source id, latitude, longitude, speed, GPS epoch millis, data
 * client) on the stream. The stream and the Kinesis endpoint come from the system properties
 * athena.kinesis.stream and athena.kinesis.endpoint.
 */
public class SensorDataProducer {

  public static void main(String[] args) throws Exception {
    // kinesalite keeps CBOR-put data in a form that its JSON and CBOR answers cannot give back
    System.setProperty(SDKGlobalConfiguration.AWS_CBOR_DISABLE_SYSTEM_PROPERTY, "true");
    String stream = System.getProperty("athena.kinesis.stream", "athena-sensor-data");
    AmazonKinesis kinesis = AmazonKinesisClientBuilder.standard()
        .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("local", "local")))
        .withEndpointConfiguration(new EndpointConfiguration(
            System.getProperty("athena.kinesis.endpoint", "http://127.0.0.1:4567"), "us-east-1"))
        .build();
    int count = 0;
    for (String line : Files.readAllLines(Paths.get(args[0]))) {
      String[] fields = line.split(",");
      if (fields.length < 6 || !fields[4].trim().matches("\\d+")) {
        continue;
      }
      ProcessedSensorData data = new ProcessedSensorData();
      data.setSourceId(fields[0].trim());
      data.setLocation(new GeoJsonPoint(Double.parseDouble(fields[2]), Double.parseDouble(fields[1])));
      data.setSpeed(Float.parseFloat(fields[3]));
      data.setGpsTimestamp(new DateTime(Long.parseLong(fields[4].trim())));
      data.setTimestamp(data.getGpsTimestamp());
      data.setDataClient(fields[5].trim());
      data.setId(data.getSourceId() + ":" + fields[4].trim());
      kinesis.putRecord(stream, ByteBuffer.wrap(SerializationUtil.serialize(data)), data.getSourceId());
      count++;
    }
    System.out.println("Put " + count + " records on " + stream);
  }
}
