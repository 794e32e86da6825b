/*
 * Shows a chapter passed in the launching Intent, styled from reading settings saved in the
 * "Prefs" shared preferences. onCreate puts the "ghesmatroman" extra in the title and the "matn"
 * extra in the body. It then applies the font, size, text colour and background stored under
 * "fontname", "fontsize", "color" and "shab". It also keeps the screen on and wires a Telegram
 * link and a close button.
 */
package com.zalderen.ostadeehstebahii;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class Show extends Activity {
	static String position = "0";
	private TapsellNativeBannerViewManager nativeBannerViewManager;

	private FrameLayout adContainer;

		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_show);
			
			TextView channelLink = findViewById(R.id.mm);
			Typeface type1 = Typeface.createFromAsset(getAssets(),
					"fonts/sans.ttf");
			channelLink.setTypeface(type1);
			findViewById(R.id.mm).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent tele;
		            try {
		                tele = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplechannel"));
		                startActivity(tele);

		            } catch (Exception e) {

		            }}});



		TextView tv = findViewById(R.id.txtonvan);
		// Requires the launching Intent to carry extras.
		tv.setText(getIntent().getExtras().getString("ghesmatroman"));
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/sans.ttf");
		tv.setTypeface(type);




			SharedPreferences prefs3 =getSharedPreferences("Prefs",MODE_PRIVATE);
			// When "scrollmatn" is "ok", the body gets the bbgg background and white text, but the
			// colour chosen below overrides that text colour: a saved "black" ends as black on
			// bbgg.
			if (prefs3.getString("scrollmatn","").equals("ok")){
				TextView chapterText=findViewById(R.id.textView23);
				chapterText.setBackgroundResource(R.drawable.bbgg);
		        chapterText.setTextColor(Color.parseColor("#FFFFFF"));

			}
			
	

			String onvsn = getIntent().getExtras().getString("onvan");
			prefs3.getString(onvsn, "");

			// Keeps the display awake while the chapter is open.
			this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
			final ImageButton button06 = findViewById(R.id.ImageButton06);
			button06.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();

				}
			});

			
			SharedPreferences prefs = getSharedPreferences("Prefs",MODE_PRIVATE);





			if (getIntent().getExtras() != null) {
				
				
				String font = prefs.getString("fontname","");
				String size = prefs.getString("fontsize","");
					String colorr = prefs.getString("color", "");

						String ranzamina = prefs.getString("shab", "");
						prefs.getString("music", "");
						
						
						// No saved color means no reading settings yet: use the defaults
						if (colorr==""){
					// All four settings reset together here, so a saved font or size is ignored
					// without a colour: fontname "x" with no colour still gives iran_mobile1 at 19
					// sp.
					font="iran_mobile1";
					size="19";
							 colorr="black";
							 ranzamina="notok";
					
					}
						
						
		        	  // These fallbacks only matter when a colour was saved but not a font or
		        	  // size: colour "red" with no size gives 30 sp.
		        	  if (font=="")	{
		        		  font="iran_mobile1";}

		        	  if (size=="")	{
			        		  size="30";}
			    	  // Throws NumberFormatException if the stored size is not an integer.
			    	  int sizeint=Integer.parseInt(size);

		    		Typeface type11 = Typeface.createFromAsset(getAssets(),
		    				"fonts/"+font+".ttf");
		    		TextView chapterText = findViewById(R.id.textView23);
		    		
		        	  // Colour names other than these five leave the current text colour
		        	  // unchanged.
		        	  if (colorr.equals("black")){
		        		  chapterText.setTextColor(Color.parseColor("#000000"));
		        		  }
		        	  else if (colorr.equals("white")){
		        		  chapterText.setTextColor(Color.parseColor("#ffffff"));
		        		  }
		        	  else if (colorr.equals("red")){
		        		  chapterText.setTextColor(Color.parseColor("#760202"));
							 
		        		  }
		        	  else if (colorr.equals("green")){
		        		  chapterText.setTextColor(Color.parseColor("#207602"));
		        		  }
		        	  else if (colorr.equals("blue")){
		        		  chapterText.setTextColor(Color.parseColor("#020d76"));}


		        		RelativeLayout dl = findViewById(R.id.pp);

		        		// Only "ok" swaps the root background to bbgg1; the default "notok" keeps
		        		// the layout's own.
		        		if (ranzamina.equals("ok")){
		        			dl.setBackgroundResource(R.drawable.bbgg1); 
		        		}
		        		

		    		// Scaled pixels, so the size also follows the system font scale.
		    		chapterText.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeint);
		    		chapterText.setTypeface(type11);
		    		chapterText.setText(getIntent().getExtras().getString("matn"));

			}
		}

		



			@SuppressWarnings("deprecation")

			@Override
			public void onBackPressed() {

				// Back closes the screen just as ImageButton06 does.
				finish();
			}



}
