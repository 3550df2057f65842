/*
 * Runs a countdown on the Handler of the thread that constructs it, calling onTick at fixed steps
 * measured from the start time and onFinish once the end time has passed. start records the end
 * time and posts the first message. Each handled message then reports the remaining time and posts
 * the next one, so a slow onTick delays one tick instead of shifting every later one. cancel sets
 * a flag and drops queued messages, and a later start clears the flag again.
 */
package com.cytavio.event.xsyncscanner.Util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class AccurateCountDownTimer {

    private static final String LOG_TAG="cytaVioCountDownTimer";

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;
    private long mNextTime;
    private int mTickCounter;
    private long mStartTime;
    private boolean mCancelled;

    private static final int MSG=1;

    public AccurateCountDownTimer(long millisInFuture, long countDownInterval){
        Log.d(LOG_TAG,"Timer mMills Future"+millisInFuture);
        mMillisInFuture=millisInFuture;
        mCountdownInterval=countDownInterval;
        mTickCounter=0;
    }


    public final void cancel(){
        // The flag also stops a tick that is running, which posts the next one after onTick.
        mCancelled=true;
        mHandler.removeMessages(MSG);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Built with the default constructor, so messages run on the Looper of the thread that created
     * the timer; handleMessage and start share the object's lock.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {



            synchronized (AccurateCountDownTimer.this){
                if(mCancelled){
                    return;
                }

                final long millisLeft=mStopTimeInFuture- SystemClock.uptimeMillis();

                if(millisLeft<=0){
                    onFinish();
                }else{
                    onTick(millisLeft);

                    // skip any ticks that were missed while onTick ran
                    long lastTickStart=SystemClock.uptimeMillis();
                    // Advances in whole intervals past the current time: with interval 1000 and
                    // start at 0, a tick due at 1000 whose onTick ends at 3500 moves mNextTime
                    // through 2000 and 3000 to 4000.
                    do{
                        mNextTime+=mCountdownInterval;
                    }while(lastTickStart>mNextTime);

                    // The last step is clamped to the end time so that onFinish is not posted
                    // later than it is due.
                    if(mNextTime<mStopTimeInFuture){
                        sendMessageAtTime(obtainMessage(MSG),mNextTime);
                    }else{
                        sendMessageAtTime(obtainMessage(MSG),mStopTimeInFuture);
                    }

                }

            }

        }
    };

    /**
     * Start the countdown.
     */
    public synchronized final AccurateCountDownTimer start() {
        mCancelled=false;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // Uses uptimeMillis because that is the clock sendMessageAtTime schedules against.
        mNextTime=SystemClock.uptimeMillis();
        mStopTimeInFuture=mNextTime+mMillisInFuture;
        Log.d(LOG_TAG,"Timer mMills Future before send message "+mMillisInFuture);
        // With a zero interval no ticks are posted, and the only message arrives at the end time.
        if(mCountdownInterval==0){
            mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG),mStopTimeInFuture);

        }else{
            mNextTime+=mCountdownInterval;
            mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG),mNextTime);

        }

        return this;
    }

}
