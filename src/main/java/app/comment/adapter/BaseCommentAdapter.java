package app.comment.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shared base so callers can hand any comment adapter a typed item list.
 */
public abstract class BaseCommentAdapter extends RecyclerView.Adapter {

    // Does nothing here; adapters that show a single view type override it.
    public void setItems(int type, List items) {

    }

}
