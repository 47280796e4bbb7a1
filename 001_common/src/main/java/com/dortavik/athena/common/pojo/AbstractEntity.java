/*
 * Base mapped superclass that gives entities a creation timestamp, a last-update timestamp and an
 * active flag, with JPA lifecycle callbacks filling them in before insert and update.
 */
package com.dortavik.athena.common.pojo;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@MappedSuperclass
@Getter
/**
 * Abstract entity contains:: - created date, isActive and updatedDate fields.
 */
public abstract class AbstractEntity {
    @Temporal(TemporalType.TIMESTAMP)
    @Column(nullable = false, name = "created_date", updatable = false)
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    @Setter
    protected DateTime createdDate;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(nullable = false, name = "last_updated_date")
    @Type(type = "com.dortavik.athena.common.hibernate.usertype.JodaDateTimeAsMillis")
    protected DateTime lastUpdatedDate;

    @Column(nullable = false, name = "is_active")
    @Setter
    protected Boolean isActive;

    @PrePersist
    protected void onCreate() {
        // Both timestamps take one instant on insert, so a new row starts with created equal to
        // last updated; createdDate is never changed afterwards because its column is not
        // updatable.
        lastUpdatedDate = createdDate = DateTime.now();
        // A flag the caller set, including false, is kept; only null becomes true, which the
        // non-null column needs.
        isActive = null == isActive ? true : isActive;
    }

    @PreUpdate
    protected void onUpdate() {
        lastUpdatedDate = DateTime.now();
    }
}
