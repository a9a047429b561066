/*
 * Holds only a nullable Long key, which is set through the id constructor or setId and left null
 * by the no-argument constructor.
 */
package com.pelvirel.greendao;

/**
 * Row of the intel sprayer config table that DbMigrateV14ToV15 adds. Nothing in the app reads or
 * writes its rows, so only the key is mapped.
 */
public class IntelSprayerConfigEntity {

    private Long id;

    public IntelSprayerConfigEntity() {
    }

    public IntelSprayerConfigEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
