/*
 * Spring Data repository for HubCWH rows keyed by BigInteger, with a derived lookup of every row
 * that has a given node type.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.model.HubCWH;
import com.dortavik.athena.utility.enums.NodeType;

import java.math.BigInteger;
import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface HubCWHMySQLRepository extends CrudRepository<HubCWH, BigInteger> {
  List<HubCWH> findByNodeType(NodeType nodeType);
}
