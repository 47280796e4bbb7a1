/*
 * Reads node entry and exit events joined with their node details through native SQL, and maps
 * each row straight into NodeDetectionEventDto. Every public method starts from the same SELECT
 * and join, adds its own WHERE clause, binds named parameters and runs the query through the
 * Hibernate session behind the JPA entity manager. Each method runs inside a transaction of the
 * named gpsAthena manager.
 */
package com.dortavik.athena.tracking.common.repository.mysql.custom;

import com.dortavik.athena.tracking.common.dto.NodeDetectionEventDto;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class NodeDetectionCustomMySQLRepository {

  private static final Logger log =
      LoggerFactory.getLogger(NodeDetectionCustomMySQLRepository.class);

  @PersistenceContext(unitName = "gpsAthenaEntityManagerFactory")
  private EntityManager entityManager;

  @Transactional(value = "gpsAthenaTransactionManager")
  public List<NodeDetectionEventDto> getNodeEvents(String sourceId, Long startDate, Long endDate) {
    StringBuilder sql = new StringBuilder();

    sql.append(getBaseQuery());
    sql.append("WHERE nioi.source_id = (:sourceId) AND nioi.node_in_at >= (:startDate) AND nioi.node_in_at <= (:endDate)");
    // Unwraps the Hibernate Session so the query can use Hibernate's native SQLQuery and its
    // alias-to-bean transformer.
    final SQLQuery query =
        ((org.hibernate.Session) entityManager.getDelegate()).createSQLQuery(sql.toString());
    query.setParameter("sourceId",sourceId);
    query.setParameter("startDate", startDate);
    query.setParameter("endDate",endDate);
    // Each column alias in the base query is set on the DTO property of the same name, so renaming
    // either side breaks the mapping.
    query.setResultTransformer(Transformers.aliasToBean(NodeDetectionEventDto.class));
    return query.list();
  }

  @Transactional(value = "gpsAthenaTransactionManager")
  public List<NodeDetectionEventDto> getNodeEventsForClient(Long clientId, Long startDate, Long endDate) {
    StringBuilder sql = new StringBuilder();

    sql.append(getBaseQuery());
    sql.append("WHERE nioi.client_id = (:clientId) AND nioi.last_updated_date >= (:startDate) AND nioi.last_updated_date <= (:endDate)");
    final SQLQuery query =
        ((org.hibernate.Session) entityManager.getDelegate()).createSQLQuery(sql.toString());
    query.setParameter("clientId",clientId);
    query.setParameter("startDate", startDate);
    query.setParameter("endDate",endDate);
    query.setResultTransformer(Transformers.aliasToBean(NodeDetectionEventDto.class));
    return query.list();
  }

  @Transactional(value = "gpsAthenaTransactionManager")
  public List<NodeDetectionEventDto> getDetectedHubAfterTrip(String sourceId, Long startDate) {
    StringBuilder sql = new StringBuilder();

    sql.append(getBaseQuery());
    // Filtering on nd.node_type drops rows that have no joined node, even though the join is a
    // LEFT JOIN. Sorting ascending and then taking LIMIT 1 gives at most the earliest PITSTOP stop
    // at or after startDate, so the list holds zero or one element.
    sql.append("WHERE nioi.source_id = (:sourceId) AND nd.node_type = 'PITSTOP' AND nioi.zero_speed_at >= (:startDate) ORDER BY nioi.zero_speed_at LIMIT 1");
    final SQLQuery query =
        ((org.hibernate.Session) entityManager.getDelegate()).createSQLQuery(sql.toString());
    query.setParameter("sourceId",sourceId);
    query.setParameter("startDate", startDate);
    query.setResultTransformer(Transformers.aliasToBean(NodeDetectionEventDto.class));
    return query.list();
  }

  @Transactional(value = "gpsAthenaTransactionManager")
  public List<NodeDetectionEventDto> getDetectedCWHBeforeTrip(String sourceId, Long startDate) {
    StringBuilder sql = new StringBuilder();

    sql.append(getBaseQuery());
    // Mirrors the hub query in the other direction: it returns the CLIENT_WAREHOUSE row whose
    // running speed time is the latest at or before startDate, again in a list of at most one.
    sql.append("WHERE nioi.source_id = (:sourceId) AND nd.node_type = 'CLIENT_WAREHOUSE' AND nioi.running_speed_at <= (:startDate) ORDER BY nioi.running_speed_at DESC LIMIT 1");
    final SQLQuery query =
        ((org.hibernate.Session) entityManager.getDelegate()).createSQLQuery(sql.toString());
    query.setParameter("sourceId",sourceId);
    query.setParameter("startDate", startDate);
    query.setResultTransformer(Transformers.aliasToBean(NodeDetectionEventDto.class));
    return query.list();
  }

  private String getBaseQuery() {
    // The trailing space after the join lets callers append WHERE directly. The LEFT JOIN keeps
    // event rows whose node is missing and leaves their node columns null.
    String sql = "SELECT nioi.id AS id, " +
        "nd.id AS nodeId, " +
        "nd.reference_id AS referenceId, " +
        "nd.code AS nodeCode, " +
        "nioi.source_id AS sourceId, " +
        "nioi.node_in_at AS nodeInAt, " +
        "nioi.node_out_at AS nodeOutAt, " +
        "nioi.zero_speed_at AS stoppedAt, " +
        "nioi.running_speed_at AS startedAt, " +
        "nioi.node_last_in_at AS nodeLastInAt, " +
        "nd.node_type  AS nodeType FROM node_in_out_info nioi LEFT JOIN node nd ON nioi.node_id = nd.id ";
    return sql;
  }
}
