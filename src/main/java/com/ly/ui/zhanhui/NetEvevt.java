package com.ly.ui.zhanhui;

/**
 * Callback for network changes. What netType means is defined by the caller.
 */
public interface NetEvevt {
	/**
	 * 网络变化接口
	 * 
	 * @param netType
	 *  */
	public void onNetChange(int netType);
}
