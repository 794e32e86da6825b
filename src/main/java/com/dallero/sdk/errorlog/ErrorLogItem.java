/*
 * Holds one error log row, with its database id, error text and date string, and extends
 * Placeholder so ErrorLogModel can pass it through BaseDatabaseHelper.
 */
package com.dallero.sdk.errorlog;

import com.dallero.sdk.storage.Placeholder;

public class ErrorLogItem extends Placeholder {
    /**
     * ErrorLogModel.toContentValues never writes it, so it holds a value only after readRow fills
     * it from KEY_ID; the two-argument constructor leaves it at 0.
     */
    private int id;
    private String error;
    private String date;

    public ErrorLogItem(){}
    public ErrorLogItem(String error,String date){
        this.error = error;
        this.date = date;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ErrorLogItem{" +
                "id=" + id +
                ", error='" + error + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
