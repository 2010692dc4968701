/*
 * Three sliding states, none, down and up, each carrying a fixed int code of 0, 1 or 2.
 */
package com.cd.GovermentApp.support.core.dao.domain;

public enum SlidingGestures {
    /**
     *未滑动
     */
    SLIDING_NOT(0),
    /**
     * 向下滑动
     */
    SLIDING_DOWN(1),
    /**
     * 向上滑动
     */
    SLIDING_UP(2);

    private int gestures;

     SlidingGestures(int gestures){
        this.gestures=gestures;
    }

    public int getGestures(){
        return this.gestures;
    }

}
