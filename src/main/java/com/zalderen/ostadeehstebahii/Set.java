/*
 * Settings screen for text size, a background toggle, text color and font. onCreate applies
 * typefaces, binds the views, then calls loading, which fills the controls from the "Prefs" shared
 * preferences keys fontsize, shab, color and fontname. The save button calls saving, which writes
 * the same keys back and shows a toast. The close button and the back key only finish the
 * activity, so changes that were not saved are dropped.
 */
package com.zalderen.ostadeehstebahii;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class Set extends Activity {

    ImageButton buttonOpenDrawer2, musicbtn;
    TextView txtsize, txttest;
    SeekBar seekBar3;
    RadioButton btnblack, btnred, btnblue, btnwhite, btngreen,rred,rb1,rb2,rb3,rb4;
    ToggleButton backgroundToggle;
    LinearLayout linetcc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);


        ImageButton buttonClose = findViewById(R.id.ImageButton06);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backgroundToggle = findViewById(R.id.toggle);
        TextView tv3 = findViewById(R.id.TextView02);
        Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv3.setTypeface(tf3);
        TextView tv4 = findViewById(R.id.TextView0261);
        tv4.setTypeface(tf3);
        TextView tv5 = findViewById(R.id.TextView0s261);
        tv5.setTypeface(tf3);
        TextView tv61 = findViewById(R.id.TextView026);
        tv61.setTypeface(tf3);
        TextView tvd61 = findViewById(R.id.TextViedd);
        tvd61.setTypeface(tf3);
        TextView tv561 = findViewById(R.id.TextVdiew0sd261);
        tv561.setTypeface(tf3);
        txtsize = findViewById(R.id.txtsize);
        TextView tv6 = findViewById(R.id.textView1);
        Typeface tf6 = Typeface.createFromAsset(getAssets(), "fonts/iran_mobile2.ttf");
        tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv6.setTypeface(tf6);
        Button bv6 = findViewById(R.id.ImageButton81);
        bv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bv6.setTypeface(tf6);
        //****************************************************font
        rb1 = findViewById(R.id.r1);
        tf6 = Typeface.createFromAsset(getAssets(), "fonts/iran_mobile1.ttf");
        rb1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb1.setTypeface(tf6);
        rb2 = findViewById(R.id.r2);
        tf6 = Typeface.createFromAsset(getAssets(), "fonts/Homa.ttf");
        rb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb2.setTypeface(tf6);
        rb3 = findViewById(R.id.r3);
        tf6 = Typeface.createFromAsset(getAssets(), "fonts/iran_mobile1.ttf");
        rb3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb3.setTypeface(tf6);
        rb4 = findViewById(R.id.r4);
        tf6 = Typeface.createFromAsset(getAssets(), "fonts/iran_mobile2.ttf");
        rb4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb4.setTypeface(tf6);
        btnblack = findViewById(R.id.blackbtn);
        btnblue = findViewById(R.id.blueebtn);
        btngreen = findViewById(R.id.btngreen);
        btnred = findViewById(R.id.redbtn);
        btnwhite = findViewById(R.id.btnwhite);
        seekBar3 = findViewById(R.id.seekBar3);


        // loading must come after the findViewById calls above, because it sets checked state and
        // progress on those fields.
        loading();
        Button ButtonSaving= findViewById(R.id.ImageButton81);
        ButtonSaving.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
               saving();

            }
        });
    }

    public void loading(){
        // A missing font defaults to iran_mobile2, a missing size to 20 and a missing color to
        // black.
        SharedPreferences sp = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        String font="";
        String txt="";
        String shab="";
        String color="";
        font= sp.getString("fontname", "");
        txt= sp.getString("fontsize", "");
        shab= sp.getString("shab", "");
        color= sp.getString("color", "");
        if(font=="")
            font="iran_mobile2";
        if(txt=="")
            txt="20";
        if(color=="")
            color="black";
        // "Homa" checks rb2, "iran_mobile1" checks rb3, and the default iran_mobile2 or any other
        // name checks rb4.
        if(font.equals(""))
            rb1.setChecked(true);
        else  if(font.equals("Homa"))
            rb2.setChecked(true);
        else  if(font.equals("iran_mobile1"))
            rb3.setChecked(true);
        else
            rb4.setChecked(true);

        // An empty "shab" turns the toggle on and any other value turns it off. saving writes the
        // inverse: "" when checked and "ok" when not.
        Boolean toggleon=true;
        if(shab.equals("")){
            toggleon=true;
        }
        else{
            toggleon=false;
        }
        backgroundToggle.setChecked(toggleon);
        // Any color name not matched above checks the blue button.
        if(color.equals("black"))
            btnblack.setChecked(true);
        else if(color.equals("red"))
            btnred.setChecked(true);
        else if(color.equals("green"))
            btngreen.setChecked(true);
        else if(color.equals("white"))
            btnwhite.setChecked(true);
        else
            btnblue.setChecked(true);

            // The stored size must be an integer string, or parseInt throws. For example, the
            // default "20" sets the progress to 20 and the label to 20.
            seekBar3.setProgress(Integer.parseInt(txt));

        txtsize.setText(txt);
        // The label follows the bar as it moves, but the value is only stored when saving runs.
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int arg1,
                                          boolean arg2) {
                txtsize.setText(Integer.toString(seekBar3.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });


        txtsize.setText(txt);
    }
    public void saving(){
        SharedPreferences sp= getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        // The size is stored as the seek bar's progress converted to text.
        prefsEditor.putString("fontsize",Integer.toString(seekBar3.getProgress()));
        if(backgroundToggle.isChecked()) {
            prefsEditor.putString("shab", "");
        }
        else{
            prefsEditor.putString("shab", "ok");
        }
        // If no color button is checked, an empty color string is stored.
        String color="";
        if(btnblack.isChecked())
            color="black";
        else if(btnblue.isChecked())
            color="blue";
        else if(btngreen.isChecked())
            color="green";
        else if(btnred.isChecked())
            color="red";
        else if(btnwhite.isChecked())
            color="white";
        prefsEditor.putString("color",color);
        // rb1 is stored as an empty name, rb2 as Homa and rb3 as iran_mobile1. Any other selection
        // also leaves the name empty.
        String font="";
        if(rb1.isChecked())
            font="";
        else if(rb2.isChecked())
            font="Homa";
        else if(rb3.isChecked())
            font="iran_mobile1";
        prefsEditor.putString("fontname",font);
        // apply writes in the background, so the toast is shown right away without waiting for the
        // write.
        prefsEditor.apply();
        Toast toast = Toast.makeText(getApplicationContext(), "تنظیمات ذخیره شد", Toast.LENGTH_LONG);
        // The toast's default view is kept, with the toast drawable set as its background.
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast);
        toast.setView(view);
        toast.show();

    }

    /**
     * Back closes the screen without saving, the same as the close button.
     */
    @Override
    public void onBackPressed() {
            finish();
    }
}
