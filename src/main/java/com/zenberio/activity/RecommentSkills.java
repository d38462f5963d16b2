/*
 * Shows recommended skills in one of two modes, chosen by the "type" intent extra. Ten-yuan mode
 * fetches one list through the platform service and appends it to a flat list. Daily mode starts
 * one request for each of the last seven days and collects the non-empty results into groups
 * ordered by date. Only after every request has finished or been cancelled does it build an
 * expandable list with all groups open. Tapping an entry in either list logs an analytics event
 * and opens SkillsInfoActivity with the skill id.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.base.Constant;
import com.zenberio.bean.PageControl;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.ui.SubSkillsListAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.LocationUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RecommentSkills extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	private int mRecommendType = 1;
	public static final int RECOMMEND_TYPE_TEN = 1;// 十元推荐
	public static final int RECOMMEND_TYPE_DAY = 2;// 每日推荐

	private ExpandableListView recommendLv;
	private ListView skillsListView;
	private HeaderView header = null;
	/**
	 * Backing list of the flat adapter. Entries from each response are appended and never cleared
	 * in this class.
	 */
	private ArrayList<SkillsBean> mSkillLists = new ArrayList<SkillsBean>();
	private SubSkillsListAdapter mSkillsAdapter = null;
	private PageControl mPageControler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomment_layout);
		// Must be set before init(), which picks the visible list and the title from it. Any value
		// other than RECOMMEND_TYPE_DAY behaves as ten-yuan mode both here and in init().
		mRecommendType = getIntent().getIntExtra("type", RECOMMEND_TYPE_TEN);
		init();
		if (mRecommendType == RECOMMEND_TYPE_DAY) {
			// 86,400,000 ms fits in an int, and i * dayLenght is computed as a long because
			// dayLenght is a long.
			long dayLenght = 1000 * 60 * 60 * 24;// 一天的毫秒数
			String[] date = new String[7];

			// date[0] is today and date[6] is six days back. Each is formatted as zero-padded
			// yyyy-MM-dd, which the group ordering and group titles later rely on.
			for (int i = 0; i < date.length; i++) {
				date[i] = HTimeUtils.getLongToShortDate(System.currentTimeMillis()
						- i * dayLenght, "yyyy-MM-dd");
			}
			getSevenDaysRecommendList(mRecommendType, date);
		} else {
			// In this mode the date sent as the second request parameter is null.
			getRecommendList(mRecommendType, null);
		}
	}

	private void init() {
		skillsListView = (ListView) findViewById(R.id.recommend_list);
		recommendLv = (ExpandableListView) findViewById(R.id.recommend_expandable_list);
		header = new HeaderView(this);
		// Only the list for the current mode is made visible here; the other keeps the visibility
		// set in the layout.
		if (mRecommendType == RECOMMEND_TYPE_DAY) {
			recommendLv.setVisibility(View.VISIBLE);
			header.titleTV.setText("每日推荐技能");
		} else {
			skillsListView.setVisibility(View.VISIBLE);
			header.titleTV.setText("十元推荐技能");
		}
		header.rightBtn.setVisibility(View.INVISIBLE);
		header.leftBtn.setOnClickListener(recommendClick);
		// Only the flat list gets an item listener here. The expandable list gets its child
		// listener in setListData, once its data exists.
		skillsListView.setOnItemClickListener(recommendItemclick);
		mPageControler = new PageControl();
	}

	private View.OnClickListener recommendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:// 退出
				finish();
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener recommendItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long arg3) {
			MobclickAgent.onEvent(RecommentSkills.this, "recommended_skills_details_event");
			// The adapter is read back from the clicked AdapterView, so the item is the one the
			// flat list displays at that position.
			SkillsBean bean = ((SubSkillsListAdapter) listView.getAdapter())
					.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("id", bean.id);
			intent.setClass(RecommentSkills.this, SkillsInfoActivity.class);
			startActivity(intent);
		}

	};

	private void getRecommendList(final int type, final String date) {
		// Single request. Any of the listed exceptions in the background step is printed and
		// becomes a null result, which setRecommendData reports with a toast.
		autoCancel(new CancelFrameworkService<String, Void, SkillsList>() {
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(RecommentSkills.this);
				indicator.setOnCancelListener(this);
				indicator.show();
			}

			@Override
			protected SkillsList doInBackground(String... params) {
				SkillsList searchSkillList = null;
				try {
					createPublicPlatformService();
					searchSkillList = mPublicPlatformService.getRecommendList(
							params[0], params[1]);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return searchSkillList;
			}

			@Override
			protected void onPostExecute(SkillsList result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				setRecommendData(result);

			}

			// A cancelled request only closes its indicator; nothing is appended or shown.
			@Override
			protected void onCancelled(SkillsList result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				super.onCancelled(result);
			}

		}.executeOnExecutor(getNetworkExecutor(), new String[]
		{
				Integer.toString(type), date
		}));
	}

	public void setRecommendData(SkillsList skillsList) {
		// A failed request (null) and an empty response end with the same toast and leave any rows
		// already shown in place.
		if (skillsList == null || skillsList.skillsList.isEmpty()) {
			Toast.makeText(this, "目前没有推荐技能", Toast.LENGTH_SHORT).show();
			return;
		}
		for (SkillsBean skills : skillsList.skillsList) {
			mSkillLists.add(skills);
		}
		setRecommendAdapter();

	}

	/**
	 * The first call creates the adapter over mSkillLists and attaches it. Later calls only
	 * notify, because the adapter was built on that same list, which setRecommendData has just
	 * appended to.
	 */
	public void setRecommendAdapter() {
		if (mSkillsAdapter == null) {
			mSkillsAdapter = new SubSkillsListAdapter(this, mSkillLists);
			skillsListView.setAdapter(mSkillsAdapter);
		} else {
			mSkillsAdapter.notifyDataSetChanged();
		}
	}

	private void getSevenDaysRecommendList(final int type, final String[] date) {

		// size and i are class fields, not locals. date[i] is read when each task is started
		// inside the loop, so every task receives its own day.
		size = date.length;
		for (i = 0; i < size; i++) {
			// Unlike getRecommendList, these tasks are started directly rather than through
			// autoCancel. Each shows its own indicator, so up to seven can be open at once.
			new CancelFrameworkService<String, Void, SkillsList>() {
				String tempData;
				Indicator indicator = null;

				@Override
				protected void onPreExecute() {
					indicator = new Indicator(RecommentSkills.this);
					indicator.setOnCancelListener(this);
					indicator.show();
				}

				@Override
				protected SkillsList doInBackground(String... params) {
					SkillsList searchSkillList = null;
					// The requested day is kept on the task so that onPostExecute can stamp it
					// onto the result as its group key.
					tempData = params[1];
					try {
						createPublicPlatformService();
						searchSkillList = mPublicPlatformService
								.getRecommendList(params[0], params[1]);
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (HiypPlatformException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return searchSkillList;
				}

				@Override
				protected void onPostExecute(SkillsList result) {
					if (indicator != null) {
						indicator.dismiss();
					}

					// A failed, null or empty day is dropped but still counted. Seven requests with
					// two failures therefore show five groups.
					if (result != null && !result.skillsList.isEmpty()) {
						result.date = tempData;
						// Groups are kept newest day first, whatever order the responses arrive in.
						int at = 0;
						// Plain string comparison works because yyyy-MM-dd is zero-padded, so
						// lexical order matches time order. Example: with groups for today and two
						// days ago already present, yesterday's result passes today's group and
						// stops at the older one, so it is inserted at index 1.
						while (at < recommendList.size() && recommendList.get(at).date.compareTo(tempData) > 0) {
							at++;
						}
						recommendList.add(at, result);
					}

					// 所有日期的请求都返回后再显示列表
					count++;
					// count is a class field that starts at zero and is not reset here. Each task
					// adds one from whichever completion callback it reaches, so setListData runs
					// once the last of the seven requests ends.
					if (count == date.length) {
						setListData();
					}

				}

				@Override
				protected void onCancelled(SkillsList result) {
					if (indicator != null) {
						indicator.dismiss();
					}
					super.onCancelled(result);
					// 取消的请求也计入，其余日期仍可显示
					count++;
					if (count == date.length) {
						setListData();
					}
				}

			}.executeOnExecutor(getNetworkExecutor(), new String[]
			{
					Integer.toString(type), date[i]
			});
		}

	}

	/**
	 * Shared by the seven-day tasks: size and i drive the loop that starts them, and count tallies
	 * the requests that have finished.
	 */
	int size, i, count;
	/**
	 * Holds one SkillsList per day that returned a non-empty result, kept newest first. The
	 * expandable adapter reads it directly.
	 */
	private List<SkillsList> recommendList = new ArrayList<SkillsList>();

	private void setListData() {
		// Reached only after every day has ended. If all seven days failed or came back empty, the
		// toast shows and no adapter is set.
		if (recommendList == null || recommendList.size() <= 0) {
			Toast.makeText(this, "目前没有推荐技能", Toast.LENGTH_SHORT).show();
			return;
		}
		// The adapter is attached only once the list is complete. Every group is then expanded so
		// that all skills are visible without tapping the headers.
		recommendLv.setAdapter(new RecommendAdapter());
		recommendLv.setOnChildClickListener(this);
		for (int i = 0; i < recommendList.size(); i++) {
			recommendLv.expandGroup(i);
		}
	}

	private class RecommendAdapter extends BaseExpandableListAdapter {

		private ImageLoadFactoryProcess mLoadFactoryProcess;

		public RecommendAdapter() {
			// One image loader per adapter, running its loads on the activity's serial executor.
			mLoadFactoryProcess = new ImageLoadFactoryProcess();
			mLoadFactoryProcess.setExecutor(getSerialExecutor());
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return recommendList.get(groupPosition).skillsList
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which is consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated once and then reused through the ViewHolder kept in its tag. Every
			// field below must therefore be set on each call, to overwrite values left over from a
			// recycled row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication()).inflate(
						R.layout.subskills_listview_item, null);
				holder = new ViewHolder();
				holder.skillIcon = (ImageView) convertView
						.findViewById(R.id.user_head_portrait_iv);
				holder.identity = (ImageView) convertView
						.findViewById(R.id.subskill_identify);
				holder.talk = (ImageView) convertView
						.findViewById(R.id.subskill_canchat);
				holder.verifystate = (ImageView) convertView
						.findViewById(R.id.subskill_approve);
				holder.skillName = (TextView) convertView
						.findViewById(R.id.subskill_name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance_tv);
				holder.detial = (TextView) convertView
						.findViewById(R.id.subskill_detial);
				holder.price = (TextView) convertView
						.findViewById(R.id.subskill_price);
				holder.unit = (TextView) convertView
						.findViewById(R.id.subskill_unit);
				holder.userGenderIv = (ImageView) convertView
						.findViewById(R.id.user_gender_iv);
				holder.userNameTv = (TextView) convertView
						.findViewById(R.id.user_name_tv);
				holder.commentCountTv = (TextView) convertView
						.findViewById(R.id.comment_count_tv);
				holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			SkillsBean bean = recommendList.get(groupPosition).skillsList.get(childPosition);
			
			holder.userNameTv.setText(bean.nickname);
			holder.userGenderIv.setImageResource(getGenderIcon(bean.gender));
			
			holder.skillName.setText(bean.name);
			holder.skillIcon.setTag(bean.photoUrl);
			mLoadFactoryProcess.toLoadRoundCorner(holder.skillIcon, bean.photoUrl,150,R.drawable.body_icon);

			// The identity, talk and verifystate badges each show only when their flag is exactly
			// 1; any other value hides them.
			if (bean.identity == 1) {
				holder.identity.setVisibility(View.VISIBLE);
			} else {
				holder.identity.setVisibility(View.GONE);
			}
			if (bean.talk == 1) {
				holder.talk.setVisibility(View.VISIBLE);
			} else {
				holder.talk.setVisibility(View.GONE);
			}
			if (bean.verifystate == 1) {
				holder.verifystate.setVisibility(View.VISIBLE);
			} else {
				holder.verifystate.setVisibility(View.GONE);
			}
			holder.skillIcon.setTag(bean.photoUrl);
			holder.detial.setText(bean.detail);
			holder.distance.setText(countDistance(bean.longitude, bean.latitude));
			holder.commentCountTv.setText(String.valueOf(bean.commentCount));
			// Style "2" with category 5 or 6 shows the free-share label in place of a price; every
			// other case shows bean.price. The unit text is emptied in both branches.
			if ("2".equals(bean.style)) {// 免费分享
				if(bean.cateGory == 5 || bean.cateGory == 6){
					holder.price.setText("免费分享");
				}else { 
					holder.price.setText(bean.price);
				}
				holder.unit.setText("");
			} else {
				holder.price.setText(bean.price);
				holder.unit.setText("");

			}
			
			// Any non-zero vip value shows the badge.
			if (bean.vip != 0) {
				holder.vipIv.setVisibility(View.VISIBLE);
			} else {
				holder.vipIv.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return recommendList.get(groupPosition).skillsList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return recommendList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return recommendList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView titleTv;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication()).inflate(
						R.layout.recommend_group_item_layout, null);
				titleTv = (TextView) convertView.findViewById(R.id.title_tv);
				convertView.setTag(titleTv);
			} else {
				titleTv = (TextView) convertView.getTag();
			}

			SkillsList skillsList = recommendList.get(groupPosition);
			// A group whose date equals HTimeUtils.getStringDateShort() gets the today title.
			// Other groups are titled month and day from the second and third parts of the
			// yyyy-MM-dd string, with leading zeros kept.
			if (skillsList.date.equals(HTimeUtils.getStringDateShort())) {
				titleTv.setText("今日推荐");
			} else {
				String[] s = skillsList.date.split("-");
				titleTv.setText(s[1] + "月" + s[2] + "日");
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Returns the unknown label when either stored coordinate is exactly 0. Distances up to
		 * 1000 m show as whole metres, truncated (999.7 gives 999m). Below 10 km they show with
		 * two decimals (2345.6 m gives 2.35km). From 10 km on they show as whole kilometres,
		 * truncated (12890 m gives 12km).
		 */
		private String countDistance(double lontitude, double latitude) {
			String ds;
			if (Constant.longitude != 0 && Constant.latitude != 0) {
				double mDistance = LocationUtils.get().getDistance(lontitude,
						latitude, Constant.longitude, Constant.latitude);

				DecimalFormat df = new DecimalFormat("###.00");
				if (mDistance <= 1000) {
					int distance = (int) mDistance;
					ds = String.valueOf(distance) + "m";
				} else {
					if (mDistance < 10000) {
						String subDistance = df.format(mDistance / 1000);
						ds = String.valueOf(subDistance) + "km";
					} else {
						ds = String.valueOf((int) (mDistance / 1000)) + "km";
					}
				}

				return ds;
			}
			ds = "未知";

			return ds;

		}

		final class ViewHolder {
			public WeakReference<Cancelable> mAsyncFrameworkRef;
			ImageView skillIcon;
			ImageView identity;
			ImageView talk;
			ImageView verifystate;
			TextView skillName;
			TextView distance;
			TextView detial;
			TextView price;
			TextView unit;
			ImageView vipIv;
			ImageView userGenderIv;
			TextView userNameTv;
			TextView commentCountTv;
		}

		/**
		 * Maps gender 1 and 2 to their icons. Any other value yields 0, which getChildView passes
		 * straight to setImageResource.
		 */
		private int getGenderIcon(int gender) {
			int resoureId = 0;

			switch (gender) {
			case 1:
				resoureId = R.drawable.na;
				break;
			case 2:
				resoureId = R.drawable.nv;
				break;
			default:
				break;
			}

			return resoureId;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		MobclickAgent.onEvent(RecommentSkills.this, "recommended_skills_details_event");
		SkillsBean bean = recommendList.get(groupPosition).skillsList
				.get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("id", bean.id);
		intent.setClass(RecommentSkills.this, SkillsInfoActivity.class);
		startActivity(intent);
		return false;
	}
}
