/*
 * A generic form of the channel pager adapter: pages of type T reach their FragmentWrapper through
 * getters and setters, and it calls the fragments' lifecycle callbacks directly. instantiateItem
 * creates or reuses each page's fragment, attaches its view to the InterceptScrollViewPager and
 * tags the view with its page. destroyItem uses that tag to either detach the view or store the
 * fragment's state in the wrapper and tear the fragment down. A recycled page is rebuilt from the
 * stored Bundle on its next instantiateItem, and setPrimaryItem moves start and resume from one
 * fragment to the next.
 */
package com.selmero.reader.ui.adapter;

import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.ChannelPage2;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentWrapper;
import com.selmero.reader.ui.widget.InterceptScrollViewPager;

import java.util.List;

/**
 * 配合{@link InterceptScrollViewPager}使用
 * 一个PagerAdapter显示多个Fragment，可以动态添加删除Fragment，适合切换分页Fragment的情景。
 * */
public abstract class PageAdapter2<T extends ChannelPage2> extends PagerAdapter {



    /**
     * Same tag id in both directions: instantiateItem stores the page under it and destroyItem
     * looks the page up with it.
     */
    private int getPageId(){
        return R.id.item_viewpager_adapter;
    }


    /**
     * 频道管理
     * */
    public List<T> mChannelList ;


    /**
     * Parent passed to configFragment for each child fragment; its arguments are what initFragment
     * receives.
     */
    private final BaseFragment<?> mParentFragment;

    /**
     * Identity of the fragment setPrimaryItem last resumed; null until the first primary page, and
     * null again after setChannelList.
     */
    private BaseFragment<?> mCurrentFragment;


    /**
     * Its measured size sets how big a restored page view is laid out; set through setViewPager.
     */
    private ViewPager mViewPager;
    public interface OnInstantiateItemCallBack{

        void onInstantiateItem(int position);
    }

    private OnInstantiateItemCallBack mOnInstantiateItemCallBack;
    /**
     * The list is held by reference, not copied.
     */
    public PageAdapter2(BaseFragment<?> parentFragment , List<T> channelList){
        mParentFragment = parentFragment;
        mChannelList = channelList;
        clearChannelData();
    }



    /**
     * Teardown of every page that still holds a fragment: the five lifecycle callbacks, then
     * setFragmentClient(null) drops the wrapper and its saved Bundle, so those pages start fresh.
     */
    public void clearChannelData(){
        int count = mChannelList != null ? mChannelList.size() : 0;
        for(int i = 0 ; i < count ; i++){
            ChannelPage2 subChannel = mChannelList.get(i);
            FragmentWrapper client = subChannel.getFragmentClient();
            if(client != null && client.getFragment() != null){
                client.getFragment().onDetach();
                client.getFragment().onPause();
                client.getFragment().onStop();
                client.getFragment().onDestroyView();
                client.getFragment().onDestroy();
                subChannel.setFragmentClient(null);
            }
        }
    }

    @Override
    public int getCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by the fragment view itself, so matching is plain reference identity.
        return view == o;
    }

    /**
     * Description 仅remove & detach fragment实例的视图
     * @param container -ViewPager
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container , int position, Object object) {
        View view = (View) object;
        // A view this container does not hold is ignored and keeps its tag.
        if(container.indexOfChild(view) == -1){
            return;
        }

        if(view.getParent() != null) {

            // Without the page tag or a live fragment there is nothing to save or detach, so the
            // tag is cleared and the method ends.
            ChannelPage2 subChannel = (ChannelPage2) view.getTag(getPageId());
            if (subChannel == null) {
                view.setTag(getPageId(), null);
                return;
            }

            FragmentWrapper client = subChannel.getFragmentClient();

            if (client == null || client.getFragment() == null) {
                view.setTag(getPageId(), null);
                return;
            }


            // Non-recyclable fragments stay alive: their view is only detached from the container
            // and can be attached again as the same instance.
            if(!client.getFragment().canRecyle()){
                container.clearChildFocus(view);
                ((InterceptScrollViewPager)container).detachViewFromParent(view);
                // detachViewFromParent triggers no redraw, so the container and the view are
                // invalidated explicitly.
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation(view);
            }else{
                //从viewPager容器移除
                container.removeView(view);

                if (client.getFragment().canRecyle()) {
                    //状态保存
                    BaseFragment<?> f = client.getFragment();
                    // The wrapper keeps this state after its fragment is set to null; the next
                    // instantiateItem for the page reads it through getSaveState.
                    client.setInitialSavedState(f);

                    //反初始化fragment，以调用所有生命周期方法
                    f.onDetach();
                    f.onPause();
                    f.onStop();
                    f.onDestroyView();
                    f.onDestroy();
                }

                //最终实际fragment保存为空
                client.setfragment(null);
            }


        }else{
            // A parentless view is detached like a non-recyclable one, and its fragment is
            // untouched.
            container.clearChildFocus(view);
            ((InterceptScrollViewPager)container).detachViewFromParent(view);
            ViewCompat.postInvalidateOnAnimation(container);
            ViewCompat.postInvalidateOnAnimation(view);
        }

        view.setTag(getPageId() , null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence channelName = "";
        if(mChannelList != null && position < mChannelList.size()){
            channelName = mChannelList.get(position).getName();
            // Missing or empty names, and positions at or beyond the list size, all yield an empty
            // title.
            if(TextUtils.isEmpty(channelName)){
                channelName = "";
            }
        }
        return channelName;
    }

    @Override
    public int getItemPosition(Object object) {
        // Scans every page for a live fragment whose view is this object; a match keeps the base
        // result and anything else returns POSITION_NONE, which makes the pager destroy and
        // re-instantiate it. A view left over from a replaced list therefore always gets
        // POSITION_NONE.
        boolean updated = false;
        for (int i = 0 ; i < mChannelList.size(); i++ ){
            if(mChannelList.get(i).getFragmentClient() != null
                    && mChannelList.get(i).getFragmentClient().getFragment() != null){
                if(mChannelList.get(i).getFragmentClient().getFragment().getView() == object){
                    //这个视图，已经被这个适配器持有
                    updated = true;
                }
            }
        }

        return updated ? super.getItemPosition(object) : POSITION_NONE;
    }


    /** 保证restore的fragment的大小， */
    private void restoreFragment(BaseFragment<?> fragment , final Bundle saveState){
        // Skipped when there is no saved Bundle, so a brand new page is measured by the pager as
        // usual.
        if(saveState != null) {
            try {
                // 保证fragment的大小
                int w = mViewPager.getMeasuredWidth();
                // EXACTLY specs built from the pager size, for example 720 by 1280, measure the
                // view and lay it out at 0,0 at full size before onViewStateRestored runs.
                int h = mViewPager.getMeasuredHeight();
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

				/*
				 * 设置ViewPager的布局参数
				 */
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                fragment.getView().setLayoutParams(lp);
                fragment.getView().measure(childWidthSpec,
                        childHeightSpec);
                fragment.getView()
                        .layout(
                                0 ,
                                0,
                                fragment.getView().getMeasuredWidth(),
                                fragment.getView().getMeasuredHeight());

                // Errors are swallowed, including a null pager when setViewPager was never called;
                // the page then shows without its saved state.
                fragment.onViewStateRestored(saveState);

            }catch (Throwable ignore){
                // 忽略恢复过程中的异常
            }
        }
    }





	/**
	 * Description 获取频道列表
	 * @return
	 */
	public List<T> getChannelList() {
		return mChannelList;
	}


    /**
     * 创建指定位置的子页面
     * @param position
     * @param args
     * @return
     */
    public abstract BaseFragment<?> initFragment(int position,Bundle args);

    /**
     * 渲染横滚条目
     * @param container
     * @param position
     * @return -fragment的视图，没有fragment时返回一个空的View
     */
    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        container.setClipChildren(false);

        ChannelPage2 subChannel;
        //优先形成fragment
        BaseFragment<?> mFragment = null;
        FragmentWrapper client;

        Bundle saveState = null;
        // When the list is null or the entry is null, nothing is created and an empty placeholder
        // View is returned.
        if(mChannelList != null && mChannelList.get(position) != null ){
            subChannel = mChannelList.get(position);

            client = subChannel.getFragmentClient();

            if(client != null) {
                // 获取保存的状态集合。
                mFragment = client.getFragment();
                // Read before any new wrapper is made, because setFragmentClient below replaces
                // the wrapper that holds this Bundle.
                saveState = client.getSaveState();
            }

            // 先创建子栏目的实例
            if(mFragment == null) {
                //第一次初始化或者回收的问题
                mFragment = initFragment(position, mParentFragment.getArguments());

                // Receives the recycled page's Bundle, or null when the page is built for the
                // first time.
                BaseFragment.configFragment(mParentFragment , mFragment, saveState);

                mChannelList.get(position).setFragmentClient(new FragmentWrapper(mFragment));
            }

            //remove the given View from its old parent
            if (mFragment.getView() != null && mFragment.getView().getParent() != null) {
                ((ViewGroup) mFragment.getView().getParent()).removeView(mFragment.getView());
            }
            // 不需要重新布局时直接attach
            if (mFragment.getView() != null && !mFragment.getView().isLayoutRequested()) {
                ((InterceptScrollViewPager)container).attachViewToParent(mFragment.getView() , -1, mFragment.getView().getLayoutParams());
                // Attaching skips layout, so both views are invalidated; a view flagged by
                // forceLayout in notifyDataSetChanged takes the addView branch and is laid out
                // again.
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation(mFragment.getView());

            } else {
                container.addView(mFragment.getView());
            }


            // 存放父类tag
            mFragment.getView().setTag(getPageId(), subChannel);

            // Restoration follows attaching and tagging, and runs whenever a saved Bundle exists,
            // even for a reused fragment.
            restoreFragment(mFragment , saveState);
        }

        if(mOnInstantiateItemCallBack != null){
            mOnInstantiateItemCallBack.onInstantiateItem(position);
        }
        // This view becomes the object handed back to isViewFromObject, getItemPosition and
        // destroyItem.
        return mFragment != null ? mFragment.getView() : new View(container.getContext());
    }






    /**
     * 强制已有的子页面重新布局后再刷新。
     */
    @Override
    public void notifyDataSetChanged() {

        // Flags each live page view with forceLayout, so instantiateItem re-adds it through
        // addView instead of reattaching it without a layout pass.
        if(mChannelList != null ) {
            int count = mChannelList.size();
            for (int i = 0; i < count; i++) {
                ChannelPage2 subChannel = mChannelList.get(i);
                if (subChannel.getFragmentClient() != null && subChannel.getFragmentClient().getFragment() != null && subChannel.getFragmentClient().getFragment().getView() != null) {
                    mChannelList.get(i).getFragmentClient().getFragment().getView().forceLayout();
                }
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

        // Applies the same layout flag as notifyDataSetChanged when an observer such as the pager
        // registers.
        if(mChannelList != null ) {
            int count = mChannelList.size();
            for (int i = 0; i < count; i++) {
                ChannelPage2 subChannel = mChannelList.get(i);
                if (subChannel.getFragmentClient() != null && subChannel.getFragmentClient().getFragment() != null && subChannel.getFragmentClient().getFragment().getView() != null) {
                    mChannelList.get(i).getFragmentClient().getFragment().getView().forceLayout();
                }
            }
        }
        super.registerDataSetObserver(observer);
    }

    public  void setChannelList(List<T> channelList){
        // Tears down old fragments, forgets the current one and empties the pager before storing
        // the new list.
        clearChannelData();
        mCurrentFragment = null;
        if(mViewPager != null){
            mViewPager.removeAllViews();
        }
        mChannelList = channelList;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        BaseFragment<?> fragment = null;
        if(mChannelList != null && !mChannelList.isEmpty() && mChannelList.get(position) != null &&
                mChannelList.get(position).getFragmentClient() != null){
            fragment = mChannelList.get(position).getFragmentClient().getFragment();
        }

        // Pause and stop of the old fragment, and start and resume of the new one, happen only
        // while the container is shown; mCurrentFragment changes regardless.
        if (fragment != mCurrentFragment) {
            if (mCurrentFragment != null && container.isShown()) {
                mCurrentFragment.onPause();
                mCurrentFragment.onStop();
            }
            if (fragment != null && container.isShown()) {
                fragment.onStart();
                fragment.onResume();
            }
            mCurrentFragment = fragment;
            container.clearDisappearingChildren();
        }
    }

    public BaseFragment<?> getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Returns null for an out-of-range position or when the page has no built fragment.
     */
    public BaseFragment<?> getFragment(int position){
        BaseFragment<?> fragment = null;
        if(mChannelList != null && !mChannelList.isEmpty() && position >= 0 && position < mChannelList.size() && mChannelList.get(position) != null
                && mChannelList.get(position).getFragmentClient() != null){
            fragment = mChannelList.get(position).getFragmentClient().getFragment();
        }
        return fragment;
    }

    public  List<T> getPages(){
        return mChannelList;
    }

    public T getSubChannel(int position){
        T subChannel = null;
        // Returns null for positions at or past the end of the list.
        if(mChannelList != null && position < mChannelList.size()){
            subChannel = mChannelList.get(position);
        }
        return subChannel;
    }

    public void setOnInstantiateItemCallBack(OnInstantiateItemCallBack callBack){
        mOnInstantiateItemCallBack = callBack;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Forwards the configuration only to fragments that are currently built; recycled pages are
     * skipped.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if(mChannelList != null){
            int count = mChannelList.size();
            for(int i = 0 ; i < count ; i++){
                FragmentWrapper client = mChannelList.get(i).getFragmentClient();
                if(client != null && client.getFragment() != null){
                    client.getFragment().onConfigurationChanged(configuration);
                }
            }
        }
    }
}
