package com.elriza.multistatelayout;

/**
 * 对外提供的view操作接口
 */
public interface VOperationInterface {
	/**
	 * 显示加载布局
	 */
	void showLoadingLayout();
	
	/**
	 * 显示空布局
	 */
	void showEmptyLayout();
	
	/**
	 * 显示错误布局
	 */
	void showErrorLayout(String errorMsg);
	
	/**
	 * 显示无网络布局
	 */
	void showNoNetWorkLayout();
	
	/**
	 * 显示用户未登录布局
	 */
	void showLoginLayout();
	
	
	/**
	 *     ****针对无网络加载失败
	 */
	void showNewsLoadingError(String msg);
	
	/**
	 * ****新闻中心头条收藏加载失败
	 */
	void showFavoriteLoadingError();
	/**
	 * ***新闻中心头条收藏，为空
	 */
	void showFavoriteEmpty();
	
	/**
	 * 加载完成，复原
	 */
	void onComplete();
}
