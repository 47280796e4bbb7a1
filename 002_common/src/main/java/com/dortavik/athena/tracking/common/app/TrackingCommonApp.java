package com.dortavik.athena.tracking.common.app;

import com.dortavik.athena.tracking.common.config.TrackingConfig;
import com.dortavik.athena.tracking.common.service.NodeInOutInfoService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TrackingCommonApp {

  public static void main(String[] args) {
    // The repositories in repository.mysql, NodeInOutInfoMySQLRepository among them, are beans
    // through GPSAthenaMySQLConfig's @EnableJpaRepositories, which TrackingConfig imports.
    ApplicationContext context = new AnnotationConfigApplicationContext(TrackingConfig.class);

    NodeInOutInfoService gpsPendencyService = context.getBean(NodeInOutInfoService.class);

    List<Long> vehicleIds = new ArrayList<>();

  }
}
