/*
 * Sets up a pooled MySQL connection, a Hibernate JPA entity manager factory over it, and a JPA
 * transaction manager, and binds the repositories in the named repository package to the last two.
 * Connection details come from three injected properties. The data source feeds the factory, which
 * feeds the transaction manager. Because the class is a @Configuration, the bean methods calling
 * one another get the container's single instances rather than new pools or factories.
 */
package com.dortavik.athena.common.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mysql.jdbc.Driver;

import java.beans.PropertyVetoException;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.hibernate.spatial.dialect.mysql.MySQLSpatialDialect;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = "com.dortavik.athena.tracking.common.repository.mysql", entityManagerFactoryRef = "gpsAthenaEntityManagerFactory", transactionManagerRef = "gpsAthenaTransactionManager")
public class GPSAthenaMySQLConfig {
    @Value("${athena.mysql.jdbc.url}")
    public String jdbcUrl;

    @Value("${athena.mysql.user}")
    public String mysqlUsername;

    @Value("${athena.mysql.password}")
    public String mySqlPassword;

    @Bean
    @Qualifier("gpsAthenaDataSource")
    DataSource gpsAthenaDataSource() throws PropertyVetoException {

        // c3p0 pool holding between 10 and 50 connections and caching up to 20 prepared statements
        // in total; testing each connection on checkout costs a round trip per borrow but keeps
        // dead connections from reaching callers.
        ComboPooledDataSource dataSource = new ComboPooledDataSource();

        dataSource.setDriverClass(Driver.class.getName());
        dataSource.setJdbcUrl(jdbcUrl);
        dataSource.setUser(mysqlUsername);
        dataSource.setPassword(mySqlPassword);
        dataSource.setMaxPoolSize(50);
        dataSource.setMinPoolSize(10);
        dataSource.setMaxStatements(20);
        dataSource.setTestConnectionOnCheckout(true);
        return dataSource;
    }

    @Bean
    @Qualifier("gpsAthenaEntityManagerFactory")
    EntityManagerFactory gpsAthenaEntityManagerFactory() throws PropertyVetoException {

        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        // The schema is neither generated nor altered at startup, so the tables must already match
        // the scanned entities; the spatial dialect lets Hibernate map MySQL geometry types.
        vendorAdapter.setGenerateDdl(false);
        vendorAdapter.setShowSql(false);
        vendorAdapter.setDatabasePlatform(MySQLSpatialDialect.class.getName());
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setJpaVendorAdapter(vendorAdapter);
        factory.setPackagesToScan("com.dortavik.athena.tracking.common.model");
        factory.setDataSource(gpsAthenaDataSource());
        // The factory bean is built by hand rather than registered with the container, so its
        // initialisation is triggered here; without it getObject would have no factory to return.
        factory.afterPropertiesSet();

        return factory.getObject();
    }

    @Bean
    @Qualifier("gpsAthenaTransactionManager")
    PlatformTransactionManager gpsAthenaTransactionManager() throws PropertyVetoException {

        JpaTransactionManager txManager = new JpaTransactionManager();
        // Bound to the same factory the repositories use, so repository calls take part in
        // transactions managed here.
        txManager.setEntityManagerFactory(gpsAthenaEntityManagerFactory());
        return txManager;
    }
}
