/*
 * Popup list of CallOrderBean choices shown as radio buttons, with one row marked selected at a
 * time. The first item is marked on construction, tapping a row moves the mark, confirm passes the
 * marked bean to the CallBack and closes, and cancel only closes. The isSelected flags are written
 * on the caller's own beans, so the caller's list keeps the last choice.
 */
package com.zenberio.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zenberio.R;
import com.zenberio.analysis.bean.CallOrderBean;

import java.util.List;

public class CallOrderWindow extends PopupWindow implements  View.OnClickListener {
	private View mMenuView;
	private Button confirmBtn,cencelBtn;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private CallBack mCallBack;
	private Context context;
	private ListView  mListView;
	private List<CallOrderBean> mList;
	private OrderAdapter mOrderAdapter;
	/**
	 * Row index returned by confirm; it starts at 0 to match the first item marked in the
	 * constructor.
	 */
	private int selectIndex=0;
	/**
	 * The list must hold at least one item, because the constructor reads item 0.
	 */
	public CallOrderWindow(Context context,List<CallOrderBean> list,CallBack callBack) {
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.order_select_layout, null);
		confirmBtn = (Button) mMenuView.findViewById(R.id.confirm);
		cencelBtn = (Button) mMenuView.findViewById(R.id.cancel);
		mListView = (ListView) mMenuView.findViewById(R.id.order_list);
		confirmBtn.setOnClickListener(this);
		cencelBtn.setOnClickListener(this);
		
		mCallBack = callBack;
		mList =list;
		mList.get(0).isSelected =true;
		mOrderAdapter = new OrderAdapter();
		mListView.setAdapter(mOrderAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// Records the tapped index and sets isSelected true only on that row, e.g. tapping
				// row 2 of 3 gives [false, false, true], then redraws so the radio buttons act as
				// one single-choice group.
				selectIndex =position;
				for(int i=0;i<mList.size();i++) {
					if(i == position) {
						mList.get(i).isSelected = true;
					}else {
						mList.get(i).isSelected = false;
					}
				}
				mOrderAdapter.notifyDataSetChanged();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击窗体外部时关闭弹出框
		this.setOutsideTouchable(true);

	}

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.confirm:
			// Returns the bean at selectIndex, which is item 0 if no row was tapped.
			mCallBack.select(mList.get(selectIndex));
			dismiss();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Implemented by the caller to receive the confirmed choice.
	 */
	interface CallBack{
		public void select(CallOrderBean mBean);
	}
	
	/**
	 * Reads mList directly, so changes to the flags show after notifyDataSetChanged.
	 */
	private class OrderAdapter  extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
	        if (convertView == null) {
	            holder = new Holder();
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.chat_order_item,null);
	            holder.radioBtn =(RadioButton)convertView.findViewById(R.id.radio_btn);
	            convertView.setTag(holder);
	        } else {
	            holder = (Holder) convertView.getTag();
	        }
	        
	        
	        CallOrderBean mBean= mList.get(position);
	        holder.radioBtn.setText(mBean.content);
	        // The checked state is taken from the bean on every bind, so recycled rows show the
	        // right mark.
	        holder.radioBtn.setChecked(mBean.isSelected);
			return convertView;
		}
		class Holder{
	      RadioButton radioBtn ;
		  
	    }
		
	}
	
	
	
}
