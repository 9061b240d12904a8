package com.elriza.multistatelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elriza.multistatelayout.anim.ViewAnimProvider;

/**
 * 多状态布局：在内容视图和加载、空、错误等状态视图之间切换
 */
public class MultiStateLayout extends FrameLayout implements VOperationInterface {
	private MultiViewFactory mFactory;
	private ViewAnimProvider mAnimProvider;
	private View[] mContentViews = new View[0];
	private View mStateView;			//当前显示的状态布局
	private onRetryListener mRetryListener;

	public interface onRetryListener {
		void onClick(View v);
	}

	public MultiStateLayout(Context context) {
		this(context, null);
	}

	public MultiStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFactory = new MultiViewFactory(context);
	}

	public void setViewAnimOperation(ViewAnimProvider provider) {
		mAnimProvider = provider;
	}

	/**
	 * 设置内容视图（可以是布局里嵌套的视图）
	 */
	public void setContentView(View... views) {
		mContentViews = views;
	}

	public void setRetryListener(onRetryListener listener) {
		mRetryListener = listener;
	}

	@Override
	public void showLoadingLayout() {
		showState(MultiViewFactory.LOADING, null, false);
	}

	@Override
	public void showEmptyLayout() {
		showState(MultiViewFactory.EMPTY, null, false);
	}

	@Override
	public void showErrorLayout(String errorMsg) {
		showState(MultiViewFactory.ERROR, errorMsg, true);
	}

	@Override
	public void showNoNetWorkLayout() {
		showState(MultiViewFactory.NETWORK, null, true);
	}

	@Override
	public void showLoginLayout() {
		showState(MultiViewFactory.LOGIN, null, false);
	}

	@Override
	public void showNewsLoadingError(String msg) {
		showState(MultiViewFactory.ERROR_NEWS, msg, true);
	}

	@Override
	public void showFavoriteLoadingError() {
		showState(MultiViewFactory.ERROR_FAVORITE, null, true);
	}

	@Override
	public void showFavoriteEmpty() {
		showState(MultiViewFactory.EMPTY_FAVORITE, null, false);
	}

	@Override
	public void onComplete() {
		removeStateView();
		for (View v : mContentViews) {
			if (v.getVisibility() != VISIBLE) {
				v.setVisibility(VISIBLE);
				if (mAnimProvider != null) {
					v.startAnimation(mAnimProvider.showViewAnimation());
				}
			}
		}
	}

	private void showState(int type, String msg, boolean retry) {
		for (View v : mContentViews) {
			if (v.getVisibility() == VISIBLE) {
				if (mAnimProvider != null) {
					v.startAnimation(mAnimProvider.hideViewAnimation());
				}
				v.setVisibility(GONE);
			}
		}
		removeStateView();
		mStateView = mFactory.createView(type);
		if (mStateView == null) {
			return;
		}
		TextView tvMsg = mStateView.findViewById(R.id.state_message);
		if (msg != null && tvMsg != null) {
			tvMsg.setText(msg + "点击重试");
		}
		View btnRetry = mStateView.findViewById(R.id.state_retry);
		if (retry && btnRetry != null) {
			btnRetry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRetryListener != null) {
						mRetryListener.onClick(v);
					}
				}
			});
		}
		addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mAnimProvider != null) {
			mStateView.startAnimation(mAnimProvider.showViewAnimation());
		}
	}

	private void removeStateView() {
		if (mStateView != null) {
			removeView(mStateView);
			mStateView = null;
		}
	}
}
