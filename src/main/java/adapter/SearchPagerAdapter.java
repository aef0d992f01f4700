/*
 * Backs a ViewPager with one page per tab in a SearchTypeInfo. Each tab's page view is built once
 * by SearchTabInfo.initView and kept on the tab info, so instantiateItem re-adds that same view
 * after destroyItem has only detached it from the container. setPrimaryItem refreshes the tab
 * being shown, reloading library tabs and redrawing held data for the others, while setTypeInfo
 * swaps the whole tab set and clears the set it replaces.
 */
package adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTabInfo;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.pager.search.ui.TabPagerView;

public class SearchPagerAdapter extends PagerAdapter {
    /**
     * Null until setTypeInfo is called; getCount and getPositionByType guard for that case and
     * give zero.
     */
    public SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> typeInfo;

    /**
     * Handed to each tab's view when that view is first built.
     */
    public final View.OnClickListener itemClickListener;

    public SearchPagerAdapter(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.e("测试setPrimaryItem","destroyItem---po="+position+",obj="+object.hashCode());
        // Only detaches the view; tabInfo.view still holds it, so the next instantiateItem reuses
        // it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return typeInfo == null ? 0 : typeInfo.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return typeInfo.getPageTitle(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.e("测试setPrimaryItem","instantiateItem---po="+position);
        SearchTabInfo tabInfo = typeInfo.getItem(position);
        if (tabInfo.view == null) {
            tabInfo.initView(container.getContext(), itemClickListener);
        }
        container.addView(tabInfo.view);
        return tabInfo.view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }

    public int getPositionByType(String type) {
        return typeInfo != null ? typeInfo.bottomTypeToPosition(type) : 0;
    }

    public void setTypeInfo(SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> typeInfo) {
        // Setting the same instance again skips clear, so its tabs and views survive.
        if (this.typeInfo != null && this.typeInfo != typeInfo) {
            this.typeInfo.clear();
        }
        this.typeInfo = typeInfo;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        Log.e("测试setPrimaryItem","setPrimaryItem---po="+position+",obj="+object.hashCode());
        SearchTabInfo tabInfo = typeInfo.getItem(position);
        if (tabInfo.isUpdate) {//已经刷新
            return;
        }
        // When the tab has no view of its own yet, the container child at the same index is cast
        // to TabPagerView and adopted.
        if (tabInfo.view == null && container.getChildAt(position) != null) {
            tabInfo.view = (TabPagerView) container.getChildAt(position);
        }
        if (tabInfo.view != null) {
            tabInfo.reset();
            tabInfo.view.setKeyWord(tabInfo.keyWork);
            tabInfo.view.setSearchType(tabInfo.searchType);
            // Library tabs drop their data and fetch again behind a loading state; every other
            // search type redraws the data it already holds.
            if ("library".equals(tabInfo.searchType)) {
                tabInfo.resetData();
                tabInfo.view.showLoading();
                tabInfo.view.reload();
            } else {
                tabInfo.view.showData(tabInfo.data, true);
            }
        }
    }
}
