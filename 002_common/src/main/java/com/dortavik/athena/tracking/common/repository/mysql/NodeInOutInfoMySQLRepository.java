/*
 * Spring Data repository for node entry and exit records; a null node out time marks a record
 * whose exit is not yet set, and the between lookup includes both ends.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.model.NodeInOutInfo;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.repository.CrudRepository;

public interface NodeInOutInfoMySQLRepository extends CrudRepository<NodeInOutInfo, Long> {
  List<NodeInOutInfo> findByNodeOutAtIsNull();

  List<NodeInOutInfo> findBySourceIdAndNodeOutAtIsNullAndIsActiveTrue(String sourceId);

  List<NodeInOutInfo> findBySourceIdAndNodeInAtBetween(String sourceId, DateTime startDate, DateTime endDate);

}
