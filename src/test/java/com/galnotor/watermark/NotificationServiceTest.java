package com.galnotor.watermark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void postsTheGivenTitleAndMessage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("title", "Watermark On Photo");
        intent.putExtra("msg", "Put your own watermark on photos.");
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Watermark On Photo", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Put your own watermark on photos.", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
