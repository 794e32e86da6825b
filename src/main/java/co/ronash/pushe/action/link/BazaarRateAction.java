/*
 * Opens this app's details page in one fixed store app. The Factory ignores its DataPack and sets
 * only the edit action and the target package, and execute adds the URI.
 */
package co.ronash.pushe.action.link;

import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.action.Action;
import co.ronash.pushe.action.ActionFactory;
import co.ronash.pushe.action.ActionType;
import co.ronash.pushe.util.DataPack;

public class BazaarRateAction extends IntentAction {

    public static class Factory extends ActionFactory {
        @Override
        public Action create(DataPack data) {
            BazaarRateAction action = new BazaarRateAction();
            action.action = Intent.ACTION_EDIT;
            action.packageName = "com.farsitel.bazaar";
            return action;
        }
    }

    @Override
    public ActionType getActionType() {
        return ActionType.CAFE_BAZAAR_RATE;
    }

    @Override
    public void execute(Context context) {
        // The URI is built at run time because it needs the host app's package name, which only
        // the Context can supply.
        dataUri = "bazaar://details?id=" + context.getPackageName();
        super.execute(context);
    }
}
