/*
 * Draws an analog watch face for Wear OS, where the service hands out an Engine that paints a
 * black background, 60 tick positions with optional numerals, hour and minute hands with blurred
 * shadows, and a second hand outside ambient mode. In ambient mode onTimeTick drives redraws. When
 * the face is visible and interactive, a Handler loop redraws every 16 ms or every second,
 * depending on the sweep setting. Style, second-hand color, sweep and dash style are read through
 * PearUtil in onCreate. They are replaced when a Data API item at path "/Pear" changes or is
 * fetched after connecting, and are then written back through PearUtil. The GoogleApiClient and
 * the time-zone receiver are started when the face becomes visible and stopped when it is hidden.
 */
package com.taldevel.thomas.pear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Analog watch face with a seconds hand. In ambient mode, the seconds hand isn't drawn. On devices
 * with low-bit ambient mode, the dashes, the large numbers and the hands are drawn without
 * anti-aliasing in ambient mode.
 */
public class Pear extends CanvasWatchFaceService {
    /**
     * Used both as the log tag and as the key for the Log.isLoggable checks that guard the verbose
     * and debug messages.
     */
    private static final String TAG = "Pear";

    ///LayoutVariables
    int chinHeight;

    /**
     * Field of the outer service shared with the engine; onDraw overwrites it on every frame from
     * secondsMovement, and the handler reads it to choose the delay before the next redraw.
     */
    long interactiveUpdateRateMs = 16L;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Besides drawing, the engine is the GoogleApiClient connection listener and the Data API
     * listener, so settings changes from the Data API arrive on the same object that draws.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        /**
         * The only message code the update handler reacts to; updateTimer and onDestroy clear it
         * by this code.
         */
        static final int MSG_UPDATE_TIME = 0;

        ///GlobalVariables
        int dashStyle;
        /**
         * 1 selects gold bitmap shading, 2 selects silver, and 0 keeps plain white paints; onDraw
         * reads it on every frame.
         */
        int style;
        /**
         * ARGB color copied into the second-hand and second-dot paints at the start of each frame.
         */
        int secondColor;
        /**
         * True gives a continuous sweep redrawn every 16 ms, false gives one step per second; it
         * is unboxed in onDraw.
         */
        Boolean secondsMovement;

        ///LayoutVariables
        Boolean mRound;

        Typeface LIGHT_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);
        /**
         * Both numeral paints use this typeface.
         */
        Typeface REGULAR_TYPEFACE = Typeface.create("sans-serif", Typeface.NORMAL);

        /**
         * Copies of the gold and silver images resized to the face bounds, kept between frames and
         * rebuilt only when the bounds size changes.
         */
        Bitmap mGoldScaledBitmap;
        Bitmap mSilverScaledBitmap;
        /**
         * Full-size source bitmaps loaded once in onCreate and used only as input for the scaled
         * copies.
         */
        Bitmap mGoldBitmap;
        Bitmap mSilverBitmap;
        /**
         * These paints are created once in onCreate and then changed in place: onDraw swaps their
         * shaders and mask filters, and onAmbientModeChanged toggles anti-aliasing.
         */
        Paint mBackgroundPaint;
        Paint mHandPaint;
        Paint mBigDashPaint;
        Paint mHandShadowPaint;
        Paint mHandShadowSmallPaint;
        Paint mDotShadowSmallPaint;
        Paint mSecondPaint;
        Paint mSecondDotPaint;
        Paint mHandDotPaint;
        Paint mDashPaint;
        Paint mDashTextPaint;
        Paint mDashSmallTextPaint;
        /**
         * Set from the device properties; when true, onAmbientModeChanged turns anti-aliasing off
         * on some paints while ambient.
         */
        boolean mLowBitAmbient;
        /**
         * Single reused Time object; onDraw sets it to now, and the receiver and
         * onVisibilityChanged reset its zone.
         */
        Time mTime;

        /**
         * Self-rescheduling redraw loop: each MSG_UPDATE_TIME invalidates the face and, while the
         * timer should run, posts the next message.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable(TAG, Log.VERBOSE)) {
                            Log.v(TAG, "updating time");
                        }
                        invalidate();
                        // When the face turns invisible or ambient, no new message is posted and
                        // the loop ends; updateTimer starts it again later.
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // The delay lands the next redraw on a multiple of the rate. For
                            // example, with a 1000 ms rate at a time ending in 234 ms, the delay
                            // is 1000 - 234 = 766, which reaches the next whole second.
                            long delayMs = interactiveUpdateRateMs - (timeMs % interactiveUpdateRateMs);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Built here with the engine as both callback and failure listener, but connect() is
         * called only in onVisibilityChanged when the face becomes visible.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(Pear.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /**
         * When the system time zone changes, clear() switches mTime to the zone id from the
         * intent's "time-zone" extra and then reloads the current time in that zone.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };
        /**
         * Keeps register and unregister paired, because Context.unregisterReceiver throws
         * IllegalArgumentException for a receiver that is not registered.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        /**
         * True only while the interruption filter is INTERRUPTION_FILTER_NONE.
         */
        boolean mMute;

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            // Uses short card peeks and an interruptive card background, hides the system clock,
            // and places the hotword indicator and status bar at top center with protection.
            setWatchFaceStyle(new WatchFaceStyle.Builder(Pear.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setViewProtection(WatchFaceStyle.PROTECT_HOTWORD_INDICATOR | WatchFaceStyle.PROTECT_STATUS_BAR)
                    .setShowSystemUiTime(false)
                    .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .build());
            Resources resources = Pear.this.getResources();


            ///Creating the gold and silver bitmaps
            Drawable goldDrawable = resources.getDrawable(R.drawable.gold);
            Drawable silverDrawable = resources.getDrawable(R.drawable.silver);
            // The casts require both drawables to be BitmapDrawables; any other drawable type
            // would throw ClassCastException here.
            mGoldBitmap = ((BitmapDrawable) goldDrawable).getBitmap();
            mSilverBitmap = ((BitmapDrawable) silverDrawable).getBitmap();

            ///Creating complex graphics
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setAntiAlias(true);
            // Opaque black is used for the full-screen fill and also for the 2 px dot painted over
            // the hub at the end of onDraw.
            mBackgroundPaint.setARGB(255,0,0,0);
            mDashPaint = new Paint();
            mDashPaint.setAntiAlias(true);
            // Thin gray paint for the minor ticks; the 4 px white paint below draws the major
            // ticks and the short inner segments of the hour and minute hands.
            mDashPaint.setStrokeWidth(1.5f);
            mDashPaint.setARGB(255,104,104,104);
            mBigDashPaint = new Paint();
            mBigDashPaint.setAntiAlias(true);
            mBigDashPaint.setStrokeWidth(4.0f);
            mBigDashPaint.setARGB(255,255,255,255);

            ///Creating complex graphics for the text
            mDashTextPaint = new Paint();
            mDashTextPaint.setARGB(255,255,255,255);
            mDashTextPaint.setTextAlign(Paint.Align.CENTER);
            mDashTextPaint.setTypeface(REGULAR_TYPEFACE);
            // Large text for hour numerals; the small paint below, at 12, draws the two-digit
            // labels of dash style 3.
            mDashTextPaint.setTextSize(36);
            mDashTextPaint.setAntiAlias(true);
            mDashSmallTextPaint = new Paint();
            mDashSmallTextPaint.setARGB(255,255,255,255);
            mDashSmallTextPaint.setTextAlign(Paint.Align.CENTER);
            mDashSmallTextPaint.setTypeface(REGULAR_TYPEFACE);
            mDashSmallTextPaint.setTextSize(12);
            mDashSmallTextPaint.setAntiAlias(true);

            ///Creating complex graphics for the hands
            mHandPaint = new Paint();
            mHandPaint.setAntiAlias(true);
            // Main hand paint, 10 px wide with round caps; in styles 1 and 2 it also takes the
            // metal shader and the emboss.
            mHandPaint.setStrokeWidth(10.f);
            mHandPaint.setARGB(255,255,255,255);
            mHandPaint.setStrokeCap(Paint.Cap.ROUND);
            mHandShadowPaint = new Paint();
            mHandShadowPaint.setAntiAlias(true);
            mHandShadowPaint.setStrokeWidth(10.f);
            // Black at alpha 70 blurred by radius 5; it is drawn under the minute hand, before the
            // hand, so it shows as a soft shadow.
            mHandShadowPaint.setARGB(70,0,0,0);
            mHandShadowPaint.setStrokeCap(Paint.Cap.ROUND);
            mHandShadowPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
            mHandShadowSmallPaint = new Paint();
            mHandShadowSmallPaint.setAntiAlias(true);
            mHandShadowSmallPaint.setStrokeWidth(4.0f);
            mHandShadowSmallPaint.setARGB(70,0,0,0);
            mHandShadowSmallPaint.setStrokeCap(Paint.Cap.ROUND);
            mHandShadowSmallPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
            mDotShadowSmallPaint = new Paint();
            mDotShadowSmallPaint.setAntiAlias(true);
            mDotShadowSmallPaint.setStrokeWidth(4.0f);
            // Lighter shadow at alpha 50 for the 6 px circle drawn at the hub after the hour hand.
            mDotShadowSmallPaint.setARGB(50,0,0,0);
            mDotShadowSmallPaint.setStrokeCap(Paint.Cap.ROUND);
            mDotShadowSmallPaint.setMaskFilter(new BlurMaskFilter(5,BlurMaskFilter.Blur.NORMAL));

            ///Creating complex graphics for the second hand
            mSecondPaint = new Paint();
            // No color is set here because onDraw applies secondColor to this paint and the second
            // dot paint on every frame.
            mSecondPaint.setAntiAlias(true);
            mSecondPaint.setStrokeWidth(2.f);
            mHandDotPaint = new Paint();
            mHandDotPaint.setAntiAlias(true);
            mHandDotPaint.setARGB(255,255,255,255);
            mSecondDotPaint = new Paint();
            mSecondDotPaint.setAntiAlias(true);

            ///Creating Time
            mTime = new Time();

            ///Read settings:
            Context context = getApplicationContext();
            // These keys and defaults match the DataMap keys read in updateUiForConfigDataMap and
            // written in saveConfigValues, so all three places stay in step.
            style = PearUtil.getInt(context, "style", 0);
            secondColor = PearUtil.getInt(context, "color", PearUtil.KEY_COLOR_DEF);
            secondsMovement = PearUtil.getBoolean(context, "seconds", PearUtil.KEY_SECONDS_DEF);
            dashStyle = PearUtil.getInt(context, "dash", 0);

        }

        @Override
        public void onDestroy() {
            // Drops any pending redraw so the handler does not invalidate an engine that is being
            // destroyed.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Defaults to false when the device does not report the property.
            mLowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }
            // Only on low-bit devices, and only these four paints; the small text, hub dot and
            // second-hand paints keep their anti-aliasing.
            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                mDashPaint.setAntiAlias(antiAlias);
                mBigDashPaint.setAntiAlias(antiAlias);
                mDashTextPaint.setAntiAlias(antiAlias);
                mHandPaint.setAntiAlias(antiAlias);
            }
            invalidate();
            // Entering ambient mode stops the handler loop, and leaving it restarts the loop.
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);

            // Redraws only when the mute state actually changes.
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                invalidate();
            }
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onApplyWindowInsets: " + (insets.isRound() ? "round" : "square"));
            }
            super.onApplyWindowInsets(insets);

            mRound = insets.isRound();
            // The bottom system inset, which is non-zero on screens with a flat bottom edge;
            // onDraw turns it into the rim inset.
            chinHeight = insets.getSystemWindowInsetBottom();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            ///Seconds Movement
            if(secondsMovement){
                // The rate chosen here only takes effect when the handler next schedules itself,
                // so a setting change applies from the following frame.
                interactiveUpdateRateMs = 16;
            }else{
                interactiveUpdateRateMs = TimeUnit.SECONDS.toMillis(1);
            }

            ///Time Variables
            mTime.setToNow();
            // hour runs from 0 to 23; the hour-hand math below maps 15 to the same angle as 3.
            int hour = mTime.hour;
            int min = mTime.minute;
            int sec = mTime.second;
            long millis = System.currentTimeMillis();
            mTime.set(millis);
            // Turns millis into milliseconds within the current minute. For example, second 42
            // with epoch millis ending in 123 gives 123 + 42000 = 42123; the range is 0 to 59999.
            millis = millis%1000 + mTime.second*1000;

            ///Justification in screen
            int correctionWidth = 8;
            // The rim inset is 8 px by default and chin + 2 when the chin is over 9 px. For
            // example, a 30 px chin gives 32, which shrinks every radius below by the same amount.
            if(chinHeight > 9){
                correctionWidth = chinHeight + 2;
            }

            ///Variables for drawing
            int width = bounds.width();
            int height = bounds.height();
            float centerX = width / 2f;
            float centerY = height / 2f;

            // Rescaling with filtering on every frame would be costly, so the copy is rebuilt only
            // when the face size differs from the cached bitmap.
            if (mGoldScaledBitmap == null
                    || mGoldScaledBitmap.getWidth() != width
                    || mGoldScaledBitmap.getHeight() != height) {
                mGoldScaledBitmap = Bitmap.createScaledBitmap(mGoldBitmap,
                        width, height, true /* filter */);
            }
            if (mSilverScaledBitmap == null
                    || mSilverScaledBitmap.getWidth() != width
                    || mSilverScaledBitmap.getHeight() != height) {
                mSilverScaledBitmap = Bitmap.createScaledBitmap(mSilverBitmap,
                        width, height, true /* filter */);
            }

            mSecondPaint.setColor(secondColor);
            mSecondDotPaint.setColor(secondColor);
            // Light from direction (0, 1, 0.5) with ambient 0.9, specular 2 and blur 1; a new
            // filter is built on every frame but used only by styles 1 and 2.
            float[] direction = new float[] { 0, 1, .5f };
            float ambient = .9f;
            float specular = 2;
            float blurRadius = 1;
            EmbossMaskFilter emboss = new EmbossMaskFilter(direction, ambient, specular, blurRadius);
            BitmapShader bitmapShader;

             // The shader maps a bitmap exactly the size of the screen with CLAMP, so the metal
             // texture stays fixed to the screen while the hands move across it.
             switch(style){
                 case 1:
                     bitmapShader = new BitmapShader(mGoldScaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                     mBigDashPaint.setShader(bitmapShader);
                     mDashTextPaint.setShader(bitmapShader);
                     mDashSmallTextPaint.setShader(bitmapShader);
                     mHandPaint.setShader(bitmapShader);
                     mHandDotPaint.setShader(bitmapShader);
                     mBigDashPaint.setMaskFilter(emboss);
                     mDashTextPaint.setMaskFilter(emboss);
                     mDashSmallTextPaint.setMaskFilter(emboss);
                     mHandPaint.setMaskFilter(emboss);
                     mHandDotPaint.setMaskFilter(emboss);
                     break;
                 case 2:
                     bitmapShader = new BitmapShader(mSilverScaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                     mBigDashPaint.setShader(bitmapShader);
                     mDashTextPaint.setShader(bitmapShader);
                     mDashSmallTextPaint.setShader(bitmapShader);
                     mHandPaint.setShader(bitmapShader);
                     mHandDotPaint.setShader(bitmapShader);
                     mBigDashPaint.setMaskFilter(emboss);
                     mDashTextPaint.setMaskFilter(emboss);
                     mDashSmallTextPaint.setMaskFilter(emboss);
                     mHandPaint.setMaskFilter(emboss);
                     mHandDotPaint.setMaskFilter(emboss);
                     break;
             }

             // The paints keep their shaders between frames, so this reset is what returns them to
             // plain white in style 0 and removes the metal effect in ambient mode.
             if(style ==0 || isInAmbientMode()) {
                 mBigDashPaint.setShader(null);
                 mDashTextPaint.setShader(null);
                 mDashSmallTextPaint.setShader(null);
                 mHandPaint.setShader(null);
                 mHandDotPaint.setShader(null);
                 mBigDashPaint.setMaskFilter(null);
                 mDashTextPaint.setMaskFilter(null);
                 mDashSmallTextPaint.setMaskFilter(null);
                 mHandPaint.setMaskFilter(null);
                 mHandDotPaint.setMaskFilter(null);
             }

            RectF size = new RectF(0, 0, width, height);
            // Fills the whole bounds with black, covering the previous frame.
            canvas.drawRect(size,mBackgroundPaint);

            // Each i is one minute position 6 degrees apart, so rot = i*pi/30; i = 15 gives pi/2,
            // the 3 o'clock position.
            for(int i = 0; i< 60; i++){

                float rot = i/30f*(float) Math.PI;

                ///Variables for Drawing
                float smallDashOuterX = (float) Math.sin(rot) * ((width/2)-10-correctionWidth);
                float bigDashOuterX = (float) Math.sin(rot) * ((width/2)-correctionWidth);
                float smallDashInnerX = (float) Math.sin(rot) * ((width/2)-36-correctionWidth);
                float smallTextX = (float) Math.sin(rot) * ((width/2)-6-correctionWidth);
                float smallDashOuterY = (float) -Math.cos(rot) * ((width/2)-10-correctionWidth);
                float bigDashOuterY = (float) -Math.cos(rot) * ((width/2)-correctionWidth);
                float smallDashInnerY = (float) -Math.cos(rot) * ((width/2)-36-correctionWidth);
                float smallTextY = (float) -Math.cos(rot) * ((width/2)-6-correctionWidth);

                ///Calculations for different Clock styles
                int intervals;
                // dashStyle 1 puts numerals every 15 positions (12, 3, 6, 9), and 2 and 3 put them
                // every 5. The default of 1 only matters for values outside 0 to 3, because style
                // 0 draws no numerals.
                switch(dashStyle){
                    case 1:
                        intervals = 15;
                        break;
                    case 2:
                        intervals = 5;
                        break;
                    case 3:
                        intervals = 5;
                        break;
                    default:
                        intervals = 1;
                        break;
                }

                ///Draw everything
                //Draw the numbers
                if(i%intervals == 0 && dashStyle != 0) {
                    String text;
                    if(i == 0){
                        text = "12";
                    }else{
                        text = String.valueOf(i / 5);
                    }
                    canvas.drawText(text,centerX+smallDashInnerX,centerY+smallDashInnerY+13,mDashTextPaint);
                }
                //Draw the numbers for secondsClockSmall Style
                if(i%5 == 0 && dashStyle == 3) {
                    String text;
                    if(i == 0){
                        text = "60";
                    }else{
                        text = String.format("%02d", i);
                    }
                    canvas.drawText(text,centerX+smallTextX,centerY+smallTextY+5,mDashSmallTextPaint);
                }

                //Dashes
                if(i%5 == 0 && dashStyle != 3){
                    canvas.drawLine(centerX+smallDashOuterX,centerY-smallDashOuterY,centerX+bigDashOuterX,centerY-bigDashOuterY,mBigDashPaint);
                }else if(i%5 != 0){
                    canvas.drawLine(centerX+smallDashOuterX,centerY-smallDashOuterY,centerX+bigDashOuterX,centerY-bigDashOuterY,mDashPaint);
                }
            }

            ///Draw the Hands and Hand-Shadows
            //Hour-Hand
            float fraction = (hour + ((float) min / 60))/6f;
            float rotationHour = fraction*(float) Math.PI;
            // Each hand is split into a 20 px inner segment drawn with the 4 px paint and an outer
            // segment drawn with the 10 px hand paint, reaching 65 px inside the rim for the hour
            // hand.
            float smallLineHour = (float) Math.sin(rotationHour)*20;
            float handLineHour = (float) Math.sin(rotationHour)*((width/2)-65-correctionWidth);
            float smallLineHourY = (float) Math.cos(rotationHour)*20;
            float handLineHourY = (float) Math.cos(rotationHour)*((width/2)-65-correctionWidth);
            //Hour-Hand, draw
            canvas.drawLine(centerX,centerY,centerX+smallLineHour,centerY-smallLineHourY,mBigDashPaint);
            canvas.drawLine(centerX+smallLineHour,centerY-smallLineHourY,centerX+handLineHour,centerY-handLineHourY,mHandPaint);
            canvas.drawCircle(centerX,centerY,6,mDotShadowSmallPaint);
            //Min-Hand
            float rotation = min/30f*(float) Math.PI;
            float smallLineMin = (float) Math.sin(rotation)*20;
            float handLineMin = (float) Math.sin(rotation)*((width/2)-15-correctionWidth);
            float smallLineMinY = (float) Math.cos(rotation)*20;
            float handLineMinY = (float) Math.cos(rotation)*((width/2)-15-correctionWidth);
            //Min Hand, draw
            canvas.drawLine(centerX,centerY,centerX+smallLineMin,centerY-smallLineMinY,mHandShadowSmallPaint);
            canvas.drawLine(centerX+smallLineMin,centerY-smallLineMinY,centerX+handLineMin,centerY-handLineMinY,mHandShadowPaint);
            canvas.drawLine(centerX,centerY,centerX+smallLineMin,centerY-smallLineMinY,mBigDashPaint);
            canvas.drawLine(centerX+smallLineMin,centerY-smallLineMinY,centerX+handLineMin,centerY-handLineMinY,mHandPaint);
            // The hub dot is drawn after both hands so it covers where they join.
            canvas.drawCircle(centerX,centerY,6,mHandDotPaint);

            ///// Second Hand and Dot , draw
            if (!isInAmbientMode()) {
                float secondFraction;
                if(secondsMovement){
                    // Sweep mode uses milliseconds: 42123 / 30000 = 1.404, about 252.7 degrees.
                    // Step mode uses whole seconds: 42 / 30 = 1.4, exactly 252 degrees.
                    secondFraction =  millis / 30000f;
                }else {
                    secondFraction = sec / 30f;
                }
                float rotationSecond = secondFraction * (float) Math.PI;
                // The inner offset uses -20, so the line starts 20 px past the center on the
                // opposite side and forms a short tail.
                float smallLineSecond = (float) Math.sin(rotationSecond) * (-20);
                float handLineSecond = (float) Math.sin(rotationSecond) * ((width / 2) - (correctionWidth));
                float smallLineSecondY = (float) Math.cos(rotationSecond) * (-20);
                float handLineSecondY = (float) Math.cos(rotationSecond) * ((width / 2) - (correctionWidth));
                canvas.drawLine(centerX + smallLineSecond, centerY - smallLineSecondY, centerX + handLineSecond, centerY - handLineSecondY, mSecondPaint);
                canvas.drawCircle(centerX, centerY, 4, mSecondDotPaint);
            }

            // Painted last, so a small black center shows through every hub layer below it.
            canvas.drawCircle(centerX,centerY,2,mBackgroundPaint);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }

            if (visible) {
                mGoogleApiClient.connect();

                registerReceiver();
                // Update time zone in case it changed while we weren't visible.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();
                // The listener is added only in onConnected, so it is removed only while the
                // client reports a connection.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }

            /// Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        /**
         * Returns early when already registered, so repeated visible events register the receiver
         * only once.
         */
        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            Pear.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        /**
         * Returns early when not registered, so a hide without an earlier show does nothing.
         */
        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            Pear.this.unregisterReceiver(mTimeZoneReceiver);
        }

        /**
         * Starts/stops the {@link #mUpdateTimeHandler} timer based on the state of the watch face.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Removing pending messages before sending keeps at most one message chain running.
            // sendEmptyMessage fires right away, so the first redraw does not wait for a delay.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            // Visibility and ambient mode are both checked on each handler message, not only when
            // the timer starts.
            return isVisible() && !isInAmbientMode();
        }

        private void updateConfigDataItemAndUiOnStartup() {
            // Runs after connecting; a null or empty map leaves the settings loaded in onCreate as
            // they are.
            PearUtil.fetchConfigDataMap(mGoogleApiClient,
                    new PearUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            if (startupConfig != null && !startupConfig.isEmpty()) {
                                updateUiForConfigDataMap(startupConfig);
                            }
                        }
                    }
            );
        }

        @Override // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            // The finally block closes the buffer even when reading an item throws.
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Skips deleted items and items at other paths; each changed "/Pear" item with
                    // a non-empty map replaces every setting.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }
                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals("/Pear")) {
                        continue;
                    }
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    Log.d(TAG, "Config DataItem updated:" + config);
                    if (config != null && !config.isEmpty()) {
                        updateUiForConfigDataMap(config);
                    }
                }
            } finally {
                dataEvents.close();
            }
        }

        private void updateUiForConfigDataMap(final DataMap dataMap) {
            Log.d(TAG, "updateUiForConfigDataMap: " + dataMap);
            // A key missing from the map falls back to its default, so a map without "dash" resets
            // dashStyle to 0.
            style = dataMap.getInt("style", 0);
            secondColor = dataMap.getInt("color", PearUtil.KEY_COLOR_DEF);
            secondsMovement = dataMap.getBoolean("seconds", PearUtil.KEY_SECONDS_DEF);
            dashStyle = dataMap.getInt("dash", 0);
            invalidate();
            // Saving here lets the next onCreate start with these values before any connection is
            // made.
            saveConfigValues(style, secondColor, secondsMovement, dashStyle);
        }

        /**
         * The parameters have the same names as the engine fields and hide them; the values passed
         * in are the ones saved.
         */
        private void saveConfigValues(final int style, final int secondColor, final Boolean secondsMovement, final int dashStyle) {
            Log.d(TAG, "saveConfigValues");
            Context context = getApplicationContext();
            PearUtil.setInt(context, "style", style);
            PearUtil.setInt(context, "color", secondColor);
            PearUtil.setBoolean(context, "seconds", secondsMovement);
            PearUtil.setInt(context, "dash", dashStyle);
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            Log.d(TAG, "onConnected: " + connectionHint);
            // The listener is added first and the stored config is fetched after, so later changes
            // arrive through onDataChanged.
            Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            // Only logs; the face keeps drawing with its current settings.
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }

        @Override  // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            // Only logs; the settings stay at the values read through PearUtil.
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }
}
