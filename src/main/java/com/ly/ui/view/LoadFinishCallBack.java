/*
 * Callback with a single method that signals loading has finished.
 */
package com.ly.ui.view;

/**
 * 加载完成后回调接口
 */
public interface LoadFinishCallBack {
    void loadFinish();
}
