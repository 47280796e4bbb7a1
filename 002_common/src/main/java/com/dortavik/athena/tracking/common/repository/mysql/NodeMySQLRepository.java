/*
 * Spring Data lookups of nodes by type, of a client's active nodes, and of one active node by code
 * within a client.
 */
package com.dortavik.athena.tracking.common.repository.mysql;

import com.dortavik.athena.tracking.common.model.Node;
import com.dortavik.athena.utility.enums.NodeType;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface NodeMySQLRepository extends CrudRepository<Node, Long> {
  List<Node> findByNodeType(NodeType nodeType);

  List<Node> findByClientIdAndIsActiveTrue(Long clientId);

  Node findByCodeAndClientIdAndIsActiveTrue(String code, Long clientId);
}
