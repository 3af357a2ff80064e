// Stand-in for the BLE card reader (com.tapass.bleSdk.TapassReader): type only.
package com.tapass.bleSdk;

public class TapassReader {
}
