/*
 * Builds the whole screen in code: a white vertical layout with a title bar, then either an
 * empty-state label or a list. onCreateView loads all read records into records and sorts them
 * newest first. The adapter and the item click both read that same list by position, so their
 * positions match.
 */
package app.readrecord;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reading history (page "aaa"): the signed-in user's read records, the latest first; a tap opens
 * the book again.
 */
public class ReadRecordFragment extends BaseFragment {

    private final List<ReadRecord_Book> records = new ArrayList<>();

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so they do not reach views behind this page.
        root.setClickable(true);
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        titleBar.setTitleCenter("阅读历史");
        root.addView(titleBar);
        List<ReadRecord_Book> list = ReaderDataManager.getInstance().queryAllReaderRecord();
        // A null result is treated as having no records.
        if (list != null) {
            records.addAll(list);
        }
        // Sorts newest first: times 200 and 100 end up as 200, then 100. Long.compare avoids the
        // overflow that subtracting two longs could cause.
        Collections.sort(records, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        if (records.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText("暂无阅读记录");
            empty.setGravity(Gravity.CENTER);
            // A height of 0 with weight 1 makes the label fill the space below the title bar.
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return root;
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new RecordAdapter());
        // The position indexes records directly, because the list has no header rows.
        listView.setOnItemClickListener((parent, view, position, id) ->
                APP.statsHelper.openShelfBook(records.get(position).toShelfBook(), null));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView; its text is always set again, since the view may still
            // show an old row.
            TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = Util.dipToPixel2(parent.getContext(), 16);
            item.setPadding(pad, pad, pad, pad);
            item.setTextColor(Color.BLACK);
            ReadRecord_Book record = records.get(position);
            // "Book", "35%" and "Ch 1" give "Book  35%\nCh 1". Empty parts leave no stray spaces
            // or blank line.
            String chapter = TextUtils.isEmpty(record.getChapterName()) ? "" : "\n" + record.getChapterName();
            String progress = TextUtils.isEmpty(record.getProgress()) ? "" : "  " + record.getProgress();
            item.setText(record.getBookName() + progress + chapter);
            return item;
        }
    }
}
