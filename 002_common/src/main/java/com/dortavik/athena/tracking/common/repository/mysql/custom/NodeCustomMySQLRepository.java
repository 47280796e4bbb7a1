/*
 * Finds nodes near a point with a JPA criteria query that calls MySQL's st_distance_sphere on each
 * node's stored location. The point and the distance are bound as parameters after the query is
 * built, so the same query shape serves any input.
 */
package com.dortavik.athena.tracking.common.repository.mysql.custom;

import com.dortavik.athena.tracking.common.model.Node;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class NodeCustomMySQLRepository {

  private static final Logger log =
      LoggerFactory.getLogger(NodeCustomMySQLRepository.class);

  @PersistenceContext(unitName = "gpsAthenaEntityManagerFactory")
  private EntityManager entityManager;

  public List<Node> getNearByNodes(Point nodeLocation, Double distance,  Long clientId) {
    CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
    CriteriaQuery<Node> criteriaQuery = criteriaBuilder.createQuery(Node.class);
    Root<Node> nodeRoot = criteriaQuery.from(Node.class);

    ParameterExpression<Point> pointParameterExpression = criteriaBuilder.parameter(Point.class);
    ParameterExpression<Double> distanceParam = criteriaBuilder.parameter(Double.class);

    // MySQL's st_distance_sphere returns metres, so the distance argument must also be in metres.
    Expression<Double> distanceFunction = criteriaBuilder.function("st_distance_sphere", Double.class, nodeRoot.get("location")
        , pointParameterExpression);
    List<Predicate> predicates = new ArrayList<>();

    predicates.add(criteriaBuilder.equal(nodeRoot.get("isActive"), Boolean.TRUE));
    // A null clientId drops the client filter, so active nodes of every client are searched.
    if(null != clientId) {
      predicates.add(criteriaBuilder.equal(nodeRoot.get("clientId"), clientId));
    }
    // The comparison is strictly less than: with a distance of 500.0, a node exactly 500 m away is
    // left out.
    predicates.add(criteriaBuilder.lessThan(distanceFunction, distanceParam));
    predicates.add(criteriaBuilder.isNotNull(nodeRoot.get("location")));

    criteriaQuery.select(nodeRoot)
        .where(predicates.toArray(new Predicate[0]));

    TypedQuery<Node> typedQuery = entityManager.createQuery(criteriaQuery);
    // Both parameters must be bound before getResultList runs, or the query cannot execute.
    typedQuery.setParameter(pointParameterExpression, nodeLocation);
    typedQuery.setParameter(distanceParam, distance);

    return typedQuery.getResultList();
  }
}
