package com.dorravik.res.rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorravik.res.floatview.FloatNoticeView;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Needs the broker on localhost:5672 (.ci/run starts it). The handler does what Home's does
 * with the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbitConsumerTest {
    private FloatNoticeView notice;

    @Test
    public void publishedNoticeShowsAndGoesOn203() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 203) {
                notice.dismiss();
                notice = null;
            } else if (notice == null) {
                notice = new FloatNoticeView(activity, (String) msg.obj);
            } else {
                notice.setText((String) msg.obj);
            }
            return true;
        });
        String queue = activity.getPackageName() + ".box1";
        Connection connection = new ConnectionFactory().newConnection();
        Channel channel = connection.createChannel();
        channel.queueDeclare(queue, false, false, false, null);
        channel.queuePurge(queue);

        new RabbitConsumer().connect(activity, handler, activity.getPackageName(), "box1");
        publish(channel, queue, "201", "今晚 2:00 维护");
        List<View> views = windowViews(activity, 2);
        assertEquals("今晚 2:00 维护", ((TextView) views.get(1)).getText().toString());

        publish(channel, queue, "203", "");
        assertEquals(1, windowViews(activity, 1).size());
        connection.close();
    }

    private static void publish(Channel channel, String queue, String type, String text) throws Exception {
        channel.basicPublish("", queue, new AMQP.BasicProperties.Builder().type(type).build(), text.getBytes("UTF-8"));
    }

    /** Runs the main looper until the activity's window manager holds that many views. */
    private static List<View> windowViews(Activity activity, int count) throws InterruptedException {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (int i = 0; i < 200 && windowManager.getViews().size() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, windowManager.getViews().size());
        return windowManager.getViews();
    }
}
