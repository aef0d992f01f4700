/*
 * Shows the minor-mode settings screen: a status tag, a description and one or two buttons, all
 * filled in from PluginRely.isTeenMode(). The views are bound in onViewCreated and again in every
 * onStart, so coming back from TeenPasswordFragment shows the current mode. The buttons open
 * TeenPasswordFragment with a "type" argument of 1 or 2, or with no arguments. Leaving through the
 * back key or the title bar reports result 10086.
 */
package app.teen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.ViewUtil;

public class TeenModeFragment extends BaseFragment<TeenModePresenter> {
	public TitleBar titleBar;
	public TextView teenStatusText;
	public TextView messageText;
	public TextView primaryButton;
	public TextView secondaryButton;
	/**
	 * Text shown while the mode is on; descriptionWhenOff adds a first point saying a separate
	 * password must be set before the mode can be turned on.
	 */
	public String descriptionWhenOn = "·未成年人模式是示例应用促进青少年健康成长做出的一次尝试，我们优先针对核心场景进行了优化，也将继续致力于优化更多场景。";
	public String descriptionWhenOff = "·开启未成年人模式，需先设置独立密码。\n\n·未成年人模式是示例应用促进青少年健康成长做出的一次尝试，我们优先针对核心场景进行了优化，也将继续致力于优化更多场景。";

	public TeenModeFragment() {
		// The presenter is created in the constructor, so it exists before any lifecycle callback
		// runs.
		setPresenter(new TeenModePresenter(this));
	}

	@Override
	public void finish() {
		// The code 10086 is set on the fragment and on the host activity before super.finish()
		// runs; the activity call is skipped when the fragment has no activity.
		setResultCode(10086);
		if (getActivity() != null) {
			getActivity().setResult(10086);
		}
		super.finish();
	}

	@Override
	public boolean onBackPress() {
		// Returning true marks the back press as handled once finish() has run.
		finish();
		return true;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teen_model_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are bound before super.onViewCreated, so the fields are already set when the base
		// class is called.
		bindViews(view);
		super.onViewCreated(view, savedInstanceState);
	}

	/** shown again after the password page: the mode may have changed */
	@Override
	public void onStart() {
		super.onStart();
		// On the first start this repeats the binding done in onViewCreated; the null check covers
		// the case where no view exists.
		if (getView() != null) {
			bindViews(getView());
		}
	}

	private void bindViews(View view) {
		this.titleBar = (TitleBar) view.findViewById(R.id.titlebar);
		this.teenStatusText = (TextView) view.findViewById(R.id.tv_teen);
		this.messageText = (TextView) view.findViewById(R.id.tv_msg);
		this.primaryButton = (TextView) view.findViewById(R.id.bt_1);
		this.secondaryButton = (TextView) view.findViewById(R.id.bt_2);
		this.titleBar.setImmersive(true);
		this.titleBar.setNavigationIconDefault();
		// The title bar arrow closes the screen the same way as the back key, then records the
		// click for analytics.
		this.titleBar.setNavigationOnClickListener(view2 -> {
			finish();
			SensorsDataAutoTrackHelper.trackViewOnClick(view2);
		});
		// isTeenMode() is read again for each property. When on, the tag shows "已开启" in
		// msg_point_out over the highlight color at 30% alpha; when off, it shows "未开启" in the
		// secondary text color over bg_color.
		this.teenStatusText.setText(PluginRely.isTeenMode() ? "已开启" : "未开启");
		this.teenStatusText.setTextColor(ContextCompat.getColor(view.getContext(), PluginRely.isTeenMode() ? R.color.msg_point_out : R.color.text_two_level_color));
		this.teenStatusText.setBackground(ViewUtil.normalDrawable(50.0f, PluginRely.isTeenMode() ? ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.3f) : ContextCompat.getColor(view.getContext(), R.color.bg_color)));
		this.messageText.setText(PluginRely.isTeenMode() ? this.descriptionWhenOn : this.descriptionWhenOff);
		// Both buttons get backgrounds with a 50 corner radius in either mode: the highlight color
		// for the primary button, bg_color for the secondary one.
		this.primaryButton.setBackground(ViewUtil.normalDrawable(50.0f, PluginRely.getHighlightColor()));
		this.secondaryButton.setBackground(ViewUtil.normalDrawable(50.0f, ContextCompat.getColor(view.getContext(), R.color.bg_color)));
		// Mode on: type 1 opens the password page to change the password and type 2 to turn the
		// mode off; the return skips the off-mode setup below.
		if (PluginRely.isTeenMode()) {
			this.primaryButton.setText("修改密码");
			// setOnClickListener replaces the earlier listener, so rebinding in onStart does not
			// stack handlers.
			this.primaryButton.setOnClickListener(view3 -> {
				TeenPasswordFragment passwordFragment = new TeenPasswordFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				passwordFragment.setArguments(bundle);
				startFragment(passwordFragment);
				SensorsDataAutoTrackHelper.trackViewOnClick(view3);
			});
			this.secondaryButton.setText("关闭未成年人模式");
			// Visibility is set in both branches because onStart rebinds the same views, so a
			// button hidden while the mode was off must be shown again once it is on.
			this.secondaryButton.setVisibility(View.VISIBLE);
			this.secondaryButton.setOnClickListener(view4 -> {
				TeenPasswordFragment passwordFragment = new TeenPasswordFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				passwordFragment.setArguments(bundle);
				startFragment(passwordFragment);
				SensorsDataAutoTrackHelper.trackViewOnClick(view4);
			});
			return;
		}
		this.primaryButton.setText("开启未成年模式");
		// 8 is View.GONE, so the layout drops the secondary button while the mode is off.
		this.secondaryButton.setVisibility(8);
		this.primaryButton.setOnClickListener(view5 -> {
			// Unlike the type 1 and type 2 cases, the password page opens with no arguments here.
			startFragment(new TeenPasswordFragment());
			SensorsDataAutoTrackHelper.trackViewOnClick(view5);
		});
	}
}
