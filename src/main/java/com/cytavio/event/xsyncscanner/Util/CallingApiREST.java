/*
 * Wraps a Retrofit call in an AsyncTask so that a modal loading dialog is shown before the request
 * is queued. The caller builds the task with a Context, sets the call with setCallAPI and the
 * callback with setOnCallApiRestResultListener, then executes it. doInBackground hands the call to
 * enqueue, which delivers the result to that callback. Nothing in the class closes the dialog on
 * its own; only dismissLoadingDialog does. The static getters build service proxies from the three
 * Retrofit setups in RetrofitUtil.
 */
package com.cytavio.event.xsyncscanner.Util;

import android.content.Context;
import android.os.AsyncTask;

import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Dialog.LoadingProgressDialog;
import com.cytavio.event.xsyncscanner.RestAPI.Interface.RestAPIService;

import retrofit2.Call;
import retrofit2.Callback;

public class CallingApiREST<T> extends AsyncTask<Object, Void, Void> {

    private LoadingProgressDialog loadingDialog;
    private Context mContext;
    private Call<T> mCall;
    private boolean isUsedLoadingDialog;
    public CallingApiREST(Context context) {
        this.mContext = context;
        this.isUsedLoadingDialog = true;

        // set Dialog
        this.loadingDialog = new LoadingProgressDialog(mContext);
        this.loadingDialog.setLoadingText(mContext.getResources().getString(R.string.wait));
        // Not cancelable, so the user cannot close the dialog while waiting.
        this.loadingDialog.setCancelable(false);
    }

    public static RestAPIService getRestAPILogService(){
        return RetrofitUtil.getLogRetrofit().create(RestAPIService.class);
    }

    public static RestAPIService getRestAPIService(){
        return RetrofitUtil.getRetrofit().create(RestAPIService.class);
    }

    public static RestAPIService getRestAPIServiceByGsonConfig(){
        return RetrofitUtil.getRetrofitByGsonConfig().create(RestAPIService.class);
    }

    public void dismissLoadingDialog() {
        try {
            if(this.loadingDialog != null && this.isUsedLoadingDialog) {
                this.loadingDialog.dismiss();
            }
        } catch(Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if(this.loadingDialog != null && this.isUsedLoadingDialog) {
                this.loadingDialog.show();
            }
        } catch(Exception e) {
        }
    }

    public void setCallAPI(Call<T> call) {
        this.mCall = call;
    }

    /**
     * Has to run before execute, because onPreExecute reads the flag; the dialog object is dropped
     * as well.
     */
    public void setNotUseLoadingDialog() {
        this.isUsedLoadingDialog = false;
        this.loadingDialog = null;
    }

    private Callback<T> onCallApiRestResultListener;
    public void setOnCallApiRestResultListener(Callback<T> onCallApiRestResultListener) {
        this.onCallApiRestResultListener = onCallApiRestResultListener;
    }




    @Override
    protected Void doInBackground(Object... params) {
        try {
            // enqueue returns at once, so this task ends before the response arrives; both the
            // call and the listener must be set before execute, otherwise any exception thrown
            // here is ignored.
            mCall.enqueue(onCallApiRestResultListener);
        } catch (Exception e) {
        }
        return null;
    }
}
