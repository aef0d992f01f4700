/*
 * Drives a book-list detail screen. On the first start it fetches the list by id, then flattens
 * its themes and their books into one adapter list, followed by a summary row and a
 * comment-control row. It also tracks which books are not yet on the shelf, posts collect and
 * add-to-shelf requests, and forwards comment actions to the comment-control object. Network
 * callbacks update the presenter's fields and then push the results to the fragment. The comment
 * control is created only while building items, so the comment methods need a successful load
 * first.
 */
package app.booklist2;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.model.bean.CommentDetailBasicInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

import app.booklist.BookListFragment;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter extends FragmentPresenter<BookListFragment> {
	/**
	 * Books from all themes that are not yet on the shelf. buildUnshelvedBooks fills it, and a
	 * successful add-all empties it.
	 */
	public ArrayList<BookDetailsTwo> unshelvedBooks;
	public BookListInfo bookList;
	/**
	 * Created in buildItems; the getters and comment actions below use it without a null check.
	 */
	public CommentControlInfo commentControl;
	public String bookListId;
	/**
	 * Set on the first onStart, so the list is fetched only once even though onStart runs again
	 * whenever the screen returns.
	 */
	public boolean loaded;
	/**
	 * Adapter rows in display order: each theme followed by its books, then the summary row, then
	 * the comment control, then any comments.
	 */
	public final List<Object> items;

	public BookListPresenter(BookListFragment view) {
		super(view);
		items = new ArrayList<>();
		loaded = false;
	}

	/**
	 * On success every pending book is marked as shelved locally instead of reloading, and the
	 * pending list is emptied so the shelf button shows nothing left. On error the books stay
	 * pending.
	 */
	public void addAllToShelf() {
		if (unshelvedBooks == null || unshelvedBooks.isEmpty() || bookList == null) return;
		PluginRely.showLoading("加入中...");
		Shelf.booklistAddBookShelf(String.valueOf(bookList.getId()), new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
			@Override
			public void showView(NetInfo<Boolean> data, boolean fromNet) {
				PluginRely.hideLoading();
				for (BookDetailsTwo book : unshelvedBooks) {
					book.setJoinShelf(true);
				}
				unshelvedBooks.clear();
				getView().refreshList();
				getView().updateShelfButton(unshelvedBooks);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				PUManager.getInstance().update(bundle, 1);
			}

			@Override
			public void showError(int code, String msg) {
				PluginRely.hideLoading();
				PluginRely.showToast(msg);
			}
		});
	}

	/**
	 * The shelf button is updated even when the pending list is null, in which case the view
	 * receives null.
	 */
	public void removeFromUnshelved(BookDetailsTwo book) {
		if (unshelvedBooks != null) unshelvedBooks.remove(book);
		getView().updateShelfButton(unshelvedBooks);
	}

	public void closeComment(int position) {
		commentControl.close(position);
	}

	/**
	 * Sends isCancel as the current collected state, so a collected list is un-collected and the
	 * other way round. The local flag and count change only after the server answers. For example,
	 * a collected list with count 5 becomes uncollected with 4. The new state goes back to the
	 * caller through the result intent.
	 */
	public void toggleCollect() {
		if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) return;
		if (bookList == null) return;
		getView().showProgressDialog("");
		JSONObject object = new JSONObject();
		object.put("isCancel", bookList.isCollected());
		object.put("listId", bookListId);
		new Fetcher.Build<NetInfo<Boolean>>()
				.setDefHeadContent()
				.setJsonParams(object.toJSONString())
				.setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
					@Override
					public void showView(NetInfo<Boolean> data, boolean fromNet) {
						boolean collected = bookList.isCollected();
						bookList.setCollected(!collected);
						if (collected) {
							bookList.setCollectCount(bookList.getCollectCount() - 1);
						} else {
							bookList.setCollectCount(bookList.getCollectCount() + 1);
						}
						getView().hideProgressDialog();
						Intent intent = new Intent();
						intent.putExtra("isCollect", bookList.isCollected());
						intent.putExtra("collectNum", bookList.getCollectCount());
						getView().setResult(111, intent);
						getView().updateCollectionText(bookList);
					}

					@Override
					public void showError(int code, String msg) {
						getView().hideProgressDialog();
						PluginRely.showToast(msg);
					}
				})
				.build(value -> JSON.parseObject(value, new CollectResultTypeReference(this)))
				.fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/collect");
	}

	public int getCommentCount() {
		return commentControl.getCommentCount();
	}

	public int getStarCount() {
		return commentControl.getStarCount();
	}

	public void openEditPage() {
		if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/newBookList")) return;
		if (bookList == null) return;
		long id = bookList.getId();
		String where = Router.makePluginUrl("meta_bookstore") + "/newBookList2";
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(id));
		bundle.putBoolean("newActivity", true);
		Router.startActivityOrFragmentForResult(getView().getActivity(), where, bundle, 888);
	}

	public boolean isStarred() {
		return commentControl.isStar();
	}

	public void openComment(int position) {
		commentControl.open(position);
	}

	/**
	 * A missing body or missing data goes to the no-data view. On success the list is stored
	 * before the rows and the pending shelf books are built, since both read the stored list.
	 */
	public void loadBookList() {
		getView().showLoading();
		new Fetcher.Build<NetInfo<BookListInfo>>()
				.setParams("id", bookListId)
				.setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
					@Override
					public void showViews(NetInfo<BookListInfo> data, boolean fromNet) {
						if (data == null || data.getData() == null) {
							showNone();
							return;
						}
						bookList = data.getData();
						getView().bindBookList(bookList);
						getView().bindThemes(bookList.getKnows());
						buildItems();
						buildUnshelvedBooks();
					}

					@Override
					public void showNone() {
						getView().showNoData();
					}

					@Override
					public void showError(int code, String msg) {
						getView().showError(msg);
					}
				})
				.build(value -> JSON.parseObject(value, new BookListTypeReference(this)))
				.fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
	}

	public void loadMoreComments() {
		commentControl.requestMore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id argument may be a Long or a String; a Long becomes its decimal text. Without
		// arguments the id stays null.
		Bundle bundle = getView().getArguments();
		if (bundle == null) return;
		Object obj = bundle.get("id");
		if (obj instanceof Long) {
			bookListId = String.valueOf(obj);
		} else {
			bookListId = bundle.getString("id");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (loaded) return;
		loaded = true;
		loadBookList();
	}

	public void selectComment(int position) {
		commentControl.selectedComment(position);
	}

	public void sendComment(String content) {
		commentControl.sendComment(content);
	}

	/**
	 * Keeps the rows up to and including the comment control and puts the new comments after it.
	 * Example: with the control at index 5 and 9 rows, rows 6 to 8 are dropped before the new
	 * comments are appended.
	 */
	public void updateComments(List<?> comments) {
		// replace everything after the comment control row
		int index = commentControl.getAdapterPosition();
		int count = items.size();
		if (count > index + 1) {
			items.subList(index + 1, count).clear();
		}
		items.addAll(comments);
	}

	public void starComment(int position, int star) {
		commentControl.star(position, star);
	}

	/**
	 * position counts the rows added so far, so each theme's sort equals its row index. Example:
	 * theme A with 2 books and theme B with none gives A=0 and B=3. The summary row takes index 4,
	 * and the control gets adapter position 5, which is its own index. With no themes, the summary
	 * is row 0 and the control is row 1.
	 */
	public final void buildItems() {
		items.clear();
		List<BooklistThemeInfo> themes = bookList.getKnows();
		int position = 0;
		int bookCount = 0;
		if (themes != null && !themes.isEmpty()) {
			for (BooklistThemeInfo theme : themes) {
				theme.setSort(position++);
				items.add(theme);
				List<BookDetailsTwo> books = theme.getBooks();
				if (books == null || books.isEmpty()) continue;
				items.addAll(books);
				position += books.size();
				bookCount += books.size();
			}
		}
		CommentDetailBasicInfo basicInfo = new CommentDetailBasicInfo();
		basicInfo.setNumber(bookCount);
		basicInfo.setUpdateTime(bookList.getTime());
		String userId = String.valueOf(UserDataManager.getInstance().getUserId());
		// The viewer counts as the owner when their id text matches the list's user id or the list
		// has no author.
		basicInfo.setMe(userId.equals(bookList.getUserId()) || bookList.getAuthor() == null);
		basicInfo.setVisible(bookList.getVisible());
		basicInfo.setTenantName(bookList.getTenantName());
		basicInfo.setTenantId(String.valueOf(bookList.getTenantId()));
		items.add(basicInfo);
		commentControl = new CommentControlInfo(bookListId, this);
		commentControl.setCommentStr("评论");
		commentControl.setCommentCount(bookList.getCommentCount());
		commentControl.setStarStr("点赞");
		commentControl.setStarCount(bookList.getZanCount());
		commentControl.setAdapterPosition(++position);
		commentControl.setStar(bookList.isZaned());
		items.add(commentControl);
		getView().appendList(items);
	}

	/**
	 * Refills the same list instance with every book not yet on the shelf, skipping null themes
	 * and null book lists. If there are no themes, nothing changes and the button is not updated.
	 */
	public final void buildUnshelvedBooks() {
		List<BooklistThemeInfo> themes = bookList.getKnows();
		if (themes == null) return;
		if (unshelvedBooks == null) {
			unshelvedBooks = new ArrayList<>();
		}
		unshelvedBooks.clear();
		for (BooklistThemeInfo theme : themes) {
			if (theme == null) continue;
			List<BookDetailsTwo> books = theme.getBooks();
			if (books == null) continue;
			for (BookDetailsTwo book : books) {
				if (book.isJoinShelf()) continue;
				unshelvedBooks.add(book);
			}
		}
		getView().updateShelfButton(unshelvedBooks);
	}
}
