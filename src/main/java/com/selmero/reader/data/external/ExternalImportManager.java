/*
 * Imports books into the app's inner library and onto the shelf from three sources: metadata files
 * and password-protected archives under the book directories, files chosen from external storage
 * such as a USB drive, and an online update list that is downloaded over HTTP. A mark stored
 * through SmallDataManager records the running phase. isUpdate refuses a new task while that mark
 * is set, and each task clears the mark, the listener and currentProgress when it ends. Progress
 * and prompts travel as JSON payloads to the Handler given to setImportListener, and
 * showProgressDialog turns them into a progress dialog or a choice dialog. That dialog's buttons
 * set userAction and notify lockObj to wake the worker thread that is waiting there. Heavy work is
 * split into batches, submitted to LocalEpubAnalysis's pool and awaited through Futures, with
 * interrupt checks so that clearTask can stop it.
 */
package com.selmero.reader.data.external;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.inner.BookFileUtil;
import com.selmero.reader.inner.LocalEpubAnalysis;
import com.selmero.reader.model.bean.InnerBookInfo;
import com.selmero.reader.model.bean.InnerUpdateInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.DialogCountDownHelper;
import com.selmero.reader.ui.dialog.ProgressDialog;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StorageCapacityUtils;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.security.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ExternalImportManager {
    /**
     * Written once under the class lock and read without it; volatile makes the double-checked
     * locking in getInstance publish a fully built object.
     */
    private static volatile ExternalImportManager instance;
    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static ExternalImportManager getInstance(){
        if (instance==null){
            synchronized (ExternalImportManager.class){
                if(instance==null) {
                    instance=new ExternalImportManager();
                }
            }
        }
        return instance;
    }
    private ExternalImportManager(){
    }


    /**
     * Suffixes accepted by importExternalBooks; a suffix matching none of the branches submits no
     * work.
     */
    public static final String txt_ext=".txt";
    public static final String pdf_ext=".pdf";
    public static final String epub_ext=".epub";


    /**
     * Names and endings that importInnerBooksFromDir and analysis match. Files ending in
     * meta_books_ext are archives that unZip extracts, and files ending in meta_book_ext each
     * describe one book for analysisBook.
     */
    public static final String meta_group="group.json";
    public static final String meta_update="update.json";
    public static final String meta_book_ext=".yymeta";
    public static final String meta_books_ext=".yyZip";
    public static final String mete_book_img="images";

    /**
     * Zero-length array used only as a monitor, so that isUpdate's read of the state mark and
     * updateState's write never interleave.
     */
    private final Byte[] lock=new Byte[0];
    /**
     * Values stored under the state mark. NONE means idle; any other value makes isUpdate report a
     * running task.
     */
    public interface UpdateState {
        int NONE = 0;
        int NET_DOWNLOAD = 1;
        int USB_IMPORT = 2;
        int DATA_ANALYSIS = 3;
    }
    /**
     * Source of an import, sent as tip_form in the capacity prompt, where every value except NET
     * gets a different left button label.
     */
    public interface ImportForm {
        int NET = 0;
        int USB = 1;
        int INNER = 2;
    }
    /**
     * Result of unAvailableCapacity: DISK means the device's total capacity is too small, and
     * SPACE means its free space is too small. The prompt shows its expand text for 1 and opens
     * the storage cleaning page for 2.
     */
    public interface CapacityState {
        int NONE = 0;
        int DISK = 1;
        int SPACE = 2;
    }
    /**
     * Keys and type codes of the JSON payload that sendProgress posts and showProgressDialog
     * reads.
     */
    public static final String dialog_tip_form = "tip_form";
    public static final String dialog_tip_type = "tip_type";
    public static final String dialog_type = "type";
    public static final int dialog_progress = 0;
    public static final int dialog_tip_capacity = 1;
    public static final int dialog_tip_usb = 2;
    /**
     * The Message.what used for every progress or prompt message, and the code that
     * clearImportListener removes from the queue.
     */
    public static final int IMPORT_PROGRESS = 9898989;
    public static final String progress_name = "name";
    public static final String progress_max = "max";
    public static final String progress_cur = "cur";

    /**
     * Set from the UI and read from worker threads, hence volatile; null means no screen is
     * listening, and then progress is only kept in currentProgress.
     */
    private volatile Handler progressHandler;
    public void setImportListener(@NonNull Handler progressHandler) {
        this.progressHandler = progressHandler;
    }
    /**
     * Safe to call repeatedly; the field is cleared so the next progress payload builds a fresh
     * dialog.
     */
    public void hideProgressDialog(){
        if(dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }
    /**
     * Holds only the progress dialog; the choice dialogs are local to showProgressDialog and close
     * themselves.
     */
    private BaseDialog dialog;
    /**
     * Renders one payload taken from a handler message. A message whose object is not a
     * JSONObject, such as the empty one that clearImportListener sends, just closes the dialog.
     */
    public void showProgressDialog(Context context,Object object){
        if(!(object instanceof JSONObject)){
            hideProgressDialog();
            return ;
        }
        JSONObject json= (JSONObject) object;
        int type=json.getIntValue(dialog_type);
        if(type==dialog_progress){
            // A dialog of another kind is closed here, so the null check below creates a
            // ProgressDialog in its place.
            if(!(dialog instanceof ProgressDialog)){
                hideProgressDialog();
            }
            String name=json.getString(progress_name);
            int max=json.getIntValue(progress_max);
            int cur=json.getIntValue(progress_cur);
            if(dialog==null){
                ProgressDialog progressDialog=new ProgressDialog(context);
                progressDialog.showPercentage(true);
                // On a screen whose class is named WelcomeActivity no background button is
                // offered. Elsewhere that button detaches the listener, so the task keeps running
                // without updating this screen.
                if(!context.getClass().getSimpleName().equals("WelcomeActivity")){
                    progressDialog.showBackground(v -> clearImportListener());
                }
                progressDialog.show();
                dialog=progressDialog;
            }
            // Every payload updates title, maximum and position, so a reused dialog always shows
            // the latest step.
            if(dialog instanceof ProgressDialog){
                ((ProgressDialog) dialog).setTitle(name);
                ((ProgressDialog) dialog).setMax(max);
                ((ProgressDialog) dialog).setProgress(cur);
            }
            return;
        }
        // Capacity prompt. The worker is blocked in lockObj.wait and resumes only once a button or
        // the countdown calls notify.
        if(type==dialog_tip_capacity){
            hideProgressDialog();
            int form=json.getIntValue(dialog_tip_form);
            int space=json.getIntValue(dialog_tip_type);
            String leftBtn=form!=ImportForm.NET?"继续内置":"继续解析";
            String rightBtn=space==1?"扩容后再继续":"清理磁盘";
            String content=space==1?"检测到当前设备磁盘空间不满足内置，请扩容后继续":"检测到当前设备磁盘空间不满足内置，请清理空间后继续";
            CenterCommentDialog commentDialog=new CenterCommentDialog(context);
            // When the countdown ends the dialog closes and userAction becomes NONE. Waiters abort
            // only on CLEAN, so a timeout acts like pressing continue.
            DialogCountDownHelper countDownHelper=new DialogCountDownHelper(commentDialog.getCancel(),leftBtn,()->{
                if(commentDialog.isShowing()){
                    commentDialog.dismiss();
                }
                synchronized (lockObj) {
                    userAction=CleanAction.NONE;
                    lockObj.notify();
                }
            });
            commentDialog.setTitle("内置资源").setContent(content)
                    .setLeft(leftBtn).setRight(rightBtn).setOnDialogClickListener((d, pos, view) -> {
                        d.dismiss();
                        if(pos == 0) {
                            synchronized (lockObj) {
                                userAction=CleanAction.CONTINUE;
                                lockObj.notify();
                            }
                        }
                        if (pos == 1 ) {
                            synchronized (lockObj) {
                                userAction=CleanAction.CLEAN;
                                lockObj.notify();
                            }
                            // Only for SPACE is the settings page opened; for DISK the worker
                            // simply stops because the user chose CLEAN.
                            if (space == 2) {
                                if(!startStorageCleanPage(context)){
                                    PluginRely.showToast("当前设备不支持跳转，请进入系统设置/存储中清理！");
                                }
                            }
                        }
            });
            // Cancelling the countdown on dismiss stops its timer from closing the dialog and
            // notifying a second time after a button was already pressed.
            commentDialog.setOnDismissListener(d -> countDownHelper.cancelCountDown());
            commentDialog.show();
            countDownHelper.startCountDown();
            return;
        }
        // Shown once copying from USB has finished. Continue lets the worker parse the copied
        // files; the right button (CLEAN) makes it reset and stop without parsing.
        if(type==dialog_tip_usb){
            hideProgressDialog();
            CenterCommentDialog commentDialog=new CenterCommentDialog(context);
            DialogCountDownHelper countDownHelper=new DialogCountDownHelper(commentDialog.getCancel(),"继续解析",()->{
                if(commentDialog.isShowing()){
                    commentDialog.dismiss();
                }
                synchronized (lockObj) {
                    userAction=CleanAction.NONE;
                    lockObj.notify();
                }
            });
            commentDialog.setTitle("内置资源").setContent("U盘导入完成，可拔出")
                    .setLeft("继续解析").setRight("退出").setOnDialogClickListener((d, pos, view) -> {
                d.dismiss();
                if(pos == 0) {
                    synchronized (lockObj) {
                        userAction=CleanAction.CONTINUE;
                        lockObj.notify();
                    }
                }
                if (pos == 1 ) {
                    synchronized (lockObj) {
                        userAction=CleanAction.CLEAN;
                        lockObj.notify();
                    }
                }
            });
            commentDialog.setOnDismissListener(d -> countDownHelper.cancelCountDown());
            commentDialog.show();
            countDownHelper.startCountDown();
        }
    }
    /**
     * Opens a storage management screen and reports whether one could be started. It tries
     * MANAGE_STORAGE, and below API 30 falls back to INTERNAL_STORAGE_SETTINGS when that is
     * unresolved, then general settings. It returns false for a null context or when no intent
     * resolves.
     */
    public static boolean startStorageCleanPage(Context context){
        if (context==null) return false;
        Intent intent;
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent("android.settings.MANAGE_STORAGE");
        } else {
            intent = new Intent("android.settings.MANAGE_STORAGE");
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
            }
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        intent = new Intent("android.settings.SETTINGS");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }
    /**
     * dialog_type is filled with ImportForm.NET, which is 0, the same value as dialog_progress, so
     * the receiver treats this payload as progress. max and cur go in as long and are read back
     * with getIntValue.
     */
    private JSONObject progressJs(String name,long max,long cur){
        JSONObject json=new JSONObject();
        json.put(dialog_type,ImportForm.NET);
        json.put(progress_name,name);
        json.put(progress_max,max);
        json.put(progress_cur,cur);
        return json;
    }
    /**
     * Builds a choice-dialog payload; tipType carries a CapacityState value, and the USB prompt
     * passes NONE.
     */
    private JSONObject dialogJs(int type,int tipForm,int tipType){
        JSONObject json=new JSONObject();
        json.put(dialog_type,type);
        json.put(dialog_tip_form,tipForm);
        json.put(dialog_tip_type,tipType);
        return json;
    }
    private boolean isUpdateUi(){
        return progressHandler!=null;
    }
    /**
     * The payload is kept even when no handler is attached, so isUpdate can replay it to a screen
     * that attaches later.
     */
    private void sendProgress(JSONObject json){
        currentProgress=json;
        if(isUpdateUi()) {
            progressHandler.sendMessage(progressHandler.obtainMessage(IMPORT_PROGRESS, currentProgress));
        }
    }


    /**
     * Last payload sent; every task sets it back to null when it finishes so an idle manager
     * replays nothing.
     */
    private JSONObject currentProgress;
    /**
     * When idle, calls the listener at once with ImportForm.NET (0). Otherwise shutdownNow
     * interrupts the pool's workers, and a helper thread polls every 500 ms until the running task
     * clears the state mark. It then reports 0 and rebuilds the pool on the main thread, or
     * reports -1 if its own sleep is interrupted.
     */
    public void clearTask(OnActionClickListener listener){
        if(!isUpdate()){
            listener.onActionClick(ImportForm.NET,null,null);
            return;
        }
        LocalEpubAnalysis.getPool().shutdownNow();
        new Thread(()->{
            while (isUpdate()){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    APP.postToMainThread(()->{
                        listener.onActionClick(-1,null,null);
                        LocalEpubAnalysis.resetPool();
                    });
                    return;
                }
            }
            APP.postToMainThread(()->{
                listener.onActionClick(ImportForm.NET,null,null);
                LocalEpubAnalysis.resetPool();
            });

        }).start();
    }

    //true为当前有导入/更新任务在进行
    public boolean isUpdate(){
        synchronized (lock) {
            // Besides answering, a busy result replays the last payload so that a newly attached
            // handler shows the current dialog immediately.
            int state=SmallDataManager.getInstance().getInt("i_u_e");
            if(state==UpdateState.NONE) return false;
            if(currentProgress!=null) sendProgress(currentProgress);
            return true;
        }
    }
    /**
     * The mark is kept through SmallDataManager, not in a field, and all access goes through lock.
     */
    private void updateState(int state){
        synchronized (lock) {
            SmallDataManager.getInstance().putInt("i_u_e", state);
        }
    }
    /**
     * Clears the mark without checking whether a task is still running.
     */
    public void resetUpdateMark(){
        updateState(UpdateState.NONE);
    }
    /**
     * Runs on the calling thread and blocks until the whole book directory has been processed.
     */
    public void importInnerBooks(){
        if(isUpdate()) return;
        updateState(UpdateState.DATA_ANALYSIS);
        importInnerBooks(PathHelper.getBookDir());
        updateState(UpdateState.NONE);
        clearImportListener();
        currentProgress=null;
    }
    //true为已检测出待导入内置资源，false为未检测到
    public boolean scanning(){
        // Inspects the default book directory.
        return scanning(PathHelper.getBookDir());
    }
    /**
     * Returns true if the directory directly holds a book metadata file, an archive or any
     * subfolder. It returns false when a task is running, when the path is not a directory, or
     * otherwise; for example, a folder holding only group.json returns false.
     */
    public boolean scanning(String path){
        if(isUpdate()) return false;
        File file=new File(path);
        if(!file.isDirectory()) return false;
        File[] files=file.listFiles((dir, name) -> name.endsWith(meta_book_ext)||name.endsWith(meta_books_ext));
        if(files!=null&&files.length>0) return true;
        files=file.listFiles((dir, name) -> new File(dir, name).isDirectory());
        return files!=null&&files.length>0;
    }
    /**
     * Runs the local phase synchronously, then asks for the online list. On big screens top-level
     * archives in the inner directory are extracted, and on IReader builds the book directory is
     * imported and inner books are moved to the shelf.
     */
    public void netUpdateInnerBook(){
        if(isUpdate()) return;
        updateState(UpdateState.DATA_ANALYSIS);
        if(PluginRely.isBigScreen()) unpackInnerDirArchives();
        if(PluginRely.isIReader()){
            importInnerBooksFromDir(PathHelper.getBookDir());
            InnerDataManager.getInstance().innerBookToShelf();
        }
        // An interrupt during the local phase ends the task here, before the online request.
        if(Thread.currentThread().isInterrupted()){
            updateState(UpdateState.NONE);
            clearImportListener();
            currentProgress=null;
            return;
        }
        // The mark changes to NET_DOWNLOAD before the request so isUpdate keeps reporting busy.
        updateState(UpdateState.NET_DOWNLOAD);
        sendProgress(progressJs("内置资源：线上资源检测",100,20));
        // A response without data is passed to showError, so both failure paths show a message and
        // reset the state, the listener and the progress.
        Shelf.requestInnerShelfData_thread(true, new Fetcher.OnFetchFinishListener<NetInfo<InnerUpdateInfo>>() {
            @Override
            public void showError(int code, String msg) {
                sendProgress(progressJs("内置资源：线上资源检测",100,100));
                PluginRely.showToast(msg);
                updateState(UpdateState.NONE);
                clearImportListener();
                currentProgress=null;
            }
            @Override
            public void showView(NetInfo<InnerUpdateInfo> data, boolean isRefresh) {
                if(data.getData() != null) {
                    downloadInnerBooks(data.getData());
                    return;
                }
                showError(-1,"当前无更新！");
            }
        });
    }
    /**
     * Queued progress is dropped and an empty message (object null) is sent so the screen closes
     * its dialog before the handler is detached.
     */
    private void clearImportListener(){
        if(progressHandler!=null){
            progressHandler.removeMessages(IMPORT_PROGRESS);
            progressHandler.sendEmptyMessage(IMPORT_PROGRESS);
            progressHandler=null;
        }
    }
    /**
     * A path that is not a directory is treated as a single archive; any other file is ignored by
     * the File overload.
     */
    private void importInnerBooks(String path){
        File file=new File(path);
        if(!file.isDirectory()){
            importInnerBooks(file);
            return;
        }
        importInnerBooksFromDir(path);
    }
    /**
     * Only packed files are handled here. The archive is removed after a clean extraction, and its
     * contents are then parsed from the target folder.
     */
    private void importInnerBooks(File file){
        if(file!=null&&file.exists()){
            if(file.getAbsolutePath().endsWith(meta_books_ext)&&file.getParentFile()!=null){
                // Text before the first dot of the archive name; it names the target folder, and
                // unZip uses the same text for the password.
                String fileName=fileRealName(file.getName());
                String newPath=file.getParentFile().getAbsolutePath();
                // An archive lying directly in the inner book directory is extracted there;
                // anywhere else it gets its own subfolder, e.g. /x/a.yyZip goes to /x/a.
                if(!newPath.equals(PathHelper.getInnerBookDir())) newPath+="/"+fileName;
                unZip(file,newPath);
                // unZipFailed is the shared flag that unZip sets, so it must be read right after
                // that call. The archive is kept when extraction failed.
                if(!unZipFailed) file.delete();
                // The target folder is parsed even after a failed extraction, so anything that was
                // extracted is still imported.
                importInnerBooksFromDir(newPath);
            }
        }
    }
    /**
     * Processes one folder in a fixed order: archives first so their contents exist, then
     * subfolders depth-first, then book metadata, then group.json and last update.json, which can
     * remove books and groups that the earlier steps added.
     */
    private void importInnerBooksFromDir(String path){
        File file=new File(path);
        if(file.isDirectory()){
            File[] files;
            files=file.listFiles((dir, name) -> name.endsWith(meta_books_ext));
            if(files!=null&&files.length>0) {
                analysis(meta_books_ext,path,files);
                Log.e("测试内置","解压完成");
            }
            files=file.listFiles(File::isDirectory);
            if(files!=null&&files.length>0){
                for (File temp:files) {
                    importInnerBooksFromDir(temp.getAbsolutePath());
                    File[] childT=temp.listFiles();
                    // A subfolder is removed only when its own import left it empty, since
                    // analysis deletes each file it parses.
                    if(childT==null||childT.length==0) temp.delete();
                }
            }
            files=file.listFiles((dir, name) -> name.endsWith(meta_book_ext));
            if(files!=null&&files.length>0) {
                sendProgress(progressJs("解析"+fileName(path)+"下"+files.length+"本书",files.length,0));
                analysis(meta_book_ext,path,files);
                Log.e("测试内置","解析书籍完成");
            }
            files=file.listFiles((dir, name) -> name.equals(meta_group));
            if(files!=null&&files.length>0) {
                sendProgress(progressJs("解析"+fileName(path)+"下分组信息",100,20));
                Log.e("测试内置","开始分组信息加载");
                analysis(meta_group,path,files);
                Log.e("测试内置","分组完成");
                sendProgress(progressJs("解析"+fileName(path)+"下分组信息",100,100));
            }
            files=file.listFiles((dir, name) -> name.equals(meta_update));
            if(files!=null&&files.length>0) {
                sendProgress(progressJs("解析"+fileName(path)+"下更新信息",100,20));
                analysis(meta_update,path,files);
                sendProgress(progressJs("解析"+fileName(path)+"下更新信息",100,100));
            }
        }
    }
    /**
     * Returns the last path segment, splitting on backslashes first and on slashes if there were
     * none, e.g. "/sdcard/books/a" gives "a".
     */
    private static String fileName(String filePath){
        String[]items=filePath.split("\\\\");
        if(items.length==1) items=filePath.split("/");
        return items[items.length-1];
    }
    private static String fileRealName(String fileName){
        // Cuts at the first dot, so "a.b.yyZip" gives "a"; a name without a dot is returned
        // unchanged.
        return fileName.contains(".")?fileName.split("\\.")[0]:fileName;
    }
    /**
     * Only extracts archives lying directly in the inner book directory; the extracted files are
     * not parsed here.
     */
    private void unpackInnerDirArchives(){
        String path=PathHelper.getInnerBookDir();
        File file=new File(path);
        if(file.isDirectory()){
            File[] files;
            files=file.listFiles((dir, name) -> name.endsWith(meta_books_ext));
            if(files!=null&&files.length>0) {
                analysis(meta_books_ext,path,files);
                Log.e("测试内置","解压完成");
            }
        }
    }
    /**
     * Copies archives into the inner book directory in batches, waiting for each batch before the
     * next. The target is the directory string joined directly to the file name, so that string
     * must end with a separator.
     */
    private void copyArchivesToInnerDir(List<File> files){
        if(files==null||files.size()==0) return;
        String content="导入U盘下"+files.size()+"个文件";
        sendProgress(progressJs(content,files.size(),0));
        // Batch size is two less than maxPoolSize(0); if that returned 8, 20 files would go in
        // batches of 6, 6, 6 and 2.
        int size=LocalEpubAnalysis.maxPoolSize(0)-2;
        List<List<File>> listGroup = Util.splitList(files, size);
        int all=listGroup.size();
        for (int index = 0; index < all; index++) {
            List<File> list = listGroup.get(index);
            List<Future<?>> tempList = new ArrayList<>();
            AtomicInteger countAc=new AtomicInteger(0);
            String content2="导入U盘下"+files.size()+"个文件"+"("+(index+1)+"/"+all+")";
            sendProgress(progressJs(content2,files.size(),countAc.get()));
            for (File file:list) {
                Future<?> future= LocalEpubAnalysis.getPool().submit(()->{
                    try {
                        FileUtil.copy(file.getAbsolutePath(),PathHelper.getInnerBookDir()+file.getName());
                    }finally {
                        // Counting in finally advances the progress even when a copy throws.
                        sendProgress(progressJs(content2,list.size(),countAc.incrementAndGet()));
                    }
                });
                tempList.add(future);
            }
            for (Future<?> future : tempList) {
                try {
                    // Each batch is awaited in full; a failed copy is logged and the rest go on.
                    // An interrupt restores the flag and stops awaiting this batch.
                    future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        Log.e("测试内置","导入文件完成");
    }
    /**
     * Checks room for requiredSize plus a 1 GiB margin, total capacity before free space. For 500
     * MiB the threshold is 1.5 GiB: a device smaller than that yields DISK, and one with less free
     * yields SPACE. With showProgress false it only probes and shows no prompt.
     */
    private int unAvailableCapacity(int importForm,long requiredSize,boolean showProgress){
        long total=StorageCapacityUtils.getExternalTotalBytes();
        long tempSize=requiredSize+1024L*1024L*1024L;
        if(total<tempSize){
            if(showProgress) sendProgress(dialogJs(ExternalImportManager.dialog_tip_capacity,importForm,CapacityState.DISK));
            return CapacityState.DISK;
        }
        long available=StorageCapacityUtils.getExternalAvailableBytes();
        if(available<tempSize){
            if(showProgress) sendProgress(dialogJs(ExternalImportManager.dialog_tip_capacity,importForm,CapacityState.SPACE));
            return CapacityState.SPACE;
        }
        return CapacityState.NONE;
    }
    /**
     * The user's answer to a prompt. Every waiter aborts only on CLEAN; NONE (timeout) and
     * CONTINUE both let the work go on.
     */
    public enum CleanAction{
        NONE,
        CONTINUE,
        CLEAN
    }
    /**
     * Workers wait on this monitor while a prompt is open; the dialog callbacks set userAction and
     * then notify it.
     */
    private final Object lockObj=new Object();
    private volatile CleanAction userAction=CleanAction.NONE;
    /**
     * Imports one suffix's files and returns false only when the user chose CLEAN. With inner true
     * the caller owns the state mark, so the busy check, the USB prompt and the final reset are
     * all skipped here.
     */
    public boolean importExternalBooks(String suffix,List<File> files,boolean isImport,boolean inner){
        if(!inner){
            if(isUpdate()) return false;
            updateState(isImport?UpdateState.USB_IMPORT:UpdateState.DATA_ANALYSIS);
        }
        // Pre-check for imports: sizes add up file by file, using the uncompressed size for
        // archives and metadata, and the scan stops at the first file that would not fit. For
        // example, with 6 GiB free and files of 2, 3 and 4 GiB, the third pushes the total to 9
        // GiB, so only two are kept.
        if(isImport){
            int count=files.size();//总文件数
            List<File> list=new ArrayList<>();//可用文件数
            long user=0;//已用的临时空间
            int state=CapacityState.NONE;
            for (int index=0;index<count;index++){
                File file=files.get(index);
                // Skipped entries never reach list, so a null or a folder also makes the sizes
                // differ and brings up the prompt even when space suffices.
                if(file==null||file.isDirectory()){
                    continue;
                }
                user+=(meta_books_ext.equals(suffix)||meta_book_ext.equals(suffix))?StorageCapacityUtils.calculateUncompressedTotalSize2(file):file.length();
                state=unAvailableCapacity(ImportForm.USB,user,false);
                if(state!=CapacityState.NONE) break;
                list.add(file);
            }
            if(list.size()!=count){
                // The worker blocks until the user answers. Any answer except CLEAN goes on with
                // the files that fit.
                sendProgress(dialogJs(ExternalImportManager.dialog_tip_capacity,ImportForm.USB,state));
                synchronized (lockObj) {
                    try {
                        lockObj.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(userAction==CleanAction.CLEAN){
                    updateState(UpdateState.NONE);
                    clearImportListener();
                    currentProgress=null;
                    return false;
                }
            }
            // From here on only the files that fit are processed.
            files=list;
        }
        List<Future<?>> list=new ArrayList<>();
        String content="导入外部资源";
        if(epub_ext.equals(suffix)){
            sendProgress(progressJs(content,files.size(),0));
            for (File file:files){
                Future<?> future=LocalEpubAnalysis.getPool().submit(()->{
                    // A shelf entry with the same file path is removed first, so importing a file
                    // again replaces its entry instead of duplicating it.
                    ShelfBook shelfBook= ShelfDataManager.getInstance().queryShelf_book_filePath(file.getAbsolutePath());
                    if(shelfBook!=null){
                        ShelfDataManager.getInstance().deleteShelf_book_local(shelfBook);
                    }
                    ShelfBook book=new ShelfBook();
                    book.setBookType("epub");
                    book.setBookSource(3);
                    book.setFilePath(file.getAbsolutePath());
                    LocalEpubAnalysis.loadBookInfo(book);
                    ShelfDataManager.getInstance().addShelf(book);
                });
                list.add(future);
            }
        }else if(meta_book_ext.equals(suffix)){
            content="导入内置书籍资源";
            sendProgress(progressJs(content,files.size(),0));
            for (File file:files){
                Future<?> future=LocalEpubAnalysis.getPool().submit(()->{
                    analysisBook(file);
                    // Files parsed in place are deleted afterwards; imported originals on the
                    // external drive are left alone.
                    if(!isImport){
                        file.delete();
                    }
                });
                list.add(future);
            }
        }else if(meta_books_ext.equals(suffix)){
            // On import the archives are only copied; they are extracted and parsed later, after
            // the USB prompt, as part of the inner directory. Neither path adds futures, so the
            // wait loop below does nothing for them.
            if(isImport){
                copyArchivesToInnerDir(files);
            }else {
                for (File file:files){
                    importInnerBooks(file);
                }
            }
        }else if(pdf_ext.equals(suffix)){
            long max= files.size();
            sendProgress(progressJs(content,max,0));
            for (File file:files){
                Future<?> future=LocalEpubAnalysis.getPool().submit(()->{
                    // Same replace-then-add flow as for EPUB, but the book record is filled by
                    // BookFileUtil.
                    ShelfBook shelfBook= ShelfDataManager.getInstance().queryShelf_book_filePath(file.getAbsolutePath());
                    if(shelfBook!=null){
                        ShelfDataManager.getInstance().deleteShelf_book_local(shelfBook);
                    }
                    ShelfBook book=new ShelfBook();
                    book.setBookType("pdf");
                    book.setBookSource(3);
                    book.setFilePath(file.getAbsolutePath());
                    BookFileUtil.initLocalBook(book);
                    ShelfDataManager.getInstance().addShelf(book);
                });
                list.add(future);
            }
        }
        int progress=0;
        // Futures are awaited in submission order and progress advances for each, even one that
        // failed; an interrupt restores the flag and stops waiting.
        for (Future<?> future : list) {
            try {
                future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
            progress+=1;
            sendProgress(progressJs(content,files.size(),progress));
        }
        // The map overload does its own prompt, parsing and reset after all suffixes.
        if(inner) return true;
        // The listener is kept through the prompt, and the state is reset once the task ends.
        if(isImport) {
            // Tells the user the drive can be removed and waits; CLEAN ends the task without
            // parsing what was copied.
            sendProgress(dialogJs(ExternalImportManager.dialog_tip_usb, ImportForm.USB, CapacityState.NONE));
            synchronized (lockObj) {
                try {
                    lockObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(userAction==CleanAction.CLEAN){
                updateState(UpdateState.NONE);
                clearImportListener();
                currentProgress=null;
                return false;
            }
            // The copied archives are extracted and parsed from the inner directory, which is then
            // deleted before the books are moved to the shelf.
            updateState(UpdateState.DATA_ANALYSIS);
            String innerPath=PathHelper.getInnerBookDir();
            importInnerBooks(innerPath);
            FileUtil.deleteDirectory(new File(innerPath));
            InnerDataManager.getInstance().innerBookToShelf();
            // The toast and message 13 are sent only when a screen is listening.
            if(isUpdateUi()){
                PluginRely.showToast("更新完成");
                APP.sendMessage3(13,1);
            }
        }
        updateState(UpdateState.NONE);
        currentProgress=null;
        clearImportListener();
        return true;
    }
    /**
     * Imports several suffixes as one task. It owns the state mark, calls the single-suffix method
     * with inner true for each, and then shows one USB prompt. A false result only follows a CLEAN
     * that already reset everything, so it returns at once.
     */
    public void importExternalBooks(Map<String,List<File>> files, boolean isImport){
        if(isUpdate()) return;
        updateState(isImport?UpdateState.USB_IMPORT:UpdateState.DATA_ANALYSIS);
        for (String suffix:files.keySet()){
            if(!importExternalBooks(suffix,files.get(suffix),isImport,true)) return;
        }
        if(isImport) {
            sendProgress(dialogJs(ExternalImportManager.dialog_tip_usb, ImportForm.USB, CapacityState.NONE));
            synchronized (lockObj) {
                try {
                    lockObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(userAction==CleanAction.CLEAN){
                updateState(UpdateState.NONE);
                clearImportListener();
                currentProgress=null;
                return;
            }
            updateState(UpdateState.DATA_ANALYSIS);
            String innerPath=PathHelper.getInnerBookDir();
            importInnerBooks(innerPath);
            FileUtil.deleteDirectory(new File(innerPath));
        }
        // Runs for parsed and imported files alike, after any USB parsing has finished.
        InnerDataManager.getInstance().innerBookToShelf();
        if(isUpdateUi()){
            PluginRely.showToast("更新完成");
            APP.sendMessage3(13,1);
        }
        updateState(UpdateState.NONE);
        clearImportListener();
        currentProgress=null;
    }
    //按文件类型处理bookRoot下的文件
    private void analysis(String suffix,String bookRoot,File[] files){
        // An interrupted thread does nothing here, which is how clearTask's shutdownNow stops the
        // parsing steps.
        if(Thread.currentThread().isInterrupted()) return;
        if(meta_books_ext.equals(suffix)) {
            for (File temp : files) {
                String path;
                // Archives anywhere under the inner book directory all extract into that directory
                // itself; elsewhere each gets a subfolder named after it.
                if(bookRoot.contains(PathHelper.getInnerBookDir())){
                    path=PathHelper.getInnerBookDir();
                }else {
                    String fileName=fileRealName(temp.getName());
                    path=bookRoot+(bookRoot.endsWith("/")?"":"/")+fileName;
                }
                unZip(temp,path);
                // A failed archive stays in place, while a successful one is deleted.
                if(!unZipFailed) temp.delete();
            }
        }else if(meta_group.equals(suffix)){
            for (File temp : files) {
                analysisGroupInfo(temp);
                // Group and update files are deleted after parsing even when parsing failed, since
                // those methods catch their own errors.
                temp.delete();
            }
        }else if(meta_update.equals(suffix)){
            for (File temp : files) {
                analysisUpdateInfo(temp);
                temp.delete();
            }
        }else if(meta_book_ext.equals(suffix)){
            // Book metadata is parsed in pool-sized batches, each awaited before the next, with
            // progress per batch.
            int size=LocalEpubAnalysis.maxPoolSize(0)-2;
            List<File[]> listGroup = Util.splitArray(files, size);
            int all=listGroup.size();
            for (int index = 0; index < all; index++) {
                if(Thread.currentThread().isInterrupted()) return;
                File[] list = listGroup.get(index);
                List<Future<?>> tempList = new ArrayList<>();
                AtomicInteger countAc=new AtomicInteger(0);
                String content="解析"+fileName(bookRoot)+"下"+files.length+"本书"+"("+(index+1)+"/"+all+")";
                sendProgress(progressJs(content,list.length,countAc.get()));
                for (File file:list) {
                    if(Thread.currentThread().isInterrupted()) break;
                    String fileName=fileRealName(file.getName());
                    Future<?> future= LocalEpubAnalysis.getPool().submit(()->{
                        try {
                            analysisBook(file);
                            // The metadata file is deleted whether or not loadInnerBookInfo
                            // accepted it.
                            file.delete();
                            Logger.E("解析完成aaaa","file="+file.getName());
                        }finally {
                            // Counting in finally keeps the progress moving when parsing throws.
                            sendProgress(progressJs(content,list.length,countAc.incrementAndGet()));
                        }
                    });
                    tempList.add(future);
                }
                for (Future<?> future : tempList) {
                    try {
                        future.get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Adds a book to the inner database only when loadInnerBookInfo reports success; the file path
     * is the only field set before loading.
     */
    private void analysisBook(File file){
        if(Thread.currentThread().isInterrupted()) return;
        InnerBook book=new InnerBook();
        book.setFilePath(file.getPath());
        if(LocalEpubAnalysis.loadInnerBookInfo(book)){
            LocalEpubAnalysis.loadMetaLocal(book);
            InnerDataManager.getInstance().insertInnerBook(book);
        }
    }
    /**
     * Reads the whole file in 1 KB chunks, parses it as a JSON array of groups and adds them as
     * new groups. An IOException is only logged, so no group is added.
     */
    private void analysisGroupInfo(File file){
        try {
            FileInputStream inputStream=new FileInputStream(file);
            byte[]b=new byte[1024];
            ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
            while (true){
                int len=inputStream.read(b,0,1024);
                if(len==-1){
                    break;
                }else {
                    arrayOutputStream.write(b,0,len);
                }
            }
            arrayOutputStream.close();
            inputStream.close();
            List<InnerGroup> archives=JSON.parseArray(arrayOutputStream.toString(),InnerGroup.class);
            Log.e("测试内置","检测到分组-"+archives.size());
            InnerDataManager.getInstance().newGroups(archives);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies an update file: the sync key (0 if it is not a number) goes to putMaxLong, then
     * removed books, removed groups, updated groups and new groups are applied in that order. On
     * IReader builds removed books also leave the shelf. Any Throwable is logged and ends the
     * update.
     */
    private void analysisUpdateInfo(File file){
        try {
            FileInputStream inputStream=new FileInputStream(file);
            byte[]b=new byte[1024];
            ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
            while (true){
                int len=inputStream.read(b,0,1024);
                if(len==-1){
                    break;
                }else {
                    arrayOutputStream.write(b,0,len);
                }
            }
            arrayOutputStream.close();
            inputStream.close();
            InnerUpdateInfo updateInfo=JSON.parseObject(arrayOutputStream.toString(),InnerUpdateInfo.class);
            long key;
            try {
                key=Long.parseLong(updateInfo.getSynckey());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                key=0;
            }
            Logger.E("测试内置更新逻辑","key="+key);
            SmallDataManager.getInstance().putMaxLong("i_u_k",key);
            InnerDataManager.getInstance().removedBooks(updateInfo.getRemovedBooks());
            InnerDataManager.getInstance().removedGroups(updateInfo.getRemovedArchives());
            InnerDataManager.getInstance().updateGroups(updateInfo.getUpdateArchives());
            InnerDataManager.getInstance().newGroups(updateInfo.getNewArchives());
            if(PluginRely.isIReader()&&updateInfo.getRemovedBooks()!=null){
                for (String bookId:updateInfo.getRemovedBooks()){
                    ShelfDataManager.getInstance().deleteShelf_book_local(bookId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the listed books into path in batches of 10 and returns how many failed: malformed
     * URLs, downloads reporting code 0, and books in batches skipped for lack of space. Files that
     * already exist are not failures. It returns -1 when the user chose CLEAN, after the state is
     * already reset.
     */
    private int downloadInnerBooks(List<InnerBookInfo> list,String path,boolean isUpdate){
        AtomicInteger count=new AtomicInteger(0);
        if(list==null||list.size()<=0) return count.get();
        List<List<InnerBookInfo>> listGroup = Util.splitList(list, 10);
        int all=listGroup.size();
        for (int index = 0; index < all; index++) {
            if(Thread.currentThread().isInterrupted()) break;
            String content1="内置准备：剩余空间检测"+"("+(index+1)+"/"+all+")";
            sendProgress(progressJs(content1,100,20));
            List<InnerBookInfo> bookList=listGroup.get(index);
            // The batch's total file size is what the capacity check must fit.
            int space=0;
            for(InnerBookInfo bookInfo:bookList){
                space+=bookInfo.getFileSize();
            }
            int tempTag=unAvailableCapacity(ImportForm.NET,space,true);
            // If space is short, this waits for the user. CLEAN ends the whole update and returns
            // -1. Any other choice stops this list early; the remaining batches are not downloaded
            // and are counted as failures.
            if(tempTag!=CapacityState.NONE){
                synchronized (lockObj) {
                    try {
                        lockObj.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(userAction==CleanAction.CLEAN){
                    updateState(UpdateState.NONE);
                    clearImportListener();
                    currentProgress=null;
                    return -1;
                }
                // Every book from this batch onward counts as failed; e.g. 25 books form batches
                // of 10, 10 and 5, and a shortage at the second adds 15.
                for (int skip = index; skip < all; skip++) {
                    count.addAndGet(listGroup.get(skip).size());
                }
                return count.get();
            }
            String content2="内置准备：空间检测完成"+"("+(index+1)+"/"+all+")";
            sendProgress(progressJs(content2,100,100));
            String content="内置下载"+"("+(index+1)+"/"+all+")";
            sendProgress(progressJs(content,bookList.size(),0));
            List<Future<?>> tempList = new ArrayList<>(bookList.size());
            int countDown=0;
            for (int index2=0;index2<bookList.size();index2++){
                if(Thread.currentThread().isInterrupted()) break;
                InnerBookInfo info=bookList.get(index2);
                String url=info.getUrl();
                String bookId=info.getBookId();
                String filePath;
                try {
                    filePath=new URL(url).getFile();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    filePath=null;
                }
                if(filePath==null){
                    count.incrementAndGet();
                    Logger.E("下载内置","路径异常："+url);
                    countDown+=1;
                    sendProgress(progressJs(content,bookList.size(),countDown));
                    continue;
                }
                String bookPath;
                // Without an id the file keeps the URL's name; with one it is saved as the id plus
                // the URL's extension, e.g. id 123 and "/d/b.epub" give path+"123.epub".
                if(bookId==null) {
                    bookPath=path+new File(path+filePath).getName();
                }else {
                    int index3=filePath.lastIndexOf(".");
                    // If the URL path has no dot, the file is saved under the id alone.
                    String suffix=index3>=0?filePath.substring(index3):"";
                    bookPath=path+bookId+suffix;
                }
                // A file already at the target path is skipped and only advances the progress.
                if(FileUtil.isExist(bookPath)){
                    Logger.E("下载内置","已存在1："+url);
                    countDown+=1;
                    sendProgress(progressJs(content,bookList.size(),countDown));
                    continue;
                }
                // New books (isUpdate false) whose id is already in the database are skipped,
                // while updated books are downloaded again.
                if(!isUpdate&&bookId!=null&&InnerDataManager.getInstance().queryBook_bookId(bookId)!=null){
                    Logger.E("下载内置","已存在2："+url);
                    countDown+=1;
                    sendProgress(progressJs(content,bookList.size(),countDown));
                    continue;
                }
                // The handler runs synchronously inside the pool task, so future.get returns only
                // when that download has ended. Code 7 only detaches the callback, while code 0
                // also deletes the partial file and counts a failure.
                Future<?> future= LocalEpubAnalysis.getPool().submit(()->{
                    downloadInnerBook(url,bookPath,(handler,code,data)->{
                        if(code==7){
                            handler.setOnHttpCallback(null);
                            return;
                        }
                        if(code==0){
                            Logger.E("下载内置","下载失败0："+url+"      "+data);
                            Logger.E("下载内置","下载失败1："+url+"      "+Thread.currentThread().isInterrupted());
                            Logger.E("下载内置","下载失败2："+url+"      "+Thread.currentThread().isAlive());
                            Logger.E("下载内置","下载失败3："+url+"      "+Thread.currentThread().getState());
                            handler.setOnHttpCallback(null);
                            FileUtil.delete(bookPath);
                            count.incrementAndGet();
                        }
                    });
                });
                tempList.add(future);
            }
            for (Future<?> future : tempList) {
                try {
                    future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
                // Progress continues from the count already used for skipped books, so it ends at
                // the batch size.
                countDown+=1;
                sendProgress(progressJs(content,bookList.size(),countDown));
            }
        }
        return count.get();
    }
    /**
     * Performs a blocking download on the calling pool thread and does nothing if that thread is
     * already interrupted.
     */
    private void downloadInnerBook(String url,String localPath,OnHttpCallback callback){
        if(Thread.currentThread().isInterrupted()) return;
        HttpHandler handler=new HttpHandler();
        handler.sync=true;
        handler.setOnHttpCallback(callback);
        handler.sendRequestForFile(url,localPath);
    }
    /**
     * Applies an online update: removals first, then new books, then updated books, then parsing
     * of the downloaded files, and last the group changes and the move to the shelf.
     */
    private void downloadInnerBooks(InnerUpdateInfo updateInfo){
        long key;
        try {
            key=Long.parseLong(updateInfo.getSynckey());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            key=0;
        }
        InnerDataManager.getInstance().removedBooks(updateInfo.getRemovedBooks());
        InnerDataManager.getInstance().removedGroups(updateInfo.getRemovedArchives());
        if(PluginRely.isIReader()&&updateInfo.getRemovedBooks()!=null){
            for (String bookId:updateInfo.getRemovedBooks()){
                ShelfDataManager.getInstance().deleteShelf_book_local(bookId);
            }
        }
        String path=PathHelper.getInnerBookDir();
        FileUtil.createDir(path);
        Logger.E("下载内置","开始下载新书");
        int newTag=downloadInnerBooks(updateInfo.getNewBooks(),path,false);
        // -1 means the user chose CLEAN and the state is already reset, so it returns at once.
        if(newTag==-1){
            return;
        }
        if(Thread.currentThread().isInterrupted()){
            Logger.E("下载内置","开始下载更新书0");
            updateState(UpdateState.NONE);
            clearImportListener();
            currentProgress=null;
            return;
        }
        Logger.E("下载内置","开始下载更新书");
        int updateTag=downloadInnerBooks(updateInfo.getUpdateBooks(),path,true);
        if(updateTag==-1) {
            return;
        }
        if(Thread.currentThread().isInterrupted()){
            updateState(UpdateState.NONE);
            clearImportListener();
            currentProgress=null;
            return;
        }
        // The mark moves back to DATA_ANALYSIS while the downloaded files are extracted and
        // parsed.
        updateState(UpdateState.DATA_ANALYSIS);
        Logger.E("下载内置","开始解析书");
        importInnerBooks(path);
        if(Thread.currentThread().isInterrupted()){
            updateState(UpdateState.NONE);
            clearImportListener();
            currentProgress=null;
            return;
        }
        InnerDataManager.getInstance().updateGroups(updateInfo.getUpdateArchives());
        InnerDataManager.getInstance().newGroups(updateInfo.getNewArchives());
        InnerDataManager.getInstance().innerBookToShelf();
        Logger.E("测试内置更新逻辑","new="+newTag+",update="+updateTag+",key="+key);
        // The sync key is stored only when both download passes had no failures; otherwise the
        // stored key is left unchanged.
        if(newTag==0&&updateTag==0){
            SmallDataManager.getInstance().putMaxLong("i_u_k",key);
        }
        if(isUpdateUi()){
            PluginRely.showToast("更新完成");
            APP.sendMessage3(13,1);
        }
        updateState(UpdateState.NONE);
        clearImportListener();
        currentProgress=null;
    }

    /**
     * Set by unZip when the last extraction did not finish successfully.
     */
    private volatile boolean unZipFailed;
    /**
     * Extracts with the MD5 of the name before its first dot as password. The extraction runs in
     * the library's own thread, so this loop polls the monitor every 300 ms and sends progress
     * only when the whole-number percent rises, e.g. 50 of 200 gives 25.
     */
    private void unZip(File file,String dirPath){
        // Set first so that an exception leaves it marked as failed.
        unZipFailed=true;
        try {
            File dir=new File(dirPath);
            if(!dir.isDirectory()){
                dir.mkdirs();
            }
            String fileName=fileRealName(file.getName());
            ZipFile zipFile=new ZipFile(file, MD5.md5(fileName).toCharArray());
            zipFile.setRunInThread(true);
            zipFile.setBufferSize(1024 * 128);
            ProgressMonitor process=zipFile.getProgressMonitor();
            zipFile.extractAll(dirPath);
            long progressStart=-1;
            while (process.getState()== ProgressMonitor.State.BUSY){
                long total=process.getTotalWork();
                long temp=process.getWorkCompleted();
                // Until the library knows the total work, the loop only waits.
                if(total<=0){
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        break;
                    }
                }else {
                    int pro=(int)(100*temp/total);
                    if(pro>progressStart){
                        progressStart=pro;
                        sendProgress(progressJs("解压中"+fileName,total,temp));
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // An interrupted sleep stops the polling; the result is then read as it
                        // stands at that moment.
                        break;
                    }
                }
            }
            // Only SUCCESS clears the failure mark.
            unZipFailed=process.getResult()!=ProgressMonitor.Result.SUCCESS;
            sendProgress(progressJs("解压完成"+fileName,100,100));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
