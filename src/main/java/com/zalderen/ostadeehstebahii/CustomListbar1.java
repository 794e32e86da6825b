/*
 * Adapter that shows a String array of titles in list_singlemm rows, using a holder to cache each
 * row's views. Each row shows its title plus two trailing spaces and a lock icon. Positions below
 * openCount get the okload background and the rest get cancell. openCount re-reads the "Prefs"
 * shared preferences on every getView call, so a change to the stored code shows on the next
 * redraw.
 */
package com.zalderen.ostadeehstebahii;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.tapsell.sdk.TapsellAd;

public class CustomListbar1 extends ArrayAdapter<String> {
    TapsellAd ad;
    private final Activity context;
    private final String[] web;
    public CustomListbar1(Activity context,
                         String[] web) {
        super(context, R.layout.list_singlemm, web);
        this.context = context;
        this.web = web;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row reuses the holder stored in its tag. A new row inflates the layout, looks
        // up its views once and loads sans.ttf for the title.
        ViewHolder viewHolder = null;
        if(view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.list_singlemm, null, true);
            viewHolder = new ViewHolder();
            viewHolder.textname = view.findViewById(R.id.textViewName);
            viewHolder.lockIcon = view.findViewById(R.id.listin);
            viewHolder.stopmo1 = view.findViewById(R.id.stopmo);
            viewHolder.adParent = view.findViewById(R.id.adParent);
            Typeface tf1 = Typeface.createFromAsset(context.getAssets(), "fonts/sans.ttf");
            viewHolder.textname.setTypeface(tf1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textname.setText(web[position] + "  ");


        // Example: if openCount returns 2, positions 0 and 1 get okload and position 2 onward gets
        // cancell.
        if(position>openCount(context)-1){
            viewHolder.lockIcon.setBackgroundResource(R.drawable.cancell);}
        else{
            viewHolder.lockIcon.setBackgroundResource(R.drawable.okload);}

        // The ad container is hidden on every bind, so a recycled row never keeps it visible.
        viewHolder.adParent.setVisibility(View.GONE);
        viewHolder.lockIcon.setVisibility(1);
        viewHolder.stopmo1.setVisibility(1);
        return view;
    }

    // The purchase lock: how many chapters the stored code opens.
    static int openCount(Context context) {
        // The "codingg" string is itself used as a key into the same preferences, and the value
        // stored under it must parse as an integer or parseInt throws. When that lookup is empty,
        // codes "1", "2" and "3" fall back to "2" and any other code to "0". For example, codingg
        // "3" with no stored entry opens 2 items.
        SharedPreferences sp = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        String co="a";
        co=sp.getString("max","");
        String cod="";String codss_for_open="";
        cod=sp.getString("codingg", "");
        codss_for_open=sp.getString(cod, "");
        if(codss_for_open=="")
        {
            if(cod.equals("2"))
                codss_for_open="2";
            else if(cod.equals("1"))
                codss_for_open="2";
            else if(cod.equals("3"))
                codss_for_open="2";
            else
                codss_for_open="0";
        }
        return Integer.parseInt(codss_for_open);
    }

    /**
     * Holds one row's views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView textname;
        private TextView lockIcon;
        private ImageView stopmo1;
        private LinearLayout adParent;

    }
}
