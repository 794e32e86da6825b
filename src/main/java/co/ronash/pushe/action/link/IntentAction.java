/*
 * Turns a DataPack into an Android intent and launches it. The Factory reads the action, data URI,
 * categories and preferred packages. execute builds an Intent from whichever of these are set,
 * pins it to packageName when that app is installed, then to an activity from the first preferred
 * package that can handle it, and starts it only if some activity resolves. toData writes the
 * fields back under the same keys so the action can be stored and rebuilt. Subclasses reuse
 * execute by filling in the protected fields.
 */
package co.ronash.pushe.action.link;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import co.ronash.pushe.Constants;
import co.ronash.pushe.action.Action;
import co.ronash.pushe.action.ActionFactory;
import co.ronash.pushe.action.ActionType;
import co.ronash.pushe.internal.log.LogData;
import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.util.DataList;
import co.ronash.pushe.util.DataPack;

import java.util.ArrayList;
import java.util.List;

public class IntentAction extends Action {

    public static class Factory extends ActionFactory {
        @Override
        public Action create(DataPack data) {
            IntentAction action = new IntentAction();
            // Both values stay null when their keys are absent, and execute then leaves them off
            // the intent.
            action.action = data.getString(Constants.get("action"), null);
            action.dataUri = data.getString(Constants.get("uri"), null);
            DataList categoriesList = data.getList(Constants.get("categories"), null);
            if (categoriesList != null) {
                action.categories = new ArrayList<>();
                for (int i = 0; i < categoriesList.size(); i++) {
                    action.categories.add(categoriesList.getString(i));
                }
            }
            // If the packages entry holds a single string instead of a list, getList throws
            // ClassCastException and the catch rereads it as a string, which gives a one-element
            // list.
            try {
                DataList preferredPackagesList = data.getList(Constants.get("packages"), null);
                if (preferredPackagesList != null) {
                    action.preferredPackages = new ArrayList<>();
                    for (int i = 0; i < preferredPackagesList.size(); i++) {
                        action.preferredPackages.add(preferredPackagesList.getString(i));
                    }
                }
            } catch (ClassCastException ex) {
                // preferred packages may also be given as a single string
                String preferred = data.getString(Constants.get("packages"), null);
                if (preferred != null) {
                    action.preferredPackages = new ArrayList<>();
                    action.preferredPackages.add(preferred);
                }
            }

            return action;
        }
    }

    protected String action;
    protected String dataUri;
    protected List<String> categories;
    /**
     * Order matters here: resolveComponent picks the first listed package that has a matching
     * activity.
     */
    protected List<String> preferredPackages;
    /**
     * This Factory never reads it. Subclasses set it, and execute applies it only if that package
     * is installed.
     */
    protected String packageName;

    private void resolveComponent(Context context, Intent intent) {
        if (preferredPackages == null || preferredPackages.isEmpty()) {
            return;
        }

        // Packages are tried in list order. For example, with [a, b] where both can handle the
        // intent, a's activity wins. If none match, the intent gets no explicit component and the
        // system chooses.
        for (String pkg : preferredPackages) {
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals(pkg)) {
                    ActivityInfo info = resolveInfo.activityInfo;
                    intent.setComponent(new ComponentName(
                            info.applicationInfo.packageName, info.name));
                    return;
                }
            }
        }
    }

    /**
     * Only whether the lookup throws NameNotFoundException matters; the returned package info is
     * discarded.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public ActionType getActionType() {
        return ActionType.INTENT;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent();
        if (action != null && !action.isEmpty()) intent.setAction(action);
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                intent.addCategory(categories.get(i));
            }
        }
        if (dataUri != null) intent.setData(Uri.parse(dataUri));

        // Skipping an uninstalled package leaves the intent implicit, so another app can still
        // resolve it instead of nothing matching.
        if (packageName != null && isPackageInstalled(packageName, context)) intent.setPackage(packageName);

        resolveComponent(context, intent);
        // NEW_TASK lets startActivity work from a Context that is not an Activity. setFlags
        // replaces any flags set earlier rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first avoids the ActivityNotFoundException that startActivity would
        // throw; an intent that resolves nowhere is only logged.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Logger.warn(
                    "",
                    new LogData(
                            "",
                            action,
                            "",
                            dataUri,
                            "",
                            String.valueOf(categories))
            );
        }
    }

    @Override
    public DataPack toData() {
        DataPack data = super.toData();

        if (action != null) data.putString(Constants.get("action"), action);
        if (dataUri != null) data.putString(Constants.get("uri"), dataUri);
        if (categories != null) {
            DataList categoriesList = new DataList(categories);
            data.putList(Constants.get("categories"), categoriesList);
        }
        // This is always written as a list, so a single-string packages value comes back as a
        // one-element list when the action is rebuilt.
        if (preferredPackages != null) {
            DataList preferredPackagesList = new DataList(preferredPackages);
            data.putList(Constants.get("packages"), preferredPackagesList);
        }
        // Empty package names are not written, matching UrlAction's Factory, which ignores an
        // empty value.
        if (packageName != null && !packageName.isEmpty()){
            data.putString(Constants.get("package"),packageName);
        }

        return data;
    }
}
