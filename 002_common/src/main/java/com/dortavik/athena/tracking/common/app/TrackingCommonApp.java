/*
 * Boots the tracking common module as a standalone program. It builds an annotation-driven Spring
 * context from the tracking configuration plus the MySQL node in/out repository, then looks up the
 * node in/out service bean from that context.
 */
package com.dortavik.athena.tracking.common.app;

import com.dortavik.athena.tracking.common.config.TrackingConfig;
import com.dortavik.athena.tracking.common.repository.mysql.NodeInOutInfoMySQLRepository;
import com.dortavik.athena.tracking.common.service.NodeInOutInfoService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TrackingCommonApp {

  public static void main(String[] args) {
    // Constructing the context loads athena.properties, applies the imported configurations and
    // component scans, and eagerly creates singleton beans. A property it cannot resolve makes
    // this constructor throw.
    ApplicationContext context = new AnnotationConfigApplicationContext(TrackingConfig.class,
        NodeInOutInfoMySQLRepository.class);

    NodeInOutInfoService nodeInOutInfoService = context.getBean(NodeInOutInfoService.class);

    List<Long> vehicleIds = new ArrayList<>();

  }
}
