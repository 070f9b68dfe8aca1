/*
 * Full-screen custom view that draws a server-supplied ad: an optional centred image, an optional
 * caption, and yes and no buttons loaded from assets into the bottom corners. Drawing takes place
 * in a fixed game coordinate space that a matrix scales to the real screen, and touches are mapped
 * back into that space before hit testing. A touch inside the no button's rectangle closes the ad;
 * any other first touch opens clickUrl and then closes. close reports the return to AdManager and
 * finishes the hosting activity.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.AppContext;
import com.taltavik.admanager.AdManager;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

import java.io.InputStream;

final class ImageAdView extends View implements View.OnTouchListener {

    String text,clickUrl;
    /**
     * image comes from the caller; the yes and no button bitmaps are read from assets and stay
     * null if loading fails, in which case onDraw skips them.
     */
    Bitmap image=null,yesBitmap=null,noBitmap=null;
    Context context;
    /**
     * Ensures the shown event is sent once, on the first draw, rather than on every redraw.
     */
    boolean shownReported=false;
    Matrix matrix=new Matrix();



    public ImageAdView(Context context, String text, String clickUrl, Bitmap image){
        super(context);
        this.context=context;
        this.text=text;
        this.clickUrl=clickUrl;
        this.image=image;
        setOnTouchListener(this);
        yesBitmap=loadBitmap("/donotdelete/yes.png");
        noBitmap=loadBitmap("/donotdelete/no.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(shownReported==false){
            shownReported=true;
            AdManager.notifyAdShown();
        }
        
        matrix.reset();
        // The scale maps game units to pixels. Example: a game width of 480 on a 1080-pixel screen
        // gives 2.25, so a game x of 100 lands at pixel 225.
        float x_scale=((float)NetworkHelper.getScreenWidth())/NetworkHelper.getGameScreenWidth();
        float y_scale=((float)NetworkHelper.getScreenHeight())/NetworkHelper.getGameScreenHeight();
        matrix.preScale(x_scale, y_scale);
        canvas.setMatrix(matrix);
        
        //Clear screen
        canvas.drawRGB(0, 0, 0);

        //Draw image if exists
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Centred in game space: with a game width of 480 and an image 200 wide, x is 240 - 100 =
        // 140.
        if(image != null)
            canvas.drawBitmap(image,  NetworkHelper.getGameScreenWidth()/2-image.getWidth()/2, NetworkHelper.getGameScreenHeight()/2-image.getHeight()/2, p);

        //Draw text if exists
        if(text != null){
            Paint tpaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            tpaint.setColor(Color.rgb(0xff,0xff,0xff));
            tpaint.setTypeface(Typeface.DEFAULT_BOLD);
            // Text size is in game units, like everything drawn through the scale matrix.
            float tsize=Math.max(NetworkHelper.getGameScreenWidth(), NetworkHelper.getGameScreenHeight())/32;
            // The size is the larger game dimension divided by 32, so a game width of 800 gives 25
            // units.
            tpaint.setTextSize(tsize);
            // Without an image the caption sits half a text height above the centre; with one, it
            // sits a text height below the image's bottom edge.
            if(image == null)
                canvas.drawText(text, NetworkHelper.getGameScreenWidth()/2-tpaint.measureText(text)/2f,NetworkHelper.getGameScreenHeight()/2-tpaint.getTextSize()/2f, tpaint);
            else
                canvas.drawText(text, NetworkHelper.getGameScreenWidth()/2-tpaint.measureText(text)/2f,NetworkHelper.getGameScreenHeight()/2+image.getHeight()/2+tpaint.getTextSize(), tpaint);

        }

        // The yes button is anchored to the bottom-right corner and the no button to the
        // bottom-left; handleTap hit-tests only the no button's area.
        if(yesBitmap != null)
            canvas.drawBitmap(yesBitmap,  NetworkHelper.getGameScreenWidth()-yesBitmap.getWidth(), NetworkHelper.getGameScreenHeight()-yesBitmap.getHeight(), p);

        if(noBitmap != null)
            canvas.drawBitmap(noBitmap,  0, NetworkHelper.getGameScreenHeight()-noBitmap.getHeight(), p);
    }

    private void handleTap(int x, int y){
        try{
            // The coordinates are already in game units. The no button spans x from 0 to its width
            // and the strip above the bottom edge as tall as its height; if noBitmap is null this
            // throws, and the catch closes the ad.
            if(x < noBitmap.getWidth() && y > NetworkHelper.getGameScreenHeight() - noBitmap.getHeight()){
                close();
            }else{
                try{
                    // Any touch outside the no button counts as a click: it tries to open clickUrl
                    // with a VIEW intent from AppContext.activity, and closes whether or not an
                    // app handles it.
                    Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(clickUrl));
                    ((Context) AppContext.activity).startActivity(myIntent);
                }
                catch(ActivityNotFoundException e){
                    e.printStackTrace();
                }
                close();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            close();
        }
    }

    public void close(){
        // Drops the bitmap handed over through ServerSideAd, along with this view's bitmaps,
        // before finishing the activity.
        ServerSideAd.pendingBitmap=null;
        image=null;
        noBitmap=null;
        yesBitmap=null;
        // The return from the ad is reported before the host activity is finished.
        AdManager.notifyReturnFromAd();
        ((Activity) context).finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only ACTION_DOWN and ACTION_POINTER_DOWN lead to handleTap.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                for(int i=0; i<motionEvent.getPointerCount(); i++){
                    int touchX=(int) motionEvent.getX(i);
                    int touchY=(int) motionEvent.getY(i);
                    int id=motionEvent.getPointerId(i);
                    // Divides the pixel position by the same scale that onDraw applies, so a tap
                    // matches the drawn layout; for example, pixel 225 at a scale of 2.25 becomes
                    // game x 100.
                    int x=(int) ((float)touchX/(((float)NetworkHelper.getScreenWidth())/NetworkHelper.getGameScreenWidth()));
                    int y=(int) ((float)touchY/(((float)NetworkHelper.getScreenHeight())/NetworkHelper.getGameScreenHeight()));
                    handleTap(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                for(int i=0; i<motionEvent.getPointerCount(); i++){
                    float touchX=motionEvent.getX(i);
                    float touchY=motionEvent.getY(i);
                    int id=motionEvent.getPointerId(i);
                    int sW=NetworkHelper.getScreenWidth();
                    int gsW=NetworkHelper.getGameScreenWidth();
                    int sH=NetworkHelper.getScreenHeight();
                    int gsH=NetworkHelper.getGameScreenHeight();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The action value carries the index of the pointer that went down; masking and
                // shifting extract it, so only that pointer is tested.
                int pIdx = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;


                int touchX=(int) motionEvent.getX(pIdx);
                int touchY=(int) motionEvent.getY(pIdx);
                int id=pIdx;

                int x=(int) ((float)touchX/(((float)NetworkHelper.getScreenWidth())/NetworkHelper.getGameScreenWidth()));
                int y=(int) ((float)touchY/(((float)NetworkHelper.getScreenHeight())/NetworkHelper.getGameScreenHeight()));
                handleTap(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                for(int i=0; i<motionEvent.getPointerCount(); i++){
                    float touchX=motionEvent.getX(i);
                    float touchY=motionEvent.getY(i);
                    int id=motionEvent.getPointerId(i);
                    int sW=NetworkHelper.getScreenWidth();
                    int gsW=NetworkHelper.getGameScreenWidth();
                    int sH=NetworkHelper.getScreenHeight();
                    int gsH=NetworkHelper.getGameScreenHeight();
                    int x=(int) ((float)touchX/(((float)sW)/gsW));
                    int y=(int) ((float)touchY/(((float)sH)/gsH));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:{
                int pIdx = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                float touchX=motionEvent.getX(pIdx);
                float touchY=motionEvent.getY(pIdx);
                int id=pIdx;
                int sW=NetworkHelper.getScreenWidth();
                int gsW=NetworkHelper.getGameScreenWidth();
                int sH=NetworkHelper.getScreenHeight();
                int gsH=NetworkHelper.getGameScreenHeight();
                int x=(int) ((float)touchX/(((float)sW)/gsW));
                int y=(int) ((float)touchY/(((float)sH)/gsH));
                break;
            }
        }

        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }



    private Bitmap loadBitmap(String path){
        Logger.log("Loding..."+path);
        // Normalises the asset path by adding .png if it is missing and stripping a leading slash,
        // because asset paths are relative; /donotdelete/no.png becomes donotdelete/no.png.
        if(path.endsWith(".png") == false)
            path+=".png";
        if(path.startsWith("/"))
            path=path.substring(1, path.length());
        InputStream inStream;
        Bitmap bitmap=null;
        try {
            inStream = context.getAssets().open(path);
            // decodeStream returns null for data it cannot decode, and a failure to open is
            // caught, so the result may be null.
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
