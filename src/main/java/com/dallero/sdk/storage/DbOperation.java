package com.dallero.sdk.storage;

/**
 * A class for representing database operations. Each object has two fields
 * <li>
 * type -- Type of operation
 * </li>
 * model -- Model which uses operation
 */
public class DbOperation {
    private DbOperationType operation;
    private ModelType model;


    public DbOperation(DbOperationType operation, ModelType model) {
        this.operation = operation;
        this.model = model;
    }

    public DbOperation() {
    }
}
