/*
 * Hosts ImageAdView full screen without a title bar. The caption and click URL come from intent
 * extras, while the image is read from the static ServerSideAd.pendingBitmap, which has to be set
 * before the activity starts and is cleared when the view closes.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ServerSideAdActivity extends Activity {
	    Context context;
	    ImageAdView adView=null;
	     
	    /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	  	    // Window features have to be requested before setContentView is called below.
	  	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  	    
	        context=this;
	        
            String text=(String) getIntent().getSerializableExtra("text");
            String clickUrl=(String) getIntent().getSerializableExtra("clickUrl");
            getIntent().getSerializableExtra("beacons");
            
            Bitmap image= ServerSideAd.pendingBitmap;
	        
            adView=new ImageAdView(this, text, clickUrl, image);
	        setContentView(adView);
	    }
	    
	    @Override
	    public void onBackPressed(){
	    	// After the default back handling, close reports the return to AdManager and finishes
	    	// the activity.
	    	super.onBackPressed();
	    	if(adView != null){
	    		adView.close();
	    	}
	    }
}
