/*
 * Base class for the app's activities: it records screen size, tracks foreground state, starts
 * JPush only for IndexHomeActivity and sends HTTP replies to subclasses. post sends a request with
 * the callback made in onCreate. The callback turns success or failure into a message on handler,
 * which passes it to the subclass's handleMsg. Subclasses must call super.onCreate before
 * setContentView and before post, since that call removes the title bar and sets finalHttp and
 * callBack.
 */
package com.sysatia.began;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.example.homeservice.MyApplication;
import com.sysatia.main.IndexHomeActivity;
import com.zhufeng.FinalHttp;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseActivity extends InstrumentedActivity {
    private static View view;

    protected static final String CLICK = "onClick";

    /*全局变量*/
    public static int SCREEN_W;
    public static int SCREEN_Y;
    /**
     * Set true in onResume and false in onPause of any subclass, so it holds the state of the
     * activity that changed last.
     */
    public static boolean isForeground = false;

    private static FinalHttp finalHttp2;


    public static final String MESSAGE_RECEIVED_ACTION = "com.example.homeservice.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * On what 0, clears the stored user data, removes activities through MyApplication and ends
     * the process.
     */
    static Handler oHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                MyApplication.instance.clearUserInfo();
                MyApplication.instance.removeActivity();
                System.exit(0);
            }
        }
    };

    FinalHttp finalHttp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_W = dm.widthPixels;
        SCREEN_Y = dm.heightPixels;

        // JPush is set up only for the home screen; onPause and onResume report to it under the
        // same check.
        if (this instanceof IndexHomeActivity) {
            JPushInterface.init(getApplicationContext());
        }


        MyApplication.openActivity(BaseActivity.this);

        finalHttp2 = MyApplication.instance.getFinalHttp();
        // callBack and finalHttp are created only when unset, so each activity instance keeps one
        // of each.
        if (callBack == null) {
            callBack = new BaseCallBack();
        }
        if (finalHttp == null) {
            finalHttp = FinalHttp.getInstance();
        }
        // requestWindowFeature has to run before content is set, which holds because subclasses
        // call this onCreate before setContentView.
        setFullScreen();
    }

    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        if (this instanceof IndexHomeActivity) {
            JPushInterface.onPause(getApplicationContext());
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        if (this instanceof IndexHomeActivity) {
            JPushInterface.onResume(getApplicationContext());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*异步请求*/
    BaseCallBack callBack = null;

    /*异步请求*/
    class BaseCallBack extends AjaxCallBack<String> {
        @Override
        public void onSuccess(String t) {
            Log.d("vivi", "onsuccess==" + t);
            // Posts the result to handler, so handleMsg runs on the thread that created the
            // activity.
            Message msg = handler.obtainMessage();
            msg.what = TAG_SUCCESS;
            msg.obj = t;
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            Log.d("vivi", "onFailure==" + strMsg);
            Message msg = handler.obtainMessage();
            msg.what = TAG_FAILURE;
            msg.obj = strMsg;
            handler.sendMessage(msg);
        }

    }

    /**
     * Values of what passed to handleMsg; obj is then the response body or the failure message.
     */
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_FAILURE = 2;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }

        ;
    };


    public abstract void initView();

    public abstract void findView();


    public abstract void handleMsg(Message msg);

    public void post(String url, AjaxParams params) {
        // Uses this instance's FinalHttp and callback, so every reply reaches handleMsg with
        // TAG_SUCCESS or TAG_FAILURE.
        finalHttp.post(url, params, callBack);
    }

}
