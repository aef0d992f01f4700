/*
 * Lets the user pick a tenant from a list that is fetched from the server once, sorted by first
 * letter, with a letter header at the start of each letter group. The full list is kept in tenants
 * and the last search matches in filteredTenants. The one adapter is pointed at one list or the
 * other and then told to redraw. Searching runs only on the keyboard's search action, and the
 * clear button brings back the full list. Tapping a row opens another page with the row's URL, and
 * a matching result from that page is passed on to the host activity before the fragment closes.
 */
package mibevex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.common.R;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.MibevexTenantInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MibevexTenantFragment extends BaseFragment<FragmentPresenter<MibevexTenantFragment>> {

    public TitleBar titleBar;
    public RecyclerView recyclerView;
    public View sideBar;
    /**
     * Guards the fetch so it runs once per fragment instance, even though onStart runs again each
     * time the fragment returns to the foreground.
     */
    public boolean loaded = false;
    /**
     * Sorted full list from the server; null until a fetch succeeds.
     */
    public List<MibevexTenantInfo> tenants;
    public EditText searchEdit;
    public View clearButton;
    public TenantAdapter adapter;
    /**
     * Reused list holding the last search matches; it is cleared in place because the adapter may
     * still reference it.
     */
    public List<MibevexTenantInfo> filteredTenants;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mibevex_tenant_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and the adapter are set up before the base class's onViewCreated runs.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before fetching, so a failed fetch is not retried here; the error path
        // closes the fragment instead.
        if (!loaded) {
            loaded = true;
            fetchTenants();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        recyclerView = view.findViewById(R.id.recycler_view);
        sideBar = view.findViewById(R.id.side_bar);

        titleBar.setTitleCenter("选择机构");
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit = view.findViewById(R.id.search_search_bg);
        clearButton = view.findViewById(R.id.search_search_clear);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new TenantAdapter();
        recyclerView.setAdapter(adapter);

        // Clearing shows the full list again; if nothing has loaded yet, tenants is null and the
        // adapter reports zero rows.
        clearButton.setOnClickListener(v -> {
            searchEdit.setText("");
            adapter.setItems(tenants);
            adapter.notifyDataSetChanged();
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only toggles the clear button; the list is filtered only when the
                // keyboard's search action fires.
                String text = searchEdit.getText().toString();
                clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Brings back the cursor that hideKeyboard hid and moves it to the end of the text;
        // returning false lets the EditText still handle the touch normally.
        searchEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                searchEdit.setCursorVisible(true);//再次点击显示光标
                searchEdit.setSelection(searchEdit.getText().toString().length());
            }
            return false;
        });
        // Returning false leaves the editor action unconsumed, so the default handling still runs
        // after the search.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchTenants();
                //隐藏软键盘
                hideKeyboard(searchEdit);
            }
            return false;
        });
    }

    public final void hideKeyboard(EditText view) {
        // Uses getContext(), so this must only be called while the fragment is attached.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.setCursorVisible(false);
    }

    public final void fetchTenants() {
        // Parses the response with fastjson into NetInfo holding a tenant list. On error it shows
        // the message and closes the fragment; on success it sorts and shows the list.
        new Fetcher.Build<NetInfo<List<MibevexTenantInfo>>>().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<MibevexTenantInfo>>>() {
            @Override
            public void showError(int code, String errorInfo) {
                PluginRely.showToast(errorInfo);
                finish();
            }

            @Override
            public void showView(NetInfo<List<MibevexTenantInfo>> netInfos, boolean fromNet) {
                List<MibevexTenantInfo> tenants = netInfos.getData();
                // Sorting is required because bind decides on a header by comparing each row only
                // with the row before it. Example: letters B, A, B become A, B, B, so headers show
                // at rows 0 and 1 and are hidden at row 2.
                Collections.sort(tenants, (o1, o2) -> o1.getFirstLetter().compareTo(o2.getFirstLetter()));
                MibevexTenantFragment.this.tenants = tenants;
                adapter.setItems(MibevexTenantFragment.this.tenants);
                adapter.notifyDataSetChanged();
            }
        }).build(result -> JSON.parseObject(result, new TypeReference<NetInfo<List<MibevexTenantInfo>>>() {
        })).fetch(UrlManager.getBasePath() + "/api/front/anyTenant/idplist");
    }

    /**
     * 搜索机构
     */
    public final void searchTenants() {
        String key = searchEdit.getText().toString().trim();
        // An empty or whitespace-only key shows a prompt and leaves the list unchanged.
        if (TextUtils.isEmpty(key)) {
            PluginRely.showToast("请输入后搜索");
            return;
        }

        if (tenants == null || tenants.size() == 0) {
            PluginRely.showToast("当前无机构");
            return;
        }

        List<MibevexTenantInfo> matches = new ArrayList<>();
        for (MibevexTenantInfo info : tenants) {
            // Case-sensitive substring match that skips null names. Example: the key "Lib" matches
            // "City Library" but not "library".
            if (info.getName() != null && info.getName().contains(key)) {
                matches.add(info);
            }
        }

        // With no matches, a toast is shown and the list on screen stays as it was.
        if (matches.size() == 0) {
            PluginRely.showToast("未搜索到结果");
            return;
        }

        if (filteredTenants == null) {
            filteredTenants = new ArrayList<>();
        } else {
            filteredTenants.clear();
        }
        filteredTenants.addAll(matches);

        adapter.setItems(filteredTenants);
        adapter.notifyDataSetChanged();
    }
    
    public final void handleResult(int requestCode, int resultCode, Intent data) {

        // Acts only on request code 555 with result code 222; the row click sends 555 as the
        // "requestCode" extra. A "data" extra that is non-null and not the literal "undefined"
        // forwards the whole intent as the activity result and closes the fragment.
        if (requestCode == 555 && resultCode == 222) {
            String str = data.getStringExtra("data");
            Log.e("测试花心数据2", String.valueOf(str));
            if (str != null && !str.equals("undefined")) {
                getActivity().setResult(555,data);
                finish();
            } else {
                PluginRely.showToast("数据错误");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving either as activity results or as fragment results go through the same
        // check in handleResult.
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        handleResult(requestCode, resultCode, data);
    }

    public static class TenantAdapter extends RecyclerView.Adapter<TenantViewHolder> {

        public List<MibevexTenantInfo> items;

        @Override
        public int getItemCount() {
            // Before the first load, items is null, so the list shows no rows.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @NonNull
        @Override
        public TenantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so its XML root layout params are dropped; the
            // holder sets MATCH_PARENT width and WRAP_CONTENT height itself.
            return new TenantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mibevex_tenant_layout, null));
        }

        @Override
        public void onBindViewHolder(@NonNull TenantViewHolder holder, int position) {
            MibevexTenantInfo info = this.items.get(position);
            // The previous item is passed along so the holder can hide the letter header when both
            // rows share a letter.
            MibevexTenantInfo preInfo = position > 0 ? this.items.get(position - 1) : null;
            holder.bind(preInfo, info, position);
        }

        public void setItems(List<MibevexTenantInfo> items) {
            // Only stores the reference; callers must call notifyDataSetChanged themselves.
            this.items = items;
        }
    }

    public static class TenantViewHolder extends RecyclerView.ViewHolder {

        public TextView firstLetterView, nameView;

        public TenantViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.firstLetterView = itemView.findViewById(R.id.tv_in);
            this.nameView = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tenant is null until the first bind, so a tap before then does nothing.
                    if (tenant == null) {
                        return;
                    }

                    Intent intent = new Intent();
                    // Sends the tenant's URL as "href" and 555 as "requestCode", which
                    // handleResult later matches on.
                    intent.putExtra("href", tenant.getUrl());
                    intent.putExtra("requestCode", 555);
                    PluginRely.jump(6, intent);
                }
            });
        }

        /**
         * Set in bind and read by the click listener; because holders are recycled, a tap always
         * acts on the most recently bound tenant.
         */
        public MibevexTenantInfo tenant;

        public void bind(MibevexTenantInfo preInfo, MibevexTenantInfo info, int position) {
            // The first row always shows its letter; later rows show it only when it differs from
            // the previous row's letter.
            if (preInfo == null) {
                firstLetterView.setVisibility(View.VISIBLE);
                firstLetterView.setText(info.getFirstLetter());
            } else {
                if (preInfo.getFirstLetter().equals(info.getFirstLetter())) {
                    firstLetterView.setVisibility(View.GONE);
                } else {
                    firstLetterView.setVisibility(View.VISIBLE);
                    firstLetterView.setText(info.getFirstLetter());
                }
            }
            nameView.setText(info.getName());
            this.tenant = info;
        }
    }
}
