package com.zalderen.ostadeehstebahii;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
			
			TextView MM = (TextView) findViewById(R.id.mm);
			Typeface type1 = Typeface.createFromAsset(getAssets(),
					"fonts/sans.ttf");
			MM.setTypeface(type1);
			((TextView) findViewById(R.id.mm)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent tele;
		            try {
		                tele = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplechannel"));
		                startActivity(tele);

		            } catch (Exception e) {

		            }}});



		TextView tv = (TextView) findViewById(R.id.txtonvan);
		tv.setText(getIntent().getExtras().getString("ghesmatroman"));
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/sans.ttf");
		tv.setTypeface(type);




			SharedPreferences prefs3 =getSharedPreferences("Prefs",MODE_PRIVATE);
			if (prefs3.getString("scrollmatn","").equals("ok")){
				TextView txt23=(TextView) findViewById(R.id.textView23);
				txt23.setBackgroundResource(R.drawable.bbgg);
		        txt23.setTextColor(Color.parseColor("#FFFFFF"));

			}
			
	

			int position = getIntent().getExtras().getInt("roz");
			String onvsn = getIntent().getExtras().getString("onvan");
			prefs3.getString(onvsn, "");

			this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
			final ImageButton button06 = (ImageButton) findViewById(R.id.ImageButton06);
			button06.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();

				}
			});

			
			SharedPreferences prefs = getSharedPreferences("Prefs",MODE_PRIVATE);
			Editor edit3 = prefs.edit();
			int xxxx=getIntent().getExtras().getInt("roz");





			if (getIntent().getExtras() != null) {
				
				
				Editor edit4 = prefs.edit();
				String font = prefs.getString("fontname","");
				String size = prefs.getString("fontsize","");
					String colorr = prefs.getString("color", "");

						String ranzamina = prefs.getString("shab", "");
						prefs.getString("music", "");
						
						
						// No saved color means no reading settings yet: use the defaults
						if (colorr==""){
					font="iran_mobile1";
					size="19";
							 colorr="black";
							 ranzamina="notok";
					
					}
						
						
		        	  if (font=="")	{
		        		  font="iran_mobile1";}

		        	  if (size=="")	{
			        		  size="30";}
			    	  int sizeint=Integer.parseInt(size);

		    		Typeface type11 = Typeface.createFromAsset(getAssets(),
		    				"fonts/"+font+".ttf");
		    		TextView reading_Title = (TextView) findViewById(R.id.textView23);
		    		
		        	  if (colorr.equals("black")){
		        		  reading_Title.setTextColor(Color.parseColor("#000000"));
		        		  }
		        	  else if (colorr.equals("white")){
		        		  reading_Title.setTextColor(Color.parseColor("#ffffff"));
		        		  }
		        	  else if (colorr.equals("red")){
		        		  reading_Title.setTextColor(Color.parseColor("#760202"));
							 
		        		  }
		        	  else if (colorr.equals("green")){
		        		  reading_Title.setTextColor(Color.parseColor("#207602"));
		        		  }
		        	  else if (colorr.equals("blue")){
		        		  reading_Title.setTextColor(Color.parseColor("#020d76"));}


		        		RelativeLayout dl = (RelativeLayout) findViewById(R.id.pp);

		        		if (ranzamina.equals("ok")){
		        			dl.setBackgroundResource(R.drawable.bbgg1); 
		        		}
		        		

		    		reading_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeint);
		    		reading_Title.setTypeface(type11);
		    		reading_Title.setText(getIntent().getExtras().getString("matn"));

			}
		}

		



			@SuppressWarnings("deprecation")

			@Override
			public void onBackPressed() {

				finish();
			}



}
