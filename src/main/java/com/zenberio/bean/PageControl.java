/*
 * Pagination state for four request types, city, line, nearby and search, each with its own
 * current page, starting at 1, and total page count, starting at 0; city, line and nearby also
 * keep a selected list position. mCurrentBeg, city by default, picks which set every getter and
 * setter touches, so callers switch type with setCurrentBeg before reading or changing pages. A
 * value outside 1 to 4 makes the setters do nothing and the getters return 0.
 */
package com.zenberio.bean;

/**
 * 商圈参数控制器
 *
 */
public class PageControl {
	
	public final static int req_LINE = 1;
	public final static int req_CITY = 2;
	public final static int req_NEAR = 3;
	public final static int req_SEARCH = 4;

	private int cityPage = 1;
	private int linePage = 1;
	private int nearPage = 1;
	private int searchPage = 1;
	private int cityTotalpage;// 当前总页数
	private int lineTotalpage;// 当前总页数
	private int nearTotalpage;// 当前总页数
	private int searchTotalpage;// 当前总页数
	
	/**
	 * Selected positions default to 0, the first item.
	 */
	private int citySelectPosition = 0;
	private int lineSelectPosition = 0;
	private int nearSelectPosition = 0;
	
	/**
	 * The field starts on city; the constructor with a value replaces it with the caller's.
	 */
	private int mCurrentBeg = req_CITY;
	
	public PageControl(){
	}
	
	/**
	 * Pass one of the req_ constants; any other value leaves the instance inert until
	 * setCurrentBeg.
	 */
	public PageControl(int current){
		mCurrentBeg = current;
	}
	
	public void setCurrentBeg(int val){
		mCurrentBeg = val;
	}
	
	/**
	 * 返回当前商圈变量信息
	 * @return
	 */
	public int getCurrentBeg(){
		return mCurrentBeg;
	}
	
	/**
	 * 设置制定页数
	 * @param page
	 */
	public void setPage(int page){
		switch (mCurrentBeg) {
		case req_CITY:
			cityPage = page;
			break;
		case req_LINE:
			linePage = page;
			break;
		case req_NEAR:
			nearPage = page;
			break;
		case req_SEARCH:
			searchPage = page;
			break;
		}
	}
	
	/**
	 * 获取当前请求页数
	 */
	public int getPage(){
		int page = 0;
		switch (mCurrentBeg) {
		case req_CITY:
			page = cityPage;
			break;
		case req_LINE:
			page = linePage;
			break;
		case req_NEAR:
			page = nearPage;
			break;
		case req_SEARCH:
			page = searchPage;
			break;
		}
		return page;
	}
	
	/**
	 * 加页
	 */
	public void plusPage(){
		// No upper bound: with city page 3 and total 3, this moves to page 4, so compare with
		// getTotalPage first.
		switch (mCurrentBeg) {
		case req_CITY:
			cityPage = cityPage + 1;
			break;
		case req_LINE:
			linePage = linePage + 1;
			break;
		case req_NEAR:
			nearPage = nearPage + 1;
			break;
		case req_SEARCH:
			searchPage = searchPage + 1;
			break;
		}
	}
	
	/**
	 * 减页
	 */
	public void reducePage(){
		// No lower bound either: from page 1 this gives 0.
		switch (mCurrentBeg) {
		case req_CITY:
			cityPage = cityPage - 1;
			break;
		case req_LINE:
			linePage = linePage - 1;
			break;
		case req_NEAR:
			nearPage = nearPage - 1;
			break;
		case req_SEARCH:
			searchPage = searchPage - 1;
			break;
		}
	}
	
	/**
	 * 归零页
	 */
	public void resetPage(){
		// Goes back to 1 only for the current type; the other three keep their pages.
		switch (mCurrentBeg) {
		case req_CITY:
			cityPage = 1;
			break;
		case req_LINE:
			linePage = 1;
			break;
		case req_NEAR:
			nearPage = 1;
			break;
		case req_SEARCH:
			searchPage = 1;
			break;
		}
	}
	
	/**
	 * 设置总页数
	 * @param count
	 */
	public void setTotalPage(int count){
		// Stores the count as given; getTotalPage reads it and resetTotalPage sets it back to 0.
		switch (mCurrentBeg) {
		case req_CITY:
			cityTotalpage = count;
			break;
		case req_LINE:
			lineTotalpage = count;
			break;
		case req_NEAR:
			nearTotalpage = count;
			break;
		case req_SEARCH:
			searchTotalpage = count;
			break;
		}
	}
	
	/**
	 * 获取总页数
	 * @return
	 */
	public int getTotalPage(){
		int page = 0;
		switch (mCurrentBeg) {
		case req_CITY:
			page = cityTotalpage;
			break;
		case req_LINE:
			page = lineTotalpage;
			break;
		case req_NEAR:
			page = nearTotalpage;
			break;
		case req_SEARCH:
			page = searchTotalpage;
			break;
		}
		return page;
	}
	
	/**
	 * 归零 总页数
	 */
	public void resetTotalPage(){
		switch (mCurrentBeg) {
		case req_CITY:
			cityTotalpage = 0;
			break;
		case req_LINE:
			lineTotalpage = 0;
			break;
		case req_NEAR:
			nearTotalpage = 0;
			break;
		case req_SEARCH:
			searchTotalpage = 0;
			break;
		}
	}
	
	/**
	 * 设置选中位置
	 * @param position
	 */
	public void setSelectPosition(int position){
		// Search has no selected position, so in search mode this call is ignored.
		switch (mCurrentBeg) {
		case req_CITY:
			citySelectPosition = position;
			break;
		case req_LINE:
			lineSelectPosition = position;
			break;
		case req_NEAR:
			nearSelectPosition = position;
			break;
		}
	}
	
	/**
	 * 获取选中位置
	 * @return
	 */
	public int getSelectPosition(){
		// In search mode, or any unknown mode, the result stays 0.
		int position = 0;
		switch (mCurrentBeg) {
		case req_CITY:
			position = citySelectPosition;
			break;
		case req_LINE:
			position = lineSelectPosition;
			break;
		case req_NEAR:
			position = nearSelectPosition;
			break;
		}
		return position;
	}
	
	/**
	 * 归零 选中位置
	 */
	public void resetSelectPosition(){
		switch (mCurrentBeg) {
		case req_CITY:
			citySelectPosition = 0;
			break;
		case req_LINE:
			lineSelectPosition = 0;
			break;
		case req_NEAR:
			nearSelectPosition = 0;
			break;
		}
	}

}
