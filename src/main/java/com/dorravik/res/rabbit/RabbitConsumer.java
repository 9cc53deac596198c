/*
 * connect reads the host and port on the calling thread and then returns at once. A new thread
 * opens the connection, declares the queue and subscribes, so no broker work runs on the caller.
 * Each call opens its own connection, and neither the connection nor the channel is kept in a
 * field. Each delivery becomes one Message whose what comes from the type property and whose obj
 * is the decoded body.
 */
package com.dorravik.res.rabbit;

import android.content.Context;
import android.os.Handler;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;

/**
 * Receives the notices pushed to this box through the RabbitMQ broker at the prefs keys
 * "rabbitHost" (String, default localhost) and "rabbitPort" (int, default 5672), as guest.
 * <p>
 * Each box reads its own queue "packageName.uid" (not durable, not exclusive, not auto-deleted,
 * so notices wait while the box is off). A notice is published to the default exchange with
 * that queue name as routing key; the message's type property holds the message number handed
 * to the handler: "200" to "202" with the notice's text as the UTF-8 body, "203" to dismiss it.
 * <p>
 * The connection is made on its own thread and deliveries arrive on the client's threads; the
 * handler carries them to its looper. When no broker answers, that is logged and the app goes
 * on without notices.
 */
public class RabbitConsumer {
    private static final String TAG = "RabbitConsumer";

    public void connect(Context context, final Handler handler, String packageName, String uid) {
        // The name must equal the routing key the sender uses; for example, package "com.x" and
        // uid "42" give "com.x.42".
        final String queue = packageName + "." + uid;
        final ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(NewDTVApp.getInstance().prefs.getString("rabbitHost", "localhost"));
        factory.setPort(NewDTVApp.getInstance().prefs.getInt("rabbitPort", 5672));
        new Thread(new Runnable() {
            public void run() {
                try {
                    Channel channel = factory.newConnection().createChannel();
                    channel.queueDeclare(queue, false, false, false, null);
                    // With autoAck true the broker drops each message as soon as it is delivered,
                    // before the handler has run.
                    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope,
                                                   AMQP.BasicProperties properties, byte[] body) throws IOException {
                            // A missing or non-numeric type makes parseInt throw
                            // NumberFormatException out of handleDelivery, so that delivery never
                            // reaches the handler.
                            handler.obtainMessage(Integer.parseInt(properties.getType()),
                                    new String(body, "UTF-8")).sendToTarget();
                        }
                    });
                    AppLog.i(TAG, "consuming " + queue);
                } catch (Exception e) {
                    // This catches a refused connection as well as a failed declare or subscribe.
                    // The thread then ends, and nothing here tries again.
                    AppLog.w(TAG, "no notices from " + factory.getHost() + ":" + factory.getPort() + ": " + e);
                }
            }
        }).start();
    }
}
