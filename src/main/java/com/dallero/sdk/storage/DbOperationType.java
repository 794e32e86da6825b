package com.dallero.sdk.storage;

/**
 * Models can do this operations with their database
 */
public enum DbOperationType {
    INSERT,
    SELECT,
    UPDATE,
    DELETE,
}
