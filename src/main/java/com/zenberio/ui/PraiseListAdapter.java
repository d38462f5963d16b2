/*
 * Shows the users in a PraiseListsBean's apraise list. Each row has an avatar, name, gender icon,
 * attention and fan counts, and a follow button. A click checks login and phone verification
 * before calling addCollectUser. addCollectUser runs the follow request on the activity's serial
 * executor, shows a progress indicator while it runs, and reports the returned status code in a
 * toast. The activity is held both strongly in att and softly in contextsoft. clear() releases
 * only the soft reference, together with the bean and loader.
 */
package com.zenberio.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.activity.LoginWayActivity;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PraiseListAdapter extends BaseAdapter {

    PraiseListsBean pListsBean = null;
    ImageLoadFactoryProcess mLoadFactoryProcess = null;
    SoftReference<BaseActivity> contextsoft = null;
    BaseActivity att = null;

    public PraiseListAdapter(BaseActivity act, PraiseListsBean bean) {
	this.pListsBean = bean;
	this.att = act;
	this.contextsoft = new SoftReference<BaseActivity>(act);
	this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
	this.mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
    }

    public void clear() {
	this.mLoadFactoryProcess = null;
	this.pListsBean = null;
	if (this.contextsoft != null) {
	    this.contextsoft.clear();
	    this.contextsoft = null;
	}
    }

    @Override
    public int getCount() {
	return this.pListsBean.apraise.size();
    }

    /**
     * Returns null here and 0 for the id below. Rows read their data straight from pListsBean by
     * position.
     */
    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    class ViewHolder {
	private ImageView usehead = null;
	private TextView usename = null;
	private ImageView usesex = null;
	private TextView attention = null;
	private TextView fans = null;
	private Button addAttention = null;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder hoder;
	if (convertView == null) {
	    // A fresh row needs the activity both to inflate and for the toast in its listener. If the
	    // activity is gone, null is returned instead of a view.
	    final BaseActivity context = this.contextsoft.get();
	    if (context != null) {
		hoder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.praise_list_items, null);
		hoder.usehead = (ImageView) convertView
			.findViewById(R.id.praise_userhead);
		hoder.usename = (TextView) convertView
			.findViewById(R.id.praise_username);
		hoder.usesex = (ImageView) convertView
			.findViewById(R.id.praise_usersex);
		hoder.attention = (TextView) convertView
			.findViewById(R.id.praise_attention);
		hoder.fans = (TextView) convertView.findViewById(R.id.praise_fans);
		hoder.addAttention = (Button) convertView
			.findViewById(R.id.addAttention);
		// The button's tag holds the position the row shows now (set on every bind below).
		hoder.addAttention.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			// A user with neither an account nor a third-party login gets a log-in prompt and is
			// sent to LoginWayActivity. A logged-in but unverified user gets a toast asking for
			// phone verification. Only after both checks is the request sent, and user_id is
			// parsed as a long, so a non-numeric id throws NumberFormatException.
			if (!CommonUtils.getInstance().hasAccount(att)
				&& !AccessTokenKeeper.isThirdPartyLogin(att)) {
			    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
				    .show();
			    Intent loginie = new Intent(att,
				    LoginWayActivity.class);
			    att.startActivity(loginie);
			} else if (!CommonUtils.getInstance().getIsVerify(att)) {
			    Toast.makeText(
				    att.getApplicationContext(),
				    "请到我的页面完成手机验证",
				    Toast.LENGTH_SHORT).show();
			} else
			    addCollectUser(Long.parseLong(pListsBean.apraise
				    .get((Integer) v.getTag()).user_id));
		    }
		});
		convertView.setTag(hoder);
	    } else
		return null;

	} else {
	    hoder = (ViewHolder) convertView.getTag();
	}

	// An empty avatar sets the placeholder directly, so a reused row drops the previous user's
	// image.
	String path = this.pListsBean.apraise.get(position).avatar;
	if (!TextUtils.isEmpty(path)) {
	    hoder.usehead.setTag(path);
	    mLoadFactoryProcess.toLoadRoundBitmap(hoder.usehead, path, 150, R.drawable.register_01);
	}else{
	    hoder.usehead.setImageResource(R.drawable.register_01);
	}
	
	hoder.usename.setText(this.pListsBean.apraise.get(position).user_name);
	// Only the exact string "M" selects the first icon. Any other value, including null, gets the
	// second icon.
	if ("M".equals(this.pListsBean.apraise.get(position).gender)) {
	    hoder.usesex.setImageResource(R.drawable.praise_list_02);
	} else {
	    hoder.usesex.setImageResource(R.drawable.praise_list_03);
	}
	hoder.attention.setText(this.pListsBean.apraise.get(position).attention);
	hoder.fans.setText(this.pListsBean.apraise.get(position).fans);
	hoder.addAttention.setTag(position);

	return convertView;
    }

    public void addCollectUser(final long id) {
	CancelFrameworkService<Long, Void, StatusBean> mAsyncService = new CancelFrameworkService<Long, Void, StatusBean>() {

	    // Created in onPreExecute and dismissed in onPostExecute, so it stays up for the whole
	    // request.
	    private Indicator dialog;

	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		dialog = new Indicator(att);
		dialog.show();
	    }

	    @Override
	    protected StatusBean doInBackground(Long... p) {
		StatusBean result = null;
		try {
		    // The platform service is created before mSeckeyPlatformService is used. Any of the
		    // caught exceptions is printed and leaves result null.
		    createSeckeyPlatformService();
		    result = mSeckeyPlatformService.addCollect(p[0]);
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
		return result;
	    }

	    @Override
	    protected void onPostExecute(StatusBean result) {
		super.onPostExecute(result);
		if (dialog != null) {
		    dialog.dismiss();
		}
		// Status "1" shows a success toast, and "0" shows an already-followed toast. Any other
		// code shows nothing. A null result, from any caught failure, shows a try-again-later
		// message.
		if (result != null) {
		    if (result.statuscode.equalsIgnoreCase("1")) {
			Toast.makeText(att, "关注成功", Toast.LENGTH_SHORT)
				.show();
		    }
		    if (result.statuscode.equalsIgnoreCase("0")) {
			Toast.makeText(att, "已经关注过了", Toast.LENGTH_SHORT)
				.show();
		    }
		} else {
		    Toast.makeText(att, "请求失败，请稍后再试", Toast.LENGTH_SHORT)
			    .show();
		}
	    }

	};
	// The task runs on the activity's serial executor with the user id as its only parameter. The
	// returned task is passed to att.autoCancel.
	att.autoCancel(mAsyncService.executeOnExecutor(
		att.getSerialExecutor(), new Long[] { id }));
    }
}
