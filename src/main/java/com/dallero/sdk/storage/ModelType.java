package com.dallero.sdk.storage;

/**
 * All Types use this database with their models
 */
public enum ModelType {
    AD_MODEL,
    UNIT_MODEL,
    PACKAGE_MODEL,
    STAT_MODEL,
    ERROR_MODEL
}
