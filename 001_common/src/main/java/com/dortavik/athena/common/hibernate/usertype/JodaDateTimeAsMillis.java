/*
 * Maps a Joda DateTime property to one BIGINT column of epoch milliseconds through Hibernate's
 * custom-type hook. Hibernate calls nullSafeSet when writing and nullSafeGet when reading. Because
 * the value is immutable, the copy, cache and merge methods hand back the same instance.
 */
package com.dortavik.athena.common.hibernate.usertype;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;
import org.joda.time.DateTime;

/**
 * Stores a Joda DateTime as epoch milliseconds in a BIGINT column. A null value is a SQL NULL.
 */
public class JodaDateTimeAsMillis implements UserType {

  @Override
  public int[] sqlTypes() {
    return new int[] {Types.BIGINT};
  }

  @Override
  public Class returnedClass() {
    return DateTime.class;
  }

  @Override
  public boolean equals(Object x, Object y) {
    return Objects.equals(x, y);
  }

  @Override
  public int hashCode(Object x) {
    return Objects.hashCode(x);
  }

  @Override
  public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session,
      Object owner) throws SQLException {
    // getLong returns 0 for a SQL NULL, so wasNull is what tells a NULL apart from a stored 0,
    // which would otherwise read back as the epoch instant. Only the instant is kept: the DateTime
    // read back is in the JVM's default zone, so one written in another zone comes back with equal
    // millis but is not equals() to it.
    long millis = rs.getLong(names[0]);
    return rs.wasNull() ? null : new DateTime(millis);
  }

  @Override
  public void nullSafeSet(PreparedStatement st, Object value, int index,
      SharedSessionContractImplementor session) throws SQLException {
    if (null == value) {
      st.setNull(index, Types.BIGINT);
    } else {
      st.setLong(index, ((DateTime) value).getMillis());
    }
  }

  /**
   * DateTime is immutable, so the value itself serves as its copy.
   */
  @Override
  public Object deepCopy(Object value) {
    return value;
  }

  @Override
  public boolean isMutable() {
    return false;
  }

  @Override
  public Serializable disassemble(Object value) {
    return (Serializable) value;
  }

  @Override
  public Object assemble(Serializable cached, Object owner) {
    return cached;
  }

  @Override
  public Object replace(Object original, Object target, Object owner) {
    return original;
  }
}
