/*
 * Contract for a pull-to-refresh loading layout that tracks its State, reports its content height
 * as the arrow-flip distance and reacts to pull progress.
 */
package com.sysatia.gginterface;

/**
 * 每一种状态的具体行为由谁来负责<br>
 * 所有子类都必须要实现此接口<br>
 */
public interface MyLoadingLayout {
	/**当前状态*/
    public enum State {NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA }

    /**得到当前状态*/
    public State getState();
    
    /**设置当前状态*/
    public void setState(State state);
    
    /**
     * 获取内容显示区域的高度，以确定滑动什么距离的时候箭头进行反转
     */
    public int getContentSize();
    
    public void onPull(float scaleOfLayout);
}
