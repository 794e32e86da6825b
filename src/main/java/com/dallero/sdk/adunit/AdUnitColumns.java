/*
 * Names the columns of the AD_UNIT_ITEMS table, splitting the base columns from the four added
 * later by the ALTER TABLE statements.
 */
package com.dallero.sdk.adunit;

public interface AdUnitColumns {
    /**
     * Same four names, in the same order, as the columns added by addColumnSql.
     */
    String[] extraColumns = {
            "KEY_IS_CLOSE_ENABLE",
            "KEY_REWARDIING_VALUE",
            "KEY_AD_TYPE",
            "KEY_POPUP_ENABLE"
    };

    String[] columns = {
            "KEY_ID",
            "KEY_AD_UNIT_ID",
            "KEY_TYPE",
            "KEY_NAME",
            "KEY_COUNT",
            "KEY_LAST_TIME",
            "KEY_IS_FOR_TIME"
    };

    // schema upgrade that adds the extra columns
    String[] addColumnSql = {
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_REWARDIING_VALUE TEXT",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_AD_TYPE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_POPUP_ENABLE INTEGER"
    };
}
