// Stand-in for the USB reader's found-card info (com.popsecu.sldemo.bean.FindCardDeviceInfo): type only.
package com.popsecu.sldemo.bean;

public class FindCardDeviceInfo {
}
