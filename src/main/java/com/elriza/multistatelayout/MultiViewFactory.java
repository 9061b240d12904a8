/*
 * Turns an integer state code into a newly inflated view for that state, using the Context given
 * to the constructor; each createView call inflates a fresh, parentless view.
 */
package com.elriza.multistatelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 多种布局生产工厂（加载布局、空布局、错误布局）
 */
public class MultiViewFactory {
	//定义不同布局的标识符
	static final int LOADING = 1;			//加载布局
	static final int EMPTY = 2;			//空布局
	static final int ERROR = 3;					//错误布局
	static final int NETWORK = 4;		//网络错误布局
	static final int LOGIN = 5;			//未登录布局
	static final int ERROR_NEWS = 6;		//新闻中心,新闻条目布局
	static final int ERROR_FAVORITE = 7;		//头条收藏错误布局
	static final int EMPTY_FAVORITE = 8;	//头条收藏为空布局
	private Context mContext;
	public MultiViewFactory(Context mContext) {
		this.mContext=mContext;
	}
	/**
	 * 根据传入的标识符来生产View
	 */
	public View createView(int type){
		// Stays null for any code outside 1 to 8, so an unknown type returns null to the caller
		// instead of throwing.
		View v=null;
		switch (type) {
		case LOADING:
			// A null root leaves the view without a parent, so the root layout params in the XML
			// are not applied until the caller attaches it.
			v=LayoutInflater.from(mContext).inflate(R.layout.loading, null);
			break;
		case EMPTY:
			v=LayoutInflater.from(mContext).inflate(R.layout.empty, null);
			break;
		case ERROR:
			v=LayoutInflater.from(mContext).inflate(R.layout.error, null);
			break;
		case NETWORK:
			v=LayoutInflater.from(mContext).inflate(R.layout.no_network, null);
			break;
		case LOGIN:
			v=LayoutInflater.from(mContext).inflate(R.layout.un_login, null);
			break;
			
		case ERROR_NEWS:
			v=LayoutInflater.from(mContext).inflate(R.layout.error_newsitem_content, null);
			break;
		case ERROR_FAVORITE:
			v=LayoutInflater.from(mContext).inflate(R.layout.error_favorite, null);
			break;
		case EMPTY_FAVORITE:
			v=LayoutInflater.from(mContext).inflate(R.layout.empty_favorite, null);
			break;
		default:
			break;
		}
		return v;
	}
	
	
}
