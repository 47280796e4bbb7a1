-- MariaDB/MySQL tables of the tracking program. Every DateTime column holds epoch milliseconds
-- (JodaDateTimeAsMillis); locations are POINT with x = longitude, y = latitude.
CREATE TABLE IF NOT EXISTS node (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(128),
  client_id BIGINT,
  reference_id BIGINT,
  parent_reference_id BIGINT,
  node_type VARCHAR(32),
  radius_in_meters DOUBLE,
  city VARCHAR(128),
  latitude DOUBLE,
  longitude DOUBLE,
  location POINT,
  created_date BIGINT NOT NULL,
  last_updated_date BIGINT NOT NULL,
  is_active BOOLEAN NOT NULL,
  INDEX idx_node_client (client_id, is_active)
);

CREATE TABLE IF NOT EXISTS hub_cwh (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(128),
  client_id BIGINT,
  reference_id BIGINT,
  node_type VARCHAR(32),
  city VARCHAR(128),
  latitude DOUBLE,
  longitude DOUBLE
);

CREATE TABLE IF NOT EXISTS node_in_out_info (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  client_id BIGINT,
  source_id VARCHAR(64),
  node_id BIGINT,
  location POINT,
  time_in_min INT,
  running_speed_distance DOUBLE,
  version INT,
  node_in_at BIGINT,
  zero_speed_at BIGINT,
  running_speed_at BIGINT,
  node_out_at BIGINT,
  node_last_in_at BIGINT,
  created_date BIGINT NOT NULL,
  last_updated_date BIGINT NOT NULL,
  is_active BOOLEAN NOT NULL,
  INDEX idx_nioi_source (source_id, node_out_at),
  INDEX idx_nioi_client (client_id, last_updated_date)
);

CREATE TABLE IF NOT EXISTS movement_info (
  source_id VARCHAR(64) PRIMARY KEY,
  client_id BIGINT,
  movement_status VARCHAR(16),
  location_description VARCHAR(255),
  node_id BIGINT,
  start_latitude DOUBLE,
  start_longitude DOUBLE,
  event_start_at BIGINT,
  last_processed_at BIGINT,
  created_date BIGINT NOT NULL,
  last_updated_date BIGINT NOT NULL,
  is_active BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS movement_info_history (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  client_id BIGINT,
  source_id VARCHAR(64),
  movement_status VARCHAR(16),
  location_description VARCHAR(255),
  node_id BIGINT,
  start_latitude DOUBLE,
  start_longitude DOUBLE,
  end_latitude DOUBLE,
  end_longitude DOUBLE,
  time_in_min INT,
  distance_covered DOUBLE,
  fuel_consumed DOUBLE,
  event_start_at BIGINT,
  event_end_at BIGINT,
  expected_distance DOUBLE,
  created_date BIGINT NOT NULL,
  last_updated_date BIGINT NOT NULL,
  is_active BOOLEAN NOT NULL,
  INDEX idx_mih_source (source_id, event_start_at)
);

CREATE TABLE IF NOT EXISTS movement_trip_info (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  clientId BIGINT,
  sourceId VARCHAR(64),
  nodeId BIGINT,
  movementStatus VARCHAR(16),
  eventStartAt BIGINT,
  eventEndAt BIGINT,
  distanceCovered DOUBLE
);

CREATE TABLE IF NOT EXISTS vehicle_planning_data (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  client_code VARCHAR(64),
  vehicle_number VARCHAR(64),
  trip_code VARCHAR(64),
  act_start_time DATETIME,
  act_end_time DATETIME,
  is_active BOOLEAN
);
