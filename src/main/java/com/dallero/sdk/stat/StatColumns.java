/*
 * Names the columns of TABLE_AD_STAT; KEY_FORCE_CLICK is kept apart from the main list because it
 * is added by a separate ALTER TABLE step.
 */
package com.dallero.sdk.stat;

public interface StatColumns {
    String[] columns = new String[]{
            "KEY_ID",
            "KEY_AD_ID",
            "KEY_AD_MULTIMEDIA_ID",
            "KEY_TOKEN",
            "KEY_BID",
            "KEY_IS_TEST_MODE",
            "KEY_VIEW_PERCENT",
            "KEY_POSITION_VIEWED",
            "KEY_ACTION_CODE",
            "KEY_MUTED",
            "KEY_AD_CLOSED",
            "KEY_STOP_NUMBER",
            "KEY_VIDEO_QUALITY",
            "KEY_UNIT_CODE",
            "KEY_DATE"
    };

    // schema upgrade that adds the force-click column
    String[] addForceClickSql = {
            " ALTER TABLE TABLE_AD_STAT ADD COLUMN KEY_FORCE_CLICK INTEGER"
    };

    /**
     * The single column that addForceClickSql adds.
     */
    String[] forceClickColumn = {
            "KEY_FORCE_CLICK"
    };

}
