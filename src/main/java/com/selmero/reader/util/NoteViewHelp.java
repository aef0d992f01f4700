/*
 * Offers app code one process-wide entry point to a note-taking view whose implementation comes
 * from Router.createNoteView(). A single static instance holds that INoteView. resetINoteView
 * creates it lazily at the start of each call and keeps it once created. If creation yields null,
 * each call does nothing and returns null where it has a result. Most methods forward one call and
 * print any Throwable instead of throwing it. bindReaderView also finds or creates the book's Note
 * record and moves the reader view inside the note view.
 */
package com.selmero.reader.util;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmero.reader.dao.NoteManager;
import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.bean.NotePageConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.Point;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;

import java.util.List;

public class NoteViewHelp {
    /**
     * Receives a list of track points. bindReaderView registers the reader fragment as this
     * listener, and openActionLine passes one in as well.
     */
    public interface IDashingListener {
        void dashing(List<Point> trackList);
    }

    /**
     * Contract of the object returned by Router.createNoteView(); each forwarding method of
     * NoteViewHelp calls one of these.
     */
    public interface INoteView {
        /** 隐藏dialog */
        boolean hideDialog();

        /** 加载数据 */
        List<NotePageConfig> loadPage(NotePageConfig notePageConfig);

        /** 捕获bitmap */
        Bitmap toBitmap(String text, NotePageConfig notePageConfig);

        /** 保存数据 */
        void savePage(NotePageConfig page);

        LinearLayout createNoteMenu(int menuType);

        void bindFragment(BaseFragment<?> fragment, Bundle bundle);

        void unBindFragment();

        void bindDashingListener(IDashingListener listener);

        /** 挖取写字层 */
        void stealShow(Path path);

        /** 填充写字层 */
        void stealHide(Path path);

        /** 强制刷新 */
        void forceInvalidate(View view);

        /** 关闭行迹线 */
        void closeActionLine();

        /** 开启行迹线 */
        void openActionLine(IDashingListener listener);

        /** 设置dialog的bounds */
        void dialogBounds(Rect rect);

        void dialogBoundsShow(boolean show);

        /** 设置dialog的根布局 */
        void setDialogRootView(ViewGroup viewGroup);

        void setTrackList();

        void setDialogTopId(int id);

        void configurationChanged(Configuration configuration);

        ViewGroup getNoteView();

        void clear();

        /**
         * 是否自动手写
         * @param enabled
         */
        void setAutoHandWrite(boolean enabled);
    }

    /**
     * Created when the class loads and returned by help(), so every caller shares it and its
     * iNoteView.
     */
    private static final NoteViewHelp help = new NoteViewHelp();

    /**
     * Only resetINoteView assigns this, and only while it is null, so after a failed creation the
     * next call tries again.
     */
    private INoteView iNoteView;

    public static NoteViewHelp help() {
        return help;
    }

    private void resetINoteView() {
        if (iNoteView == null) {
            iNoteView = Router.createNoteView();
        }
    }

    /** 查询书的笔记，不存在时新建并入库 */
    private Note paramNote(Bundle arg) {
        // Looks the note up by type 2 and by the book's id, type and version from the bundle; a
        // missing string key passes null.
        Note note = NoteManager.getInstance().queryBookNote(2, arg.getString("bookId"), arg.getString("bookType"),
                arg.getString("bookVersion"));
        // With no match, a new note is built from the same bundle, with int keys defaulting to 0.
        // It is stamped with the current time as id and update time, inserted, and given the row
        // id returned by insert, so the next lookup finds it.
        if (note == null) {
            note = new Note();
            note.setNoteName(arg.getString("bookName"));
            note.setBookId(arg.getString("bookId"));
            note.setBookVersion(arg.getString("bookVersion"));
            note.setBookType(arg.getString("bookType"));
            note.setBookSource(arg.getInt("bookSource", 0));
            note.setChapterId(arg.getString("chapterId"));
            note.setChapterName(arg.getString("chapterName"));
            note.setChapterVersion(arg.getString("chapterVersion"));
            note.setStartParagraph(arg.getInt("startParagraph", 0));
            note.setStartIndex(arg.getInt("startIndex", 0));
            note.setNoteType(2);
            note.setNoteId(System.currentTimeMillis());
            note.setUpdateTime(System.currentTimeMillis());
            note.set_id(NoteManager.getInstance().insert(note));
        }
        return note;
    }

    public void hideDialog() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            // The boolean result of the view's hideDialog is dropped.
            iNoteView.hideDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<NotePageConfig> loadPage(NotePageConfig notePageConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return null;
        }
        try {
            // Null is returned here as well when the call throws, so a null result can mean no
            // view, an error, or the view's own null.
            return iNoteView.loadPage(notePageConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap toBitmap(String text, NotePageConfig notePageConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return null;
        }
        try {
            return iNoteView.toBitmap(text, notePageConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void savePage(NotePageConfig page) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.savePage(page);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public LinearLayout createNoteMenu() {
        resetINoteView();
        if (iNoteView == null) {
            return null;
        }
        try {
            // The menu type passed is always 1.
            return iNoteView.createNoteMenu(1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 把阅读视图包进笔记视图中 */
    public void bindReaderView(BaseFragment<?> fragment, ViewGroup readerView, Bundle arg) {
        // Precondition: readerView must already have a parent, and fragment must implement
        // IDashingListener, or the casts below throw; this method has no catch.
        if (PluginRely.isIReaderSmart()) {
            resetINoteView();
            if (iNoteView != null) {
                ViewGroup parent = (ViewGroup)readerView.getParent();
                // The note is found or inserted even when no note view turns out to exist. The
                // caller's bundle is then replaced by one carrying only from=2 and that note.
                Note note = paramNote(arg);
                arg = new Bundle();
                arg.putInt("from", 2);
                arg.putParcelable("note", note);
                iNoteView.bindFragment(fragment, arg);
                ViewGroup noteView = iNoteView.getNoteView();
                if (noteView != null) {
                    // The reader view leaves its parent only once there is a note view to hold
                    // it, because a view can't be added to the note view while it still has a
                    // parent. Without a note view it stays where it was.
                    parent.removeView(readerView);
                    // The note view goes in at index 0 of the old parent and the reader becomes
                    // the note view's first child, so views added to the note view later are drawn
                    // above the reader.
                    parent.addView(noteView, 0);
                    noteView.addView(readerView, 0);
                    iNoteView.bindDashingListener((IDashingListener)fragment);
                }
            }
        }
    }

    public void unBindReaderView() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        // Unlike the other forwarding methods this call has no catch, so an exception from
        // unBindFragment reaches the caller.
        iNoteView.unBindFragment();
    }

    public void stealShow(Path addPath) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.stealShow(addPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stealHide(Path addPath) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.stealHide(addPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void forceInvalidate(View view) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.forceInvalidate(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void closeActionLine() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.closeActionLine();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void openActionLine(IDashingListener listener) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.openActionLine(listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dialogBounds(Rect bounds) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.dialogBounds(bounds);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dialogBoundsShow(boolean show) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.dialogBoundsShow(show);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setDialogRootView(ViewGroup rootView) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setDialogRootView(rootView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setTrackList() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setTrackList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setDialogTopId(int id) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setDialogTopId(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void configurationChanged(Configuration newConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.configurationChanged(newConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public void setAutoHandWrite(boolean isAutoHand) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setAutoHandWrite(isAutoHand);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
