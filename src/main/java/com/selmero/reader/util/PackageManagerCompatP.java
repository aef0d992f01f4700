/*
 * Installs an APK file through the platform PackageInstaller session API and relaunches the app
 * once it has been replaced. install runs three steps in order. createSession opens a full-install
 * session sized to the file. copyInstallFile streams the file into that session while reporting
 * staging progress. execInstallCommand commits the session with a broadcast PendingIntent aimed at
 * InstallReceiver. A failed step ends the chain, so commit only runs after a session id other than
 * -1 and a complete, synced copy.
 */
package com.selmero.reader.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class  PackageManagerCompatP{


    private static final String TAG = com.selmero.reader.util.ApkUtil.PackageManagerCompatP.class.getSimpleName();


    /**
     * Closes a stream or session, ignoring null and printing an IOException instead of throwing
     * it, so each finally block still reaches its later closes when an earlier one fails.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    // 拷贝安装包
    private static boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId,String file)
    {
        PackageInstaller.Session session    = null;
        InputStream              input      = null;
        OutputStream             output     = null;
        try {
            File apkFile = new File(file);
            // The length is passed to openWrite as the expected size and is also the progress
            // denominator; when it is 0 the per-chunk progress update is skipped, so there is no
            // division by zero.
            long length  = apkFile.length();
            session= packageInstaller.openSession(sessionId);
            output = session.openWrite("base.apk", 0, length);
            input  = new FileInputStream(apkFile);
           session.setStagingProgress(0);
            int     readLength = 0;
            // Copies in 64 KiB chunks. Progress is the running byte total over the file length:
            // after the first chunk of a 1,000,000-byte file it is 65536 / 1000000 ≈ 0.066.
            byte[] buffer     = new byte[64 * 1024];
            float  total     = 0;
            while ((readLength = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, readLength);
                if(length> 0)
                {
                    total+=readLength;
                    session.setStagingProgress(total / ((float)length));// 进度设置
                }
            }
            // Forces the written bytes to storage, so the session holds the whole file before
            // returning true lets install go on to commit.
            session.fsync(output);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            closeQuietly(output);
            closeQuietly(input);
            closeQuietly(session);
        }
        return false;
    }

    // 创建安装Session
    private static int  createSession(PackageInstaller packageInstaller,PackageInstaller.SessionParams params)
    {
        // -1 is the failure marker that install checks; createSession's IOException is reported
        // only through this value.
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    // 执行安装
    private static void execInstallCommand(Context context, PackageInstaller packageInstaller, int sessionId) {
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);
            // The commit result goes as a broadcast to InstallReceiver; request code 1 with
            // FLAG_UPDATE_CURRENT makes repeated installs reuse one PendingIntent and replace its
            // extras.
            Intent intent = new Intent(context, InstallReceiver.class);
            // The analytics helper calls wrap getBroadcast with the same arguments; the
            // PendingIntent handed to commit is the one getBroadcast returns.
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // commit starts the install asynchronously, so this method returns without knowing the
            // outcome; the session is closed in finally.
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            closeQuietly(session);
        }
    }

    public static void install(Context context, String file, PackageManager packageManager){
        File apkFile = new File(file);
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.
                SessionParams.MODE_FULL_INSTALL);


        // The session is told the APK size up front so the installer can check for enough space; a
        // missing file reports 0.
        long apkLength = apkFile.length();
        params.setSize(apkLength);
        int sessionId = createSession(packageInstaller,params); // Session创建失败，安装失败
        if(sessionId == -1){
            return;
        }
        // fd写入apk至指定缓存文件
        boolean success = copyInstallFile(packageInstaller, sessionId, file); // 不复制到安装缓存目录，安装失败
        if(!success){
            return;
        }
        execInstallCommand(context, packageInstaller, sessionId); // 执行安装

    }


    /**
     * Acts only on ACTION_PACKAGE_REPLACED; any other action falls through untouched. The intent
     * data is a package: URI whose scheme-specific part is the package name. Only a match with
     * this app's own name starts its launch activity.
     */
    public static class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets the analytics library record the broadcast before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String packageName = context.getPackageName();
            String action = intent.getAction();
            if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){ //安装成功广播
                String packageNewName = intent.getData().getEncodedSchemeSpecificPart(); //获取安装成功应用的包名
                if (packageNewName.equals(packageName)){
                    Log.e("静默安装","安装成功重启应用");
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageNewName)); //如果是自己则重启应用
                }
            }
        }
    }
}
