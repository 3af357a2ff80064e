/*
 * Wraps a callback-style MQTT connection that subscribes to a set of topics and passes each
 * received message to a Listener. A Builder sets the MQTT options, and subscribe then
 * (re)connects. Only after the connect succeeds are queued unsubscribes sent and the topics
 * subscribed at QoS at-least-once. Each delivered message is acknowledged or failed according to
 * the listener's return value, and can be skipped as a duplicate of the last 20 bodies seen.
 * subscribe, unSubscribe, stop and the post-connect step all lock the instance.
 */
package com.ly.utils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.ExtendedListener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

public class MqttListener {

    /**
     * Tells Listener.onFailure which step failed; this class never passes UNKONWN.
     */
    public enum FailType {
        CONNECT,
        SUBSCRIBE,
        LISTENER,
        UNSUBSCRIBE,
        DISCONNECT,
        UNKONWN
    }

    public interface Listener {

        void onFailure(FailType failType, Throwable value);

        /**
         * Returning true acknowledges the message, while false makes the publish callback report
         * failure.
         */
        boolean onMessageReceived(String topic, String message);

    }

    /**
     * Listeners implementing this also hear connection and disconnection events; plain Listeners
     * are checked with instanceof and skipped.
     */
    public static interface ListenerEx extends Listener {

        void onConnected();

        void onDisconnected();

    }

    public static class Builder {
        private final static int DEFAULT_KEEPALIVE_SECONDS=5;

        private final static String DEFAULT_VERSION = "3.1.1";

        private int keepAliveSeconds = 0;
        private String host = null;
        private String userName = null;
        private String password = null;
        private String clientId = null;
        private String version = null;
        private Listener listener;
        private boolean removeDuplicated = false;

        /**
         * The builder holds a single instance, so calling build again reconfigures and returns
         * that same object.
         */
        private MqttListener client = new MqttListener();

        public Builder setKeepAliveSeconds(int keepAliveSeconds) {
            this.keepAliveSeconds = keepAliveSeconds;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * When true, a message whose body matches one of the last 20 bodies received is
         * acknowledged without reaching the listener.
         */
        public Builder isRemoveDuplicated(boolean flag) {
            this.removeDuplicated = flag;
            return this;
        }

        public MqttListener build() {
            client.mqtt = new MQTT();
            // A multiplier of 1 keeps the reconnect delay from growing between attempts.
            client.mqtt.setReconnectBackOffMultiplier(1);
            client.mqtt.setDispatchQueue(Dispatch.getGlobalQueue());
            client.mqtt.setVersion(version == null ? DEFAULT_VERSION : version);
            if (host == null) throw new IllegalArgumentException("host must set! exp: tcp://127.0.0.1:1883");
            try {
                client.mqtt.setHost(host);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException("host is not url! exp: tcp://127.0.0.1:1883");
            }

            // A password is applied only together with a user name.
            if (userName != null) {
                client.mqtt.setUserName(userName);
                if (password != null) {
                    client.mqtt.setPassword(password);
                }
            }
            // Setting a client id also turns off clean session, so the broker may keep the session
            // across reconnects.
            if (clientId != null) {
                client.mqtt.setClientId(clientId);
                client.mqtt.setCleanSession(false);
            }
            if (keepAliveSeconds == 0) {
                client.mqtt.setKeepAlive((short) DEFAULT_KEEPALIVE_SECONDS);
            } else {
                client.mqtt.setKeepAlive((short) keepAliveSeconds);
            }

            client.removeDuplicated = removeDuplicated;
            client.listener = listener;
            return client;
        }

    }


    private MQTT mqtt;
    /**
     * Last requested topics: subscribe compares new requests against them, and createConnection
     * subscribes them after connecting.
     */
    private Topic[] topics;

    private boolean removeDuplicated = false;
    private Listener listener;
    private CallbackConnection conn;
    private volatile boolean connected = false;

    /**
     * Topics asked to be unsubscribed while no connection was up; they are sent and cleared right
     * after the next successful connect.
     */
    private List<UTF8Buffer> oldTopics = new ArrayList<>();

    private MqttListener() {
        super();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reconnects when there is no live connection, the topic array differs per Arrays.equals, or
     * unsubscribes are queued. Otherwise a repeated call with the same topics does nothing.
     */
    public synchronized void subscribe(String[] topicNames) {
        Topic[] subTopics = new Topic[topicNames.length];
        for (int i=0; i<topicNames.length; i++) {
            subTopics[i] = new Topic(topicNames[i], QoS.AT_LEAST_ONCE);
        }
        if (!isConnected() || !Arrays.equals(this.topics, subTopics) || oldTopics.size() != 0) {
            this.topics = subTopics;
            this.makeConnection();
        }
    }

    public synchronized void unSubscribe(String[] topicNames) {
        UTF8Buffer[] buffer = new UTF8Buffer[topicNames.length];
        for (int i=0; i<topicNames.length; i++) {
            buffer[i] = Buffer.utf8(topicNames[i]);
        }

        // While connected, unsubscribes and then drops the connection on success; the listener
        // only hears about a failed unsubscribe.
        if (isConnected()) {
            conn.unsubscribe(buffer, new Callback<Void>() {
                @Override
                public void onSuccess(Void value) {
                    conn.disconnect(null);
                    conn = null;
                }

                @Override
                public void onFailure(Throwable value) {
                    if (listener != null) listener.onFailure(FailType.UNSUBSCRIBE, value);
                }
            });
        } else {
            // Not connected, so the names are queued for the next createConnection to send before
            // subscribing.
            for(UTF8Buffer b: buffer) oldTopics.add(b);
        }
    }

    /**
     * Disconnects without waiting for the result and forgets the connection; with no connection it
     * does nothing.
     */
    public synchronized void stop() {
        if (conn != null) {
            conn.disconnect(null);
            conn = null;
        }
    }

    /**
     * A live connection is disconnected first, and the new one is created only in the disconnect
     * callback. conn is cleared at once, so isConnected() reads false while that is pending.
     */
    private void makeConnection() {
        if (isConnected()) {
            conn.disconnect(new Callback<Void>() {
                @Override
                public void onSuccess(Void value) {
                    createConnection();
                }

                @Override
                public void onFailure(Throwable value) {
                    if (listener != null) listener.onFailure(FailType.DISCONNECT, value);
                }
            });
            conn= null;
        } else {
            createConnection();
        }
    }

    private static final int DEFAULT_EXIST_SIZE = 20;
    /**
     * Static, so the 20 most recent bodies are shared by every MqttListener in the process.
     */
    private static final CycleBuffer<String> existMessages = new CycleBuffer<String>(DEFAULT_EXIST_SIZE);

    private void createConnection() {
        conn = mqtt.callbackConnection();
        // The listener is attached before connect so that connection and publish events are
        // handled from the start.
        conn.listener(new ExtendedListener() {
            @Override
            public void onPublish(UTF8Buffer topic, Buffer body, Callback<Callback<Void>> ack) {
                boolean isSuccess = true;
                if (listener != null) {
                    String message = UTF8Buffer.decode(body);
                    // The body is recorded whether or not it was delivered. With no listener,
                    // nothing is recorded and the message is still acknowledged.
                    if (!removeDuplicated || !existMessages.contains(message)) {
                        isSuccess = listener.onMessageReceived(topic.toString(), message);
                    }
                    existMessages.put(message);
                }
                // A skipped duplicate or a missing listener leaves isSuccess true, so the message
                // is acknowledged.
                if (isSuccess) {
                    ack.onSuccess(null);
                } else {
                    ack.onFailure(null);
                }
            }

            @Override
            public void onConnected() {
                if (listener != null && listener instanceof ListenerEx) {
                    ((ListenerEx)listener).onConnected();
                }
            }

            @Override
            public void onDisconnected() {
                // Clears the flag that is set after a successful subscribe.
                connected = false;
                if (listener != null && listener instanceof ListenerEx) {
                    ((ListenerEx)listener).onDisconnected();
                }
            }

            @Override
            public void onPublish(UTF8Buffer topic, Buffer body, Runnable ack) {
            }

            @Override
            public void onFailure(Throwable value) {
                if (listener != null) listener.onFailure(FailType.LISTENER, value);
            }
        });
        conn.resume();
        conn.connect(new Callback<Void>() {
            @Override
            public void onSuccess(Void value) {
                // Locks the instance so subscribe or unSubscribe cannot change oldTopics or topics
                // while they are read here.
                synchronized (MqttListener.this) {
                    // an UNSUBSCRIBE without topics is a malformed packet (MQTT 3.1.1)
                    if (oldTopics.size() != 0) conn.unsubscribe(oldTopics.toArray(new UTF8Buffer[oldTopics.size()]), new Callback<Void>() {
                        @Override
                        public void onSuccess(Void value) {

                        }

                        @Override
                        public void onFailure(Throwable value) {
                            if (listener != null) listener.onFailure(FailType.UNSUBSCRIBE, value);
                        }
                    });
                    // Cleared right after sending whatever the unsubscribe result; a failure
                    // reaches the listener as UNSUBSCRIBE and is not retried.
                    oldTopics.clear();

                    conn.subscribe(topics, new Callback<byte[]>() {
                        @Override
                        public void onSuccess(byte[] value) {
                            // Marks the connection as up only once the broker accepts the
                            // subscription.
                            connected = true;
                        }

                        @Override
                        public void onFailure(Throwable value) {
                            if (listener != null) listener.onFailure(FailType.SUBSCRIBE, value);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable value) {
                if (listener != null) listener.onFailure(FailType.CONNECT, value);
            }
        });
    }

    /**
     * True when a connection object with a transport exists; isConnected additionally needs that
     * transport to be connected.
     */
    private boolean isCreated() {
        return conn != null && conn.transport() != null;
    }

    private boolean isConnected() {
        return isCreated() && conn.transport().isConnected();
    }

}
