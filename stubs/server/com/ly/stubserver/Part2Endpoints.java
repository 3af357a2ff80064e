// Part of the replacement server standing in for the app's back end: placeholder for the part-2 endpoints.
package com.ly.stubserver;

public class Part2Endpoints {
    public static void register(FakeServer f) {
    }
}
