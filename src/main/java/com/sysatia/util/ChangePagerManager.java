/*
 * Drives timed auto-advance of a ViewFlow through one lazily created shared instance. init stores
 * the page count, view and delay. changePage posts the first MyRunnable on the view, and its run
 * sends message 0 to the handler. Handling message 0 selects the next page and calls changePage2,
 * which reposts the runnable after duration, so the cycle repeats until stop or removeCallBack
 * breaks it. isStart and myRunnable are static and shared across instances.
 */
package com.sysatia.util;

import android.os.Handler;
import android.os.Message;

import com.sysatia.view.ViewFlow;

public class ChangePagerManager {
    public static ChangePagerManager pagerManager;
    public static boolean isStart = false;
    private int duration;
    public static MyRunnable myRunnable;
    private String name;
    ViewFlow viewFlow;
    private int totalPage;
    public int myPage = 0;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 得到消息有试图切换，当数据发生改变的时候更新数据
                    if(totalPage > 0){
                        // The modulo wraps the counter: with 3 pages, myPage 0..5 selects pages
                        // 0,1,2,0,1,2. The totalPage > 0 guard avoids a modulo by zero.
                        System.out.println("轮播第" + myPage % totalPage + "张");
                        viewFlow.setSelection(myPage % totalPage);
                        myPage++;
                        // changePage2 just below sets isStart back to true.
                        isStart = false;
                    }
                    changePage2() ;
                    break;
            }
        }
    };

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static ChangePagerManager getInstance() {
        if (pagerManager == null) {
            pagerManager = new ChangePagerManager();
        }
        return pagerManager;
    }

    public void init(int totalPage, ViewFlow viewFlow, int duration) {
        this.duration = duration;
        this.viewFlow = viewFlow;
        this.totalPage = totalPage;
        myRunnable = new MyRunnable();
    }

    public void changePage() {
        // The isStart guard stops repeated calls from posting a second runnable while a cycle
        // runs.
        if (!isStart) {
            myRunnable = new MyRunnable() ;
            isStart = true;
            viewFlow.postDelayed(myRunnable, duration);
        }
    }
    public void changePage2(){
        if (myRunnable == null) return; // nothing to page before init
        // stop removes any pending post first, so the handler holds at most one pending copy of
        // the runnable.
        stop() ;
        isStart = true ;
        handler.postDelayed(myRunnable, duration);
    }

    public void stop() {
        isStart = false;
        handler.removeCallbacks(myRunnable);
    }

    public void removeCallBack(){
        if(myRunnable != null){
            handler.removeCallbacks(myRunnable);
            // With myRunnable null, changePage2 returns early until init or changePage creates a
            // new one.
            myRunnable = null ;
        }



    }
    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (isStart) {
                // handleMessage acts only on what 0. A run while isStart is false sends message 1,
                // which changes nothing and so ends the cycle.
                Message.obtain(handler, 0, name).sendToTarget();
            } else {
                Message.obtain(handler, 1, name).sendToTarget();
            }
        }
    }

    public int getMyPage() {
        return myPage;
    }

    public void setMyPage(int myPage) {
        this.myPage = myPage;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

}
