package com.cynemex.drivercommon.wheel.widget;

/**
 * 滚动轮当前项改变的监听
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    改变的滚动轮
     * @param oldValue 原来的选中项
     * @param newValue 新的选中项
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
