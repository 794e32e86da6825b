/*
 * Opens a URL with the view action, optionally limited to one app package. It reuses
 * IntentAction's execute and changes only how the fields are read and written.
 */
package co.ronash.pushe.action.link;

import android.content.Intent;

import co.ronash.pushe.Constants;
import co.ronash.pushe.action.Action;
import co.ronash.pushe.action.ActionFactory;
import co.ronash.pushe.action.ActionType;
import co.ronash.pushe.util.DataPack;

public class UrlAction extends IntentAction {

    public static class Factory extends ActionFactory {
        @Override
        public Action create(DataPack data) {
            UrlAction action = new UrlAction();
            // A missing url gives an empty string, not null, so execute still sets data on the
            // intent.
            action.dataUri = data.getString(Constants.get("url"), "");
            action.action = Intent.ACTION_VIEW;
            String packageName = data.readString(Constants.get("package"));
            if (packageName!=null && !packageName.isEmpty()){
                action.packageName = packageName;
            }
            return action;
        }
    }

    @Override
    public ActionType getActionType() {
        return ActionType.URL;
    }

    @Override
    public DataPack toData() {
        DataPack data = super.toData();
        // The URL is written under its own key as well as the uri key that super.toData writes, so
        // this Factory can read it back.
        data.putString(Constants.get("url"), dataUri);
        return data;
    }

}
