// Part of the replacement server standing in for the app's back end: publishes payment pushes over MQTT 3.1.1.
package com.ly.stubserver;

import org.fusesource.mqtt.client.FutureConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;

import java.util.concurrent.TimeUnit;

public class Pusher {
    private final String host;
    private final int port;
    private FutureConnection conn;

    public Pusher(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // publishes to the user's topic; false when the broker cannot be reached
    public synchronized boolean push(String userId, String json) {
        String topic = "fp_v10_topic_" + userId;
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                if (conn == null || !conn.isConnected()) {
                    MQTT mqtt = new MQTT();
                    mqtt.setHost(host, port);
                    mqtt.setVersion("3.1.1");
                    mqtt.setClientId("stubserver-" + System.nanoTime());
                    mqtt.setCleanSession(true);
                    mqtt.setConnectAttemptsMax(1);
                    mqtt.setReconnectAttemptsMax(0);
                    conn = mqtt.futureConnection();
                    conn.connect().await(5, TimeUnit.SECONDS);
                }
                conn.publish(topic, json.getBytes("UTF-8"), QoS.AT_LEAST_ONCE, false).await(5, TimeUnit.SECONDS);
                return true;
            } catch (Exception e) {
                System.err.println("stubserver: push to " + topic + " failed: " + e);
                close();
            }
        }
        return false;
    }

    public synchronized void close() {
        if (conn != null && conn.isConnected()) {
            try {
                conn.disconnect().await(5, TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // already gone
            }
        }
        conn = null;
    }
}
