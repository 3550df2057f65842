/*
 * Broadcast receiver that reports connectivity changes to a listener. onReceive reacts only to the
 * connectivity action, reads the active network and the Wi-Fi network info, and passes true when
 * any network is active and false otherwise. The listener must be set before a broadcast arrives.
 * Exceptions raised during the check are caught and logged.
 */
package com.cytavio.event.xsyncscanner.Util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckNetworkRealTime extends BroadcastReceiver {

    public interface OnChangeNetworkListener {
        void onChangeNetwork(boolean isNetworkConnected);
    }

    private OnChangeNetworkListener onChangeNetworkListener;

    public void setOnChangeNetworkListener(OnChangeNetworkListener onChangeNetworkListener) {
        this.onChangeNetworkListener = onChangeNetworkListener;
    }

    private Activity activity;

    public CheckNetworkRealTime() {

    }

    public CheckNetworkRealTime(Activity activity) {
        this.activity = activity;
    }


    @Override

    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            //will get called whenever the network state changes, including in airplane mode.

            try
            {
                ConnectivityManager cm      = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNet       = cm.getActiveNetworkInfo();
                NetworkInfo wifiCheck = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Nothing is reported when the device returns no Wi-Fi network info; when it does,
                // the result reflects any active network, not only Wi-Fi.
                if(wifiCheck != null){

                    if(activeNet != null){
                        onChangeNetworkListener.onChangeNetwork(true);
                    }else{
                        onChangeNetworkListener.onChangeNetwork(false);
                    }
                }


            } catch (Exception e)
            {
                Log.i("ULNetworkReceiver", e.getMessage());
            }

        }
    }
}
