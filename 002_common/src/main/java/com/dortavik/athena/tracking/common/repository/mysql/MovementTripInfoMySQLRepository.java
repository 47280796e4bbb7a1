/*
 * Spring Data repository for trip rows keyed by Long, listing every trip of a source or only the
 * trips whose distance covered is set.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.model.MovementTripInfo;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface MovementTripInfoMySQLRepository extends CrudRepository<MovementTripInfo, Long> {
	List<MovementTripInfo> findBySourceId(String sourceId);

	List<MovementTripInfo> findBySourceIdAndDistanceCoveredNotNull(String sourceId);
}
