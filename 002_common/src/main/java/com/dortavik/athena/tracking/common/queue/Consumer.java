/*
 * Starts a Kinesis Client Library worker when the Spring context builds this bean, and stops it
 * when the context closes. The worker reads the configured stream and passes records to the
 * processors from the injected factory. All connection settings come from athena.kinesis and
 * athena.dynamodb properties, and the enable flag decides whether a worker is made at all. The
 * worker runs on its own thread because its run method blocks until shutdown; destroy reaches it
 * through the shared worker field.
 */
package com.dortavik.athena.tracking.common.queue;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.KinesisClientLibConfiguration;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.Worker;

import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class Consumer {

  private static final Logger log =
      LoggerFactory.getLogger(Consumer.class);
  @Autowired
  RecordProcessorFactory recordProcessorFactory;

  @Value("${athena.kinesis.accesskey}")
  private String ACCESS_KEY;

  @Value("${athena.kinesis.secretkey}")
  private String SECRET_KEY;

  @Value("${athena.kinesis.region}")
  private String KINESIS_REGION;

  @Value("${athena.kinesis.stream}")
  private String STREAM_NAME;

  @Value("${athena.kinesis.partition.key}")
  private String PARTITION_KEY;

  @Value("${athena.kinesis.application}")
  private String APPLICATION_NAME;

  @Value("${athena.kinesis.enable}")
  private Boolean KINESIS_ENABLE;

  @Value("${athena.kinesis.endpoint}")
  private String KINESIS_ENDPOINT;

  @Value("${athena.dynamodb.endpoint}")
  private String DYNAMODB_ENDPOINT;

  @Value("${athena.kinesis.metrics.level}")
  private String METRICS_LEVEL;

  /**
   * Set only by init when the enable flag is true, and stays null otherwise.
   */
  private Worker worker;

  @PostConstruct
  public void init() {
    System.out.println("Inside consumer post construct");
    // When false, no worker or thread is created, so destroy finds nothing to shut down.
    if(KINESIS_ENABLE) {
      Region region = RegionUtils.getRegion(KINESIS_REGION);
      final ClientConfiguration config =
          new ClientConfiguration();
      // Adds the application name and a fixed version to the SDK default; with an application
      // named tracker, the default agent is followed by " tracker/1.0.0".
      final StringBuilder userAgent = new StringBuilder(ClientConfiguration.DEFAULT_USER_AGENT);
      userAgent.append(" ");
      userAgent.append(APPLICATION_NAME);
      userAgent.append("/");
      userAgent.append("1.0.0");
      config.setUserAgent(userAgent.toString());

      // Returns the configured key pair on every call; refresh has nothing to reload because the
      // values are fixed properties.
      final AWSCredentialsProvider credentialsProvider = new AWSCredentialsProvider() {
        @Override public AWSCredentials getCredentials() {
          AWSCredentials awsCredentials = new AWSCredentials() {
            @Override public String getAWSAccessKeyId() {
              return ACCESS_KEY;
            }

            @Override public String getAWSSecretKey() {
              return SECRET_KEY;
            }
          };
          return awsCredentials;
        }

        @Override public void refresh() {

        }
      };
      // A new random id at each start, so each process instance is a separate worker when several
      // share the same application name.
      String workerId = String.valueOf(UUID.randomUUID());
      final KinesisClientLibConfiguration kclConfig =
          new KinesisClientLibConfiguration(APPLICATION_NAME, STREAM_NAME, credentialsProvider, workerId)
              .withRegionName(region.getName()).withCommonClientConfig(config)
              .withKinesisEndpoint(KINESIS_ENDPOINT).withDynamoDBEndpoint(DYNAMODB_ENDPOINT)
              .withMetricsLevel(METRICS_LEVEL);

      worker =
          new Worker.Builder().recordProcessorFactory(recordProcessorFactory)
              .config(kclConfig).build();

      // Catches any Throwable, so a failure ends only this thread and is logged rather than lost.
      new Thread() {
        @Override
        public void run() {
          try {
            worker.run();
          } catch (Throwable t) {
            log.error("Caught throwable while processing data.", t);
          }
        }
      }.start();
    }
  }

  @PreDestroy
  public void destroy() {
    // Ends the worker that init started, and with it its thread, when the context closes.
    if (null != worker) {
      worker.shutdown();
    }
  }
}
