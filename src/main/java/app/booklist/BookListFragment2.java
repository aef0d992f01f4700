/*
 * Shows a book list's detail page and lets the reader put its off-shelf books on the shelf or open
 * the list's edit page. initTitleBar adds the menus that create addShelfIcon and editIcon.
 * bindHeaderInfo then fills the header, sets the edit icon's visibility and rebuilds pendingBooks
 * from books not yet on the shelf. addBooksToShelf, onCustomAction and bindHeaderInfo each change
 * pendingBooks and then call updateAddShelfText, so the icon text follows the list.
 */
package app.booklist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeaderInfo;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.resources.R;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment2 extends CommentDetailFragment {
    public IconView addShelfIcon;      // 书籍不在书架上的图标
    public IconView editIcon;          //编辑（自己创建）的书单
    public List<BookDetailsTwo> pendingBooks;              //书籍中 不在书架上的

    // 供标题栏菜单访问
    public static IconView getAddShelfIcon(BookListFragment2 fragment) {
        return fragment.addShelfIcon;
    }

    public static IconView getEditIcon(BookListFragment2 fragment) {
        return fragment.editIcon;
    }

    public static List getPendingBooks(BookListFragment2 fragment) {
        return fragment.pendingBooks;
    }

    public static void setAddShelfIcon(BookListFragment2 fragment, IconView icon) {
        fragment.addShelfIcon = icon;
    }

    public static void setEditIcon(BookListFragment2 fragment, IconView icon) {
        fragment.editIcon = icon;
    }

    public static void onAddShelfClicked(BookListFragment2 fragment) {
        fragment.addBooksToShelf();
    }

    /**
     * openEditBookList is private, so this static bridge is how EditMenu reaches it.
     */
    public static void onEditClicked(BookListFragment2 fragment) {
        fragment.openEditBookList();
    }

    public static void refreshAddShelfText(BookListFragment2 fragment) {
        fragment.updateAddShelfText();
    }

    @Override
    public void onCustomAction(Object data) {
        // Only a BookDetailsTwo payload counts: its first equal entry is removed from the pending
        // list and the icon text is refreshed, so removing the last pending book switches the icon
        // to the already-added text.
        if(data instanceof BookDetailsTwo){
            BookDetailsTwo bookInfo = (BookDetailsTwo) data;
            pendingBooks.remove(bookInfo);
            updateAddShelfText();
        }
    }

    // 添加书籍到书架
    public final void addBooksToShelf(){
        if(pendingBooks == null || pendingBooks.isEmpty()){
            return;
        }

        PluginRely.showLoading("加入中...");
        // The request carries only the book list id, not the pending books; on success every
        // pending book is treated as added.
        Shelf.booklistAddBookShelf(String.valueOf(((BookListInfo) mPresenter.getHeaderInfo()).getId()), new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> data, boolean isFromCache) {
                PluginRely.hideLoading();

                // Each pending book is marked joined before the list is cleared, so the header
                // rows match the shelf; the icon then shows the already-added text and the header
                // redraws.
                for( BookDetailsTwo item : pendingBooks ){
                    item.setJoinShelf(true);
                }
                pendingBooks.clear();
                updateAddShelfText();
                header.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putInt("type" , 2);
                PUManager.getInstance().update(bundle , 1);
            }

            @Override
            public void showError(int errorCode, String msg) {
                // On failure pendingBooks is left as it was, so tapping again retries the same
                // books.
                PluginRely.hideLoading();
                PluginRely.showToast(msg);
            }
        });
    }

    public final void updateAddShelfText(){
        // On big screens initTitleBar adds no AddShelfMenu, so that menu never creates the icon
        // this method writes to. Otherwise an empty list shows the already-added text and a
        // non-empty one shows the add text.
        if(PluginRely.isBigScreen()) return;
        if(pendingBooks.isEmpty()){
            addShelfIcon.setText( getResources().getString(R.string.icon_already_add_book_shelf) );
        }else {
            addShelfIcon.setText( getResources().getString(R.string.ic_see_add_shelf) );
        }
    }

    @Override
    public void bindHeaderInfo(IHeaderInfo object) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        BookListInfo headerInfo = (BookListInfo) object;

        titleBar.setTitle(headerInfo.getName());
        titleBar.getTitleView().setAlpha(0f);
        header.bindHeadData(getContext() , object);

        likeButton.setText( getResources().getString(object.isLike()?R.string.icon_like:R.string.icon_no_like) );
        likeButton.setTextColor(ContextCompat.getColor(getContext(), object.isLike()?R.color.msg_point_out:R.color.text_one_level_color));
        // Ids are compared as strings. The edit icon is hidden only when the signed-in user is not
        // the list's user and an author is present. For example, user 7 viewing a list with userId
        // "9" and an author sees no icon, while a list with no author shows it.
        if( !(String.valueOf(UserDataManager.getInstance().getUserId())).equals(headerInfo.getUserId()) &&
            headerInfo.getAuthor() != null ){
            editIcon.setVisibility(View.GONE);
        }else {
            editIcon.setVisibility(View.VISIBLE);
        }


        List<BookDetailsTwo> books = headerInfo.getBooks();

        // Created on the first bind and refilled on each later bind. With five books of which two
        // are already joined, three end up pending and the icon shows the add text.
        if(pendingBooks == null) {
            pendingBooks = new ArrayList<BookDetailsTwo>();
        }
        pendingBooks.clear();
        for(BookDetailsTwo item : books){
            if(!item.isJoinShelf()) {
                pendingBooks.add(item);
            }
        }

        updateAddShelfText();
    }

    @Override
    public void initList() {
        super.initList();
        recyclerView.setBackground(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int scrolledY = 0;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((com.selmero.reader.ui.widget.LinearLayoutManager) recyclerView.getLayoutManager());
                if( layoutManager == null || layoutManager.findFirstVisibleItemPosition()!=0 ) return;
                scrolledY += dy;

                // Offset is summed only while the first row is visible, and alpha is that offset
                // over the header background's height, updated only while the offset is within
                // that height. With a 400px background, 100px down gives alpha 0.25; beyond 400px
                // the last value stays.
                float limit = ((BookListHeader) header).getHeaderBgView().getMeasuredHeight();
                if (Math.abs(scrolledY) <= limit) {
                    if (titleBar.getTitleView() != null) {
                        titleBar.getTitleView().setAlpha(scrolledY / limit);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 888 is the request code openEditBookList uses. Result 101 closes this page and result
        // 100 reloads the list.
        if (requestCode == 888) {
            if(resultCode == 101){
                finish();
            }else if(resultCode == 100){
                getPresenter().refreshList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        Bundle bundle = getArguments();
        // Type 2 is written into the arguments before super.onCreate, so any argument reading done
        // there already sees it.
        if(bundle != null){
            bundle.putInt("type" , 2);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        titleBar.setBackground( ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT,0,
                new int[]{Color.parseColor("#2E3E4D"), Color.parseColor("#3D5366")}));
        titleBar.setTitleColor(Color.WHITE);

        titleBar.setNavigationIconDefault();

        titleBar.setNavigationOnClickListener((v) -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        titleBar.setImmersive(true);

        if(!PluginRely.isBigScreen()){
            titleBar.addMenu(new AddShelfMenu(this));
        }
        titleBar.addMenu(new EditMenu(this));

    }

    private void openEditBookList(){
        // Returns early if the permission check fails, or if header info has not loaded yet, since
        // the list id comes from it.
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/newBookList")) return;

        if(mPresenter.getHeaderInfo() == null) return;
        long bookListId = ((BookListInfo) mPresenter.getHeaderInfo()).getId();
        // The route is the plugin's base url plus /newBookList. The id is passed as a string, and
        // request code 888 sends the result back to onActivityResult.
        StringBuilder builder = new StringBuilder(Router.makePluginUrl("meta_bookstore"));
        builder.append("/newBookList");

        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(bookListId));
        bundle.putBoolean("newActivity", true);
        Router.startActivityOrFragmentForResult( getActivity(), builder.toString() , bundle , 888);
    }

}
