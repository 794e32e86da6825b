package com.dallero.sdk.ADView;

import android.app.Activity;
import android.os.Bundle;

import com.dallero.sdk.ad.request.AdObject;

/**
 * The full-screen ad activity, started with the extra "bundle" holding the ad ("KEY_AD_OBJECT") and
 * whether it may be closed ("closeEnable").
 */
public class ADView extends Activity {

    private AdObject myObject;
    private boolean closeEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        bundle.setClassLoader(AdObject.class.getClassLoader());
        myObject = bundle.getParcelable("KEY_AD_OBJECT");
        closeEnable = bundle.getBoolean("closeEnable");
    }

    public AdObject getMyObject() {
        return myObject;
    }
}
