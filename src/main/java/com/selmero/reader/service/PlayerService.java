/*
 * Foreground service that mirrors playback status in one notification, id 1. Callers start it with
 * a state extra: 0 is playing, 1 is paused and 2 is stop. For playing and paused, the title and
 * text are rewritten from bookName and chapterName, then GlideLoader fetches bookCover and reposts
 * the notification with it as the large icon. onCreate must run first, because it builds the
 * channel, builder and manager that onStartCommand and updateNotification rely on.
 */
package com.selmero.reader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

import app.download.EmptyHelper;
import app.download.NotificationChannelFactory;

public class PlayerService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not alive.
     */
    public static PlayerService instance;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public static PlayerService getInstance() {
        return instance;
    }

    /**
     * Last state extra received; it is -1 when a command carries none, which matches no branch in
     * onStartCommand.
     */
    public int state;
    /**
     * The same id names the O+ channel and the builder's channel, so the two must stay equal.
     */
    public String channelId;

    /**
     * Static accessors let the async image callback reach the builder and manager of the captured
     * service.
     */
    public static NotificationManager getNotificationManager(PlayerService service) {
        return service.notificationManager;
    }

    public static NotificationCompat.Builder getNotificationBuilder(PlayerService service) {
        return service.notificationBuilder;
    }


    /**
     * Epoch milliseconds of the last permission check; 0 lets the first check run at once.
     */
    public long lastTipTime = 0;

    /**
     * 10 * 60 * 1000 = 600000 ms.
     */
    private static final long COOLDOWN_TIME = 10 * 60 * 1000; // 10分钟冷却时间

    /**
     * 是否正在播放
     *
     * @return 返回是否正在播放标识
     */
    public boolean isPlaying() {
        return state == 0;
    }


    /**
     * @return 返回是 播放或者暂停标识
     */
    public boolean isPlayingOrPaused() {
        return state == 0 || state == 1;
    }

    /**
     * Runs at most once per cooldown window. Called 4 minutes after the last run, 600000 - 240000
     * = 360000 ms remain, logged as 360 seconds, and it returns. The timestamp is updated before
     * checking, so a run counts even when notifications are enabled.
     */
    public final void checkNotificationEnabled() {
        // 检查任务是否在冷却中
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTipTime < COOLDOWN_TIME) {
            long remainingTime = (COOLDOWN_TIME - (currentTime - lastTipTime)) / 1000;
            Log.d("TaskManager", "任务冷却中，剩余时间: " + remainingTime + "秒");
            return;
        }
        // 更新上次执行时间
        lastTipTime = currentTime;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationManager.areNotificationsEnabled()) {
                PluginRely.showToast("开启通知,切换后台后可查看当前播放信息");
            }
        } else {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                PluginRely.showToast("开启通知,切换后台后可查看当前播放信息");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // For example, package name plus ".player".
        channelId = getPackageName() + ".player";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //如果设备版本高于oro 创建需要设置id渠道id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EmptyHelper.empty();
            notificationManager.createNotificationChannel(
                    NotificationChannelFactory.create(channelId, "播放", NotificationManager.IMPORTANCE_DEFAULT)
            );
        }
        //创建跳转意图
        Intent intent = new Intent(getPackageName() + ".main.MainActivity");
        // Explicit component on this package's main activity; the from and fromType extras tell it
        // the tap came from the player notification.
        intent.setClassName(getPackageName(), "com.selmero.reader.main.MainActivity");
        intent.putExtra("from", "notify");
        intent.putExtra("fromType", "player");
        int intentFlag;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // The helper calls before and after creation receive the same request code, intent and
        // flags as the real PendingIntent.
        PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, intentFlag);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, intentFlag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, 0, intent, intentFlag);
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("开启播放中")
                .setContentText("等待中")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)//分类=消息提醒
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        Notification notification = notificationBuilder.build();
        // Id 1 is reused by every later notify in updateNotification, so updates replace this
        // notification instead of adding new ones.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this,intent,flags,startId);
        // A null intent leaves state unchanged and skips all handling.
        if (intent != null) {
            state = intent.getIntExtra("state", -1);

            //播发中
            if (state == 0) {
                String bookName = intent.getStringExtra("bookName");
                String chapterName = intent.getStringExtra("chapterName");
                String bookCover = intent.getStringExtra("bookCover");
                updateNotification(bookName, bookCover, chapterName);
                // The permission reminder is only considered while playing, not when paused.
                checkNotificationEnabled();
            }
            //暂停

            if (state == 1) {
                String bookName = intent.getStringExtra("bookName");
                String chapterName = intent.getStringExtra("chapterName");
                String bookCover = intent.getStringExtra("bookCover");
                updateNotification(bookName, bookCover, chapterName);
            }

            //停止
            if (state == 2) {
                stopPlayer();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void stopPlayer() {
        // Passing true removes the notification before the service stops itself.
        stopForeground(true);
        Intent intent = new Intent(this, getClass());
        stopService(intent);
    }

    /**
     * Posts the new text at once, then swaps in the cover asynchronously. Only state 0 gets the
     * first label; every other state gets the second.
     */
    public final void updateNotification(String bookName, String url, String chapterName) {
        String state = this.state == 0 ? "正在播放:" : "停止播放:";
        notificationBuilder.setContentTitle(bookName)
                .setContentText(state + chapterName);

        NotificationManager notificationManager = this.notificationManager;
        Notification build = notificationBuilder.build();
        notificationManager.notify(1, build);
        PushAutoTrackHelper.onNotify(notificationManager, 1, build);
        GlideLoader.downloadImage(url, new GlideLoadListener<Bitmap>() {
            @Override
            public boolean thread() {
                return false;
            }

            @Override
            public void onError(Exception e, String model) {

            }

            @Override
            public void onResponse(Bitmap resource, String model, boolean isFromMemoryCache) {
                // This changes the shared builder, so the cover carries into later updates until
                // another image loads.
                getNotificationBuilder(PlayerService.this)
                        .setLargeIcon(resource);
                NotificationManager notificationManager = getNotificationManager(PlayerService.this);
                Notification build = getNotificationBuilder(PlayerService.this).build();
                notificationManager.notify(1, build);
                PushAutoTrackHelper.onNotify(notificationManager, 1, build);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
