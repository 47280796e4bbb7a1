-- Tables of the chronos library stand-in: which clients and sources are registered.
CREATE TABLE IF NOT EXISTS registered_client (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL UNIQUE,
  queue_event BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS registered_source (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  source_id VARCHAR(64) NOT NULL UNIQUE,
  client_id BIGINT NOT NULL
);
