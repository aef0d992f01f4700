/*
 * Coordinates token renewal across concurrent requests. checkAndFetch sends a request directly
 * when no token update is needed, lets the first caller that flips refreshing from 0 to 1 run the
 * renewal, and sends later callers to waitOrQueue. There, synchronous requests block on lock until
 * renewal ends and then re-check, while asynchronous ones are parked in waiting. When renewal
 * answers, resumeAll clears the flag, re-requests the initiator and every parked request with the
 * result code (200 on success), empties the queue and wakes blocked threads.
 */
package account.flow;

import androidx.annotation.NonNull;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 刷新管理类
 */
public class TokenRefresher {
    /**
     * An empty array used only as the monitor guarding waiting and for wait/notifyAll.
     */
    public static final Object[] lock = new Object[0];
    /**
     * 存储所有需要进行token刷新的请求
     */
    public static final List<Fetcher<?>> waiting = new ArrayList<>();
    /**
     * 是否正在网络刷新token，0否，1是
     */
    public static final AtomicInteger refreshing = new AtomicInteger(0);

    public static void resumeAll(@NonNull Fetcher<?> fetcher, int code) {
        // The flag is cleared before the queue is drained, so requests arriving now re-check
        // instead of queuing.
        refreshing.compareAndSet(1, 0);
        fetcher.reRequest(code, null);
        synchronized (lock) {
            for (Fetcher<?> data : waiting) {
                data.reRequest(code, null);
            }
            waiting.clear();
            lock.notifyAll();
        }
        Logger.E("测试身份", "完毕的请求=" + fetcher.build.url);
    }

    /**
     * sync请求阻塞等待刷新结束后重新检查；
     * 否则如果等待队列中已经包含，则直接忽略否则就加入到队列去
     *
     * @param fetcher 请求数据
     */
    public static void waitOrQueue(@NonNull Fetcher<?> fetcher) {
        synchronized (lock) {
            if (refreshing.get() == 0) {
                // The refresh already ended before the lock was taken, so check again now.
                checkAndFetch(fetcher);
                return;
            }
            // Synchronous requests block here; wait releases lock so resumeAll can run, and they
            // re-check after notifyAll. Asynchronous requests are queued once, with duplicates
            // found by equals, and are re-requested by resumeAll.
            if (fetcher.sync()) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {

                }
                checkAndFetch(fetcher);
            } else {
                if (!waiting.contains(fetcher)) {
                    waiting.add(fetcher);
                }
            }
        }
    }

    public static void checkAndFetch(@NonNull Fetcher<?> fetcher) {
        boolean checkLogin;
        // The token need is tested again after winning the flag, because a renewal that has just
        // finished may have made it unnecessary.
        if (!(checkLogin = UserDataManager.getInstance().checkTokenUpdate())) {
            fetcher.realFetch();
            return;
        }
        if (refreshing.compareAndSet(0, 1)) {
            //当前没有刷新行为，再次获取，再次校验
            checkLogin = UserDataManager.getInstance().checkTokenUpdate();
            if (!checkLogin) {
                fetcher.realFetch();
                return;
            }
            Logger.E("测试身份", "进来的请求=" + fetcher.build.url);
            refreshToken(fetcher);
        } else {
            waitOrQueue(fetcher);
        }
    }

    /**
     * The renewal is synchronous when the initiating request is. On success the new token is
     * pushed into network config and the user and tenant are stored before resuming with 200; on
     * failure the message is shown and resuming uses the error code.
     */
    public static void refreshToken(Fetcher<?> fetcher) {
        //只有第一个拿到刷新标志的请求刷新token
        Account.update(fetcher.sync(), new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showError(int code, String msg) {
                PluginRely.showToast(msg);
                Logger.e(msg);
                finish(fetcher, code);
            }

            @Override
            public void showView(NetInfo<User> result, boolean fromCache) {
                //token更新
                User user = result.getData();
                NetConfig.instance().init(user);
                UserDataManager.getInstance().updateCurrentUser(true, user);
                UserDataManager.getInstance().updateCurrentTenantFromUser(user);
                finish(fetcher, 200);
            }
        });
    }

    public static void finish(Fetcher fetcher, int code) {
        resumeAll(fetcher, code);
    }
}
