/*
 * Base for integration tests that run the tracking application context against local MariaDB,
 * Redis and Kinesis, plus an in-memory Mongo, and wipe the stores before every test. Subclasses
 * seed data with record, register and node, call the service under test, and then read results
 * back through the JDBC, Mongo and Redis templates or from a Kinesis stream with readStream and
 * readObjects. Work that finishes on another thread is waited for with await, which polls a
 * condition. Streams are never cleared, so anything read from them has to be filtered down to the
 * calling test's own data.
 */
package com.dortavik.athena.tracking.common;

import com.amazonaws.services.kinesis.AmazonKinesis;
import com.amazonaws.services.kinesis.model.GetRecordsRequest;
import com.amazonaws.services.kinesis.model.GetRecordsResult;
import com.amazonaws.services.kinesis.model.Record;
import com.dortavik.athena.tracking.common.config.TrackingConfig;
import com.dortavik.athena.tracking.common.service.nodedetection.NodeDetectionService;
import com.dortavik.athena.utility.util.SerializationUtil;
import com.dortavik.chronos.common.model.ProcessedSensorData;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.geo.GeoJsonPoint;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The program's own context (TrackingConfig) on this machine's services: MariaDB database
 * athena_test, Redis database 1, an in-process Mongo, and kinesalite's streams (stubs/start.sh).
 * Every test starts on empty tables, Redis, Mongo and caches.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = TrackingConfig.class)
@TestPropertySource(properties = {
    "athena.mysql.jdbc.url=jdbc:mysql://127.0.0.1:3306/athena_test?useSSL=false&createDatabaseIfNotExist=true",
    "athena.kinesis.enable=false",
    "chronos.redis.database=1"})
public abstract class TrackingTestSupport {

  static {
    // The server is started in a static block so its port is known before Spring builds the
    // context. bind() with no address picks a free local port, and the mongo port property passes
    // that port to the configuration.
    MongoServer mongoServer = new MongoServer(new MemoryBackend());
    System.setProperty("chronos.mongo.port", String.valueOf(mongoServer.bind().getPort()));
  }

  @Autowired
  protected JdbcTemplate jdbc;

  @Autowired
  protected MongoTemplate mongoTemplate;

  @Autowired
  protected RedisTemplate<Object, Object> redisTemplate;

  @Autowired
  protected AmazonKinesis kinesis;

  @Autowired
  private NodeDetectionService nodeDetectionService;

  @Autowired
  private CacheManager cacheManager;

  @Before
  public void emptyStores() throws Exception {
    // The schema scripts run first so the tables exist on a fresh database before they are
    // truncated.
    try (Connection connection = jdbc.getDataSource().getConnection()) {
      ScriptUtils.executeSqlScript(connection, new ClassPathResource("athena-schema.sql"));
      ScriptUtils.executeSqlScript(connection, new ClassPathResource("chronos-schema.sql"));
    }
    // Truncating also restarts the auto-increment ids, so the first client registered in a test
    // gets id 1, which tests pass as a literal clientId.
    for (String table : new String[] {"node", "hub_cwh", "node_in_out_info", "movement_info",
        "movement_info_history", "movement_trip_info", "vehicle_planning_data",
        "registered_client", "registered_source"}) {
      jdbc.execute("TRUNCATE TABLE " + table);
    }
    // flushDb clears only the selected Redis database, number 1 per the test properties, which
    // removes progress left by earlier tests.
    redisTemplate.execute((RedisCallback<Object>) connection -> {
      connection.flushDb();
      return null;
    });
    mongoTemplate.getDb().dropDatabase();
    // Both caches are reset after the tables are emptied, so no node or lookup from an earlier
    // test survives into this one.
    nodeDetectionService.refreshNodeCache(null);
    cacheManager.getCache("chronosCache").clear();
  }

  // The id joins the source and the GPS millis, so two records of one source at the same time
  // share an id. GeoJsonPoint takes longitude first, and the receive timestamp is set equal to the
  // GPS time.
  protected static ProcessedSensorData record(String sourceId, double latitude, double longitude,
      Float speed, DateTime gpsTime, String dataClient) {
    ProcessedSensorData data = new ProcessedSensorData();
    data.setId(sourceId + ":" + gpsTime.getMillis());
    data.setSourceId(sourceId);
    data.setLocation(new GeoJsonPoint(longitude, latitude));
    data.setSpeed(speed);
    data.setGpsTimestamp(gpsTime);
    data.setTimestamp(gpsTime);
    data.setDataClient(dataClient);
    return data;
  }

  // The new client's id is looked up by name and then linked to each source. queueEvent is stored
  // per client, not per source.
  protected void register(String client, boolean queueEvent, String... sourceIds) {
    jdbc.update("INSERT INTO registered_client (name, queue_event) VALUES (?, ?)", client, queueEvent);
    Long clientId = jdbc.queryForObject("SELECT id FROM registered_client WHERE name = ?", Long.class, client);
    for (String sourceId : sourceIds) {
      jdbc.update("INSERT INTO registered_source (source_id, client_id) VALUES (?, ?)", sourceId, clientId);
    }
  }

  /**
   * Node of a client with a location, 500 m radius; returns its id.
   */
  protected Long node(String code, Long clientId, String nodeType, double latitude, double longitude) {
    // reference_id is the code's hash masked to 0..65535. The location is written as WKT with
    // longitude before latitude.
    jdbc.update("INSERT INTO node (code, client_id, reference_id, node_type, radius_in_meters,"
        + " latitude, longitude, location, created_date, last_updated_date, is_active)"
        + " VALUES (?, ?, ?, ?, 500, ?, ?, ST_PointFromText(?), 0, 0, 1)", code, clientId,
        code.hashCode() & 0xffff, nodeType, latitude, longitude,
        "POINT(" + longitude + " " + latitude + ")");
    return jdbc.queryForObject("SELECT MAX(id) FROM node", Long.class);
  }

  /**
   * Every record on the stream from its start.
   */
  protected List<byte[]> readStream(String stream) {
    List<byte[]> data = new ArrayList<>();
    // Only the first shard is read, so records on any other shard are not returned.
    String shardId = kinesis.describeStream(stream).getStreamDescription().getShards().get(0).getShardId();
    // TRIM_HORIZON starts at the oldest record still kept, so records from earlier runs are
    // included.
    String iterator = kinesis.getShardIterator(stream, shardId, "TRIM_HORIZON").getShardIterator();
    GetRecordsResult result;
    // Pages of up to 10000 records are read until a call returns none, which means everything
    // written so far has been read.
    do {
      result = kinesis.getRecords(new GetRecordsRequest().withShardIterator(iterator).withLimit(10000));
      for (Record record : result.getRecords()) {
        ByteBuffer buffer = record.getData();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        data.add(bytes);
      }
      iterator = result.getNextShardIterator();
    } while (!result.getRecords().isEmpty());
    return data;
  }

  protected <T> List<T> readObjects(String stream, Class<T> type) throws Exception {
    List<T> objects = new ArrayList<>();
    for (byte[] bytes : readStream(stream)) {
      try {
        // Records that fail to deserialize or are of another type are skipped.
        objects.add(type.cast(SerializationUtil.deserialize(bytes)));
      } catch (Exception notOfThatType) {
        // raw bytes of another test
      }
    }
    return objects;
  }

  // Polls every 200 ms and throws an AssertionError once 60 s pass without the condition holding.
  // A condition that throws ends the wait at once.
  protected static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met within 60 s");
      }
      Thread.sleep(200);
    }
  }
}
