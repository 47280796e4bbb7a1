/*
 * Round-trips JodaDateTimeAsMillis through a temporary BIGINT column. One row is written with a
 * DateTime and one with null via nullSafeSet, and both are read back in insertion order via
 * nullSafeGet. The temporary table lives only as long as the connection, so nothing is left
 * behind.
 */
package com.dortavik.athena.common.hibernate.usertype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * Through a real BIGINT column of MariaDB (database athena_test on this machine).
 */
public class JodaDateTimeAsMillisTest {

  private final JodaDateTimeAsMillis type = new JodaDateTimeAsMillis();

  @Test
  public void dateTimeIsStoredAsEpochMillisAndReadBack() throws Exception {
    DateTime time = new DateTime(2026, 1, 1, 10, 0, 0, 123);
    try (Connection connection = DriverManager.getConnection(
        "jdbc:mysql://127.0.0.1:3306/athena_test?useSSL=false&createDatabaseIfNotExist=true", "root", "");
        Statement statement = connection.createStatement()) {
      statement.execute("CREATE TEMPORARY TABLE times (n INT, at BIGINT)");
      try (PreparedStatement insert = connection.prepareStatement("INSERT INTO times VALUES (?, ?)")) {
        insert.setInt(1, 1);
        // Parameter 2 is the BIGINT column. nullSafeSet reads only the statement, value and index,
        // so the session can be null.
        type.nullSafeSet(insert, time, 2, null);
        insert.executeUpdate();
        insert.setInt(1, 2);
        type.nullSafeSet(insert, null, 2, null);
        insert.executeUpdate();
      }
      try (ResultSet rows = statement.executeQuery("SELECT at FROM times ORDER BY n")) {
        rows.next();
        // Checks the raw column before the converted value, so a failure shows whether the stored
        // number or the conversion back is wrong.
        assertEquals(time.getMillis(), rows.getLong("at"));
        assertEquals(time, type.nullSafeGet(rows, new String[] {"at"}, null, null));
        rows.next();
        // Row 2 exercises the wasNull branch: the column holds SQL NULL, not 0.
        assertNull(type.nullSafeGet(rows, new String[] {"at"}, null, null));
      }
    }
  }
}
