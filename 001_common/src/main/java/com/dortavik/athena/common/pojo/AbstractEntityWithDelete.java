/*
 * Extends the base entity with a nullable delete timestamp, adding getters and setters for every
 * field declared here and a no-argument constructor.
 */
package com.dortavik.athena.common.pojo;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@MappedSuperclass
@Getter
@Setter
@NoArgsConstructor
public abstract class AbstractEntityWithDelete extends AbstractEntity {

    /**
     * Stored in milliseconds like the inherited timestamps, but unlike them nullable and not
     * filled by any lifecycle callback.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(nullable = true, name = "delete_date")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    protected DateTime deleteDate;
}
