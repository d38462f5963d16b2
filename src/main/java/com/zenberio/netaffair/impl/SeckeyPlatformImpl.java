/*
 * Client-side implementation of ISeckeyPlatformService in which every operation is one request
 * round trip. Each public method packs its arguments into a dedicated request object and hands it
 * to the inherited generic send, returning whatever send yields as the type the interface
 * declares. The constructor must run first: it builds the shared BasicServiceParams with connect,
 * send and receive defaults and applies it, and that params object is the only state this class
 * touches. No method catches anything, so every declared exception from send reaches the caller
 * unchanged.
 */
package com.zenberio.netaffair.impl;

import com.zenberio.analysis.MySkillsListAnalysis;
import com.zenberio.analysis.bean.AddSkillBean;
import com.zenberio.analysis.bean.AuthCode;
import com.zenberio.analysis.bean.ChangGameSkillBean;
import com.zenberio.analysis.bean.CloudFileBean;
import com.zenberio.analysis.bean.CollectBean;
import com.zenberio.analysis.bean.GetChangSkillsBean;
import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.analysis.bean.GivegiftBean;
import com.zenberio.analysis.bean.MemberInfoBean;
import com.zenberio.analysis.bean.MemberList;
import com.zenberio.analysis.bean.MemberSkillsBean;
import com.zenberio.analysis.bean.MessageUserList;
import com.zenberio.analysis.bean.MineRequireBean;
import com.zenberio.analysis.bean.MineSkillsBean;
import com.zenberio.analysis.bean.MyOrder;
import com.zenberio.analysis.bean.MyRequireInfoBean;
import com.zenberio.analysis.bean.OnlineBean;
import com.zenberio.analysis.bean.PayOrderBean;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.bean.RequireInfoBean;
import com.zenberio.analysis.bean.RequireList;
import com.zenberio.analysis.bean.ReturnChangeSkillsBean;
import com.zenberio.analysis.bean.SkillsInfoBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.bean.TouchResult;
import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.analysis.bean.WalletBean;
import com.zenberio.analysis.bean.WithdrawBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.SkillsCommentInfo;
import com.zenberio.netaffair.api.ISeckeyPlatformService;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;
import com.zenberio.netaffair.request.impl.AddcollectRequest;
import com.zenberio.netaffair.request.impl.AddrequiresRequest;
import com.zenberio.netaffair.request.impl.AddsignupRequest;
import com.zenberio.netaffair.request.impl.AdventureAddSkillRequest;
import com.zenberio.netaffair.request.impl.AdventureUpdateSkillRequest;
import com.zenberio.netaffair.request.impl.AuthCodeRequest;
import com.zenberio.netaffair.request.impl.BeCollectListRequest;
import com.zenberio.netaffair.request.impl.CallserverinstRequest;
import com.zenberio.netaffair.request.impl.CheckBumpRequest;
import com.zenberio.netaffair.request.impl.CollectListRequest;
import com.zenberio.netaffair.request.impl.DeleteBlackUser;
import com.zenberio.netaffair.request.impl.DeleteCloudFileRequest;
import com.zenberio.netaffair.request.impl.DeleteCollectRequest;
import com.zenberio.netaffair.request.impl.DeleteCommentRequest;
import com.zenberio.netaffair.request.impl.DeleteSkillsRequest;
import com.zenberio.netaffair.request.impl.DeletefriendRequest;
import com.zenberio.netaffair.request.impl.DelskillsignRequest;
import com.zenberio.netaffair.request.impl.DoDeleteImageRequest;
import com.zenberio.netaffair.request.impl.DoEditHeadImageRequest;
import com.zenberio.netaffair.request.impl.DoIssueSkillsRequest;
import com.zenberio.netaffair.request.impl.DoUpdateSkillsRequset;
import com.zenberio.netaffair.request.impl.GetBlackListRequest;
import com.zenberio.netaffair.request.impl.GetChatUserRequest;
import com.zenberio.netaffair.request.impl.GetCloudFileRequest;
import com.zenberio.netaffair.request.impl.GetLoaddatRequest;
import com.zenberio.netaffair.request.impl.GetMemberInfoRequest;
import com.zenberio.netaffair.request.impl.GetMemberRequest;
import com.zenberio.netaffair.request.impl.GetMemberSkillsRequest;
import com.zenberio.netaffair.request.impl.GetMyOrder;
import com.zenberio.netaffair.request.impl.GetMyskillsListRequest;
import com.zenberio.netaffair.request.impl.GetOrderInfo;
import com.zenberio.netaffair.request.impl.GetSkillsAdventureRequest;
import com.zenberio.netaffair.request.impl.GetSkillsInfoRequest;
import com.zenberio.netaffair.request.impl.GetSkillsRequest;
import com.zenberio.netaffair.request.impl.GetSkillsTalkInfoRequest;
import com.zenberio.netaffair.request.impl.GetUserCollectRequest;
import com.zenberio.netaffair.request.impl.GetUserGiftRequest;
import com.zenberio.netaffair.request.impl.GetUserInfoRequest;
import com.zenberio.netaffair.request.impl.GetUserRequiresRequest;
import com.zenberio.netaffair.request.impl.GetUserSkillsRequest;
import com.zenberio.netaffair.request.impl.GetUserWalletRequest;
import com.zenberio.netaffair.request.impl.GetUserhomeRequest;
import com.zenberio.netaffair.request.impl.GetWithDrawState;
import com.zenberio.netaffair.request.impl.GiveGiftRequest;
import com.zenberio.netaffair.request.impl.MyRequiresRequest;
import com.zenberio.netaffair.request.impl.OnlineRequest;
import com.zenberio.netaffair.request.impl.PostToken;
import com.zenberio.netaffair.request.impl.PraiseListRequest;
import com.zenberio.netaffair.request.impl.PullBlackRequest;
import com.zenberio.netaffair.request.impl.QuitRequiresRequest;
import com.zenberio.netaffair.request.impl.ReportMenberRequset;
import com.zenberio.netaffair.request.impl.RequestZanRequest;
import com.zenberio.netaffair.request.impl.RequireInfoRequest;
import com.zenberio.netaffair.request.impl.RequireListRequest;
import com.zenberio.netaffair.request.impl.RequirenearListRequest;
import com.zenberio.netaffair.request.impl.SavefriendRequest;
import com.zenberio.netaffair.request.impl.SkillsCommentInfoRequest;
import com.zenberio.netaffair.request.impl.SkillsCommentPointRequest;
import com.zenberio.netaffair.request.impl.SkillsCommentZanRequest;
import com.zenberio.netaffair.request.impl.SkillsListRequest;
import com.zenberio.netaffair.request.impl.SkillssignupRequest;
import com.zenberio.netaffair.request.impl.TalkAddSkillRequest;
import com.zenberio.netaffair.request.impl.TalkUpdateSkillRequest;
import com.zenberio.netaffair.request.impl.UpdateUserInfoRequest;
import com.zenberio.netaffair.request.impl.UploadFirstepRequest;
import com.zenberio.netaffair.request.impl.UserState;
import com.zenberio.netaffair.request.impl.UserStates;
import com.zenberio.netaffair.request.impl.getFriendlistRequest;
import com.zenberio.transfer.bean.UploadFirstepBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SeckeyPlatformImpl extends AbstractPlatformService<BasicServiceParams>
		implements ISeckeyPlatformService {

	/**
	 * Only the constructor reads these defaults, passing each to its matching setter. Receive gets
	 * the largest value (30000), then send (20000), then connect (15000), so a slow reply is given
	 * more room than a slow handshake.
	 */
	private static final int DEFAULT_RECV_TIME_OUT = 30000;
	private static final int DEFAULT_SEND_TIME_OUT = 20000;
	private static final int DEFAULT_CONN_TIME_OUT = 15000;

	/**
	 * Sets up the service parameters used by every later send. Nothing here contacts the server;
	 * the constructor only configures and applies the params object.
	 */
	public SeckeyPlatformImpl() {
		// mSerParma is not declared in this class, so this assigns the inherited field. A fresh
		// BasicServiceParams is created per instance, so two SeckeyPlatformImpl objects do not
		// share timeout settings through this object.
		mSerParma = new BasicServiceParams();
		mSerParma.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mSerParma.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mSerParma.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		// applyServiceParams runs after all three setters, so the object it receives already
		// carries the connect, send and receive defaults. Moving this call above the setters would
		// hand over a params object whose timeouts this constructor has not yet set.
		applyServiceParams(mSerParma);
	}

	/**
	 * Listing query whose eleven String arguments are forwarded to SkillsListRequest in exactly
	 * the order received. Because every parameter is a String, swapping two arguments such as x
	 * and y still compiles but sends the wrong values, so callers must keep this order.
	 */
	@Override
	public SkillsList getSkills(String cityid, String category,
			String subCategory, String type, String search, String index,
			String selecttype, String s, String o, String x,
			String y) throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// The return type of send is inferred from the declared SkillsList result; no cast is
		// written here, unlike the boolean and int methods further down.
		return send(new SkillsListRequest(cityid, category, subCategory, type,
				search, index, selecttype, s, o, x, y));
	}

	@Override
	public UserInfoBean getUserInfo() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetUserInfoRequest());
	}

	/**
	 * Publishes a skill by forwarding eighteen String fields to DoIssueSkillsRequest in
	 * declaration order. doChangeSkills takes the same eighteen fields in the same order, preceded
	 * by skillid, so both must be kept in step if a field is added or removed.
	 */
	@Override
	public AddSkillBean doIssueSkills(String type, String skillname,
			String details, String notice, String categoryid,
			String addresstype, String price, String pricetype,
			String refundrate, String swap, String share, String sellshow,
			String sellrequire, String astrict, String ample,
			String talk, String discount,
			String additionalServices)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new DoIssueSkillsRequest(type, skillname, details,
				notice, categoryid, addresstype, price, pricetype, refundrate,
				swap, share, sellshow, sellrequire, astrict, ample,
				talk, discount, additionalServices));
	}

	/**
	 * Numeric filters stay typed here: cityid, type and index are ints, and the coordinates are
	 * doubles passed latitude first, then lontitude. Passing them the other way round compiles
	 * silently because both are double.
	 */
	@Override
	public MemberList getMembers(int cityid, int type, int index,
			double latitude, double lontitude) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetMemberRequest(cityid, type, index, latitude,
				lontitude));
	}

	/**
	 * Overload taking two Object arguments, so any reference or boxed value compiles. It differs
	 * in arity from getSkillsInfo(int), so a single int argument always resolves to the other
	 * overload and returns GetChangSkillsBean instead of SkillsInfoBean.
	 */
	@Override
	public SkillsInfoBean getSkillsInfo(Object id, Object isSkillsInfo)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetSkillsRequest(id, isSkillsInfo));
	}

	@Override
	public WalletBean getUserWallet() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetUserWalletRequest());
	}

	@Override
	public ArrayList<GiftBean> getUserGift() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetUserGiftRequest());
	}

	@Override
	public ArrayList<MineSkillsBean> getUserSkills()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetUserSkillsRequest());
	}

	/**
	 * Sends nine profile fields in a fixed order, with cityid and gender as Strings rather than
	 * numbers, and returns the updated UserInfoBean produced by send.
	 */
	@Override
	public UserInfoBean updateUserInfo(String nickname, String birthday,
			String realname, String mobile, String email, String signature,
			String cityid, String vocation, String gender)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new UpdateUserInfoRequest(nickname, birthday, realname,
				mobile, email, signature, cityid, vocation, gender));
	}

	@Override
	public MemberInfoBean getMemberInfo(String id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetMemberInfoRequest(id));

	}

	/**
	 * Forwards the x and y doubles unchanged to CheckBumpRequest; the TouchResult comes back
	 * exactly as send produces it.
	 */
	@Override
	public TouchResult checkBumpResult(double x, double y)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new CheckBumpRequest(x, y));
	}

	/**
	 * The interface returns a primitive boolean, so the result of send is cast to Boolean and then
	 * auto-unboxed. If send returned null, the unboxing would throw NullPointerException before
	 * the caller sees a value.
	 */
	@Override
	public boolean doDeleteImage(String name) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return (Boolean) send(new DoDeleteImageRequest(name));
	}

	/**
	 * Same cast-and-unbox pattern as doDeleteImage: only a Boolean from send becomes a boolean
	 * here, and a null would throw NullPointerException during unboxing.
	 */
	@Override
	public boolean doEditHeadImage(String name) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return (Boolean) send(new DoEditHeadImageRequest(name));
	}

	@Override
	public AuthCode verify(String type, String code) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new AuthCodeRequest(type, code));
	}

	/**
	 * Single-int overload of getSkillsInfo; it builds GetSkillsInfoRequest rather than the
	 * GetSkillsRequest used by the two-argument overload.
	 */
	@Override
	public GetChangSkillsBean getSkillsInfo(int skillID)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetSkillsInfoRequest(skillID));
	}

	/**
	 * Update counterpart of doIssueSkills: skillid comes first, then the same eighteen String
	 * fields in the same order, all passed to DoUpdateSkillsRequset.
	 */
	@Override
	public AddSkillBean doChangeSkills(String skillid, String type,
			String skillname, String details, String notice,
			String categoryid, String addresstype, String price,
			String pricetype, String refundrate, String swap, String share,
			String sellshow, String sellrequire, String astrict, String ample,
			String talk, String discount,
			String additionalServices)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new DoUpdateSkillsRequset(skillid, type, skillname,
				details, notice, categoryid, addresstype, price, pricetype,
				refundrate, swap, share, sellshow, sellrequire, astrict, ample,
				talk, discount, additionalServices));
	}

	/**
	 * Takes all user ids as one String and passes it through untouched; any joining of several ids
	 * into that string has to happen before this call.
	 */
	@Override
	public MessageUserList getChatUser(String useridStringArray)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetChatUserRequest(useridStringArray));
	}

	@Override
	public MemberSkillsBean getMemberSkills(String id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetMemberSkillsRequest(id));
	}

	/**
	 * price is an int here, while getWithDrawSate takes its price as a String, so the two money
	 * paths accept different argument types.
	 */
	@Override
	public PayOrderBean getOrderInfo(int price)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetOrderInfo(price));
	}

	@Override
	public MyOrder getMyOrder() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetMyOrder());
	}

	/**
	 * Forwards price, number and trueName as Strings to GetWithDrawState, in that order.
	 */
	@Override
	public WithdrawBean getWithDrawSate(String price, String number,
			String trueName) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetWithDrawState(price, number, trueName));
	}

	/**
	 * Takes no token and builds UserState; getUserStates below is a separate call that takes a
	 * token and builds UserStates.
	 */
	@Override
	public String getUserState() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new UserState());
	}

	@Override
	public ReturnChangeSkillsBean reportMenber(String userId,
											   String content) throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new ReportMenberRequset(userId,content));
	}

	/**
	 * Takes a boxed Integer, while deleteBlackUser takes a primitive int. Both pullBlack and
	 * getBlackList return the raw String from send rather than a parsed bean.
	 */
	@Override
	public String pullBlack(Integer userId) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new PullBlackRequest(userId));
	}

	@Override
	public String getBlackList() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetBlackListRequest());
	}

	/**
	 * Eight String filters go to RequireListRequest in this order; type comes after category, and
	 * index, o, x, y follow search.
	 */
	@Override
	public RequireList getRequireList(String cityid, String category,
									  String type, String search, String index, String o, String x, String y)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new RequireListRequest(cityid, category, type, search,index,o,x,y));
	}

	/**
	 * Eleven requirement fields, all Strings, go to AddrequiresRequest in declaration order.
	 * Numeric-looking values such as price and overTime are forwarded as text.
	 */
	@Override
	public StatusBean addRequires(String type, String reqName,
			String details, String categoryid, String proviceId,
			String cityId, String addrType, String price, String refundrate,
			String overTime, String toTop) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new AddrequiresRequest(type, reqName, details,
				categoryid, proviceId, cityId, addrType, price, refundrate,
				overTime, toTop));
	}

	/**
	 * Nearby variant of getRequireList with a smaller filter set: cityid, type, index and the x, y
	 * position, still as Strings.
	 */
	@Override
	public RequireList getRequirenearList(String cityid,String type,
			String index,String x,String y) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new RequirenearListRequest(cityid,type, index,x,y));
	}

	/**
	 * Requirement ids are long in this group of methods, unlike the int skill ids used by
	 * getSkillsInfo(int) and getSkillsAdventure.
	 */
	@Override
	public RequireInfoBean getRequireInfo(long id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new RequireInfoRequest(id));
	}

	/**
	 * Signs up for requirement id with leaveMsg; quitRequires is the matching reverse call and
	 * takes the same long id.
	 */
	@Override
	public StatusBean signupRequires(long id, String leaveMsg)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new AddsignupRequest(id, leaveMsg));
	}

	@Override
	public StatusBean quitRequires(long id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new QuitRequiresRequest(id));
	}

	@Override
	public UserhomeBean getUserhomeInfo() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetUserhomeRequest());
	}

	/**
	 * Uses MyRequiresRequest and a different result type from getRequireInfo, even though both
	 * take a long id.
	 */
	@Override
	public MyRequireInfoBean getMyRequireInfo(long id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new MyRequiresRequest(id));
	}

	@Override
	public ArrayList<MineRequireBean> getUserRequireList() throws CancellationException, ClientProtocolException, IllegalArgumentException, IOException, HiypPlatformException, JSONException {
		return send(new GetUserRequiresRequest());
	}

	@Override
	public StatusBean deleteSkills(long id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new DeleteSkillsRequest(id));
	}

	/**
	 * Returns the OnlineBean for a single int user id.
	 */
	@Override
	public OnlineBean getUserlineState(int userid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new OnlineRequest(userid));
	}

	/**
	 * Passes the receiver user id first and the gift id second; both are ints, so their order is
	 * not checked by the compiler.
	 */
	@Override
	public GivegiftBean giveGiftState(int userid, int giftId)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GiveGiftRequest(userid,giftId));
	}

	/**
	 * Skill sign-up identifies its target by a type and obj_id pair, both Strings.
	 * deleteSkillsignupRequires instead takes long skillId and userId.
	 */
	@Override
	public StatusBean skillsignupRequires(String type, String obj_id,
			String leaveMsg) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new SkillssignupRequest(type,obj_id,leaveMsg));
	}

	/**
	 * Adds a collect entry for a long user id. deleteCollect removes by its own long id, which may
	 * not be the same value as the one passed here.
	 */
	@Override
	public StatusBean addCollect(long userid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new AddcollectRequest(userid));
	}

	@Override
	public StatusBean deleteSkillsignupRequires(long skillId,
			long userId) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new DelskillsignRequest(skillId,userId));
	}

	@Override
	public ArrayList<CollectBean> getUserCollectList()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetUserCollectRequest());
	}

	@Override
	public StatusBean deleteCollect(long id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new DeleteCollectRequest(id));
	}

	/**
	 * Requests upload file naming for count files of the given type; the UploadFirstepBean result
	 * comes from a different bean package than the other results.
	 */
	@Override
	public UploadFirstepBean getUploadFileName(String type, int count)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new UploadFirstepRequest(type, count));
	}

	/**
	 * Declared as List rather than ArrayList, so callers can rely only on the List interface.
	 */
	@Override
	public List<CloudFileBean> getCloudFile() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new GetCloudFileRequest());
	}

	/**
	 * Returns a primitive int through an Integer cast and unboxing, so a null from send would
	 * throw NullPointerException here.
	 */
	@Override
	public int deleteCloudFile(String fileName) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return (Integer) send(new DeleteCloudFileRequest(fileName));
	}

	/**
	 * Returns the list of Strings produced by GetLoaddatRequest for datUrl, with nothing added or
	 * filtered in this method.
	 */
	@Override
	public ArrayList<String> getDownloadDatUrl(String datUrl)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetLoaddatRequest(datUrl));
	}

	/**
	 * Paging value Index is a String. getSkillsCommentInfo takes the same type, obj_id and Index
	 * triple but builds a different request.
	 */
	@Override
	public PraiseListsBean getPraiseList(String type, String obj_id,
			String Index) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new PraiseListRequest(type, obj_id, Index));
	}

	@Override
	public SkillsCommentInfo getSkillsCommentInfo(String type, String obj_id,
			String Index) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new SkillsCommentInfoRequest(type, obj_id, Index));
	}

	@Override
	public StatusBean getSkillsCommentZan(String id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new SkillsCommentZanRequest(id));
	}

	/**
	 * Saves and deletes of chat friends both take a long userid. getFriendList returns MessageBean
	 * entries from a separate request.
	 */
	@Override
	public StatusBean saveChatfriend(long userid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new SavefriendRequest(userid));
	}

	@Override
	public ArrayList<MessageBean> getFriendList()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new getFriendlistRequest());
	}

	/**
	 * Identifies the comment by type and leaveid; getSkillsCommentPoint uses the same pair shape.
	 */
	@Override
	public StatusBean deleteComment(String type, String leaveid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new DeleteCommentRequest(type,leaveid));
	}

	@Override
	public StatusBean deleteChatfriend(long userid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new DeletefriendRequest(userid));
	}

	/**
	 * The id comes first, then type, which is the reverse of the type-first order used by most
	 * other methods here.
	 */
	@Override
	public StatusBean getRequestZan(String id, String type)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new RequestZanRequest(id,type));
	}

	@Override
	public StatusBean getSkillsCommentPoint(String type, String leave_id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new SkillsCommentPointRequest(type,leave_id));
	}

	/**
	 * Sends token through UserStates and returns the raw String; postToken is a different request
	 * and also returns a String.
	 */
	@Override
	public String getUserStates(String token)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new UserStates(token));
	}

	/**
	 * getCollectList and getFancelist both return PraiseListsBean but build different requests,
	 * CollectListRequest and BeCollectListRequest, so the same result type can hold either list.
	 */
	@Override
	public PraiseListsBean getCollectList(String userid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new CollectListRequest(userid));
	}

	@Override
	public PraiseListsBean getFancelist(String userid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new BeCollectListRequest(userid));
	}

	/**
	 * Builds GetSkillsTalkInfoRequest for the int skillID and returns ChangGameSkillBean, the same
	 * result type that getSkillsAdventure returns.
	 */
	@Override
	public ChangGameSkillBean getSkillsGameInfo(int skillID)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetSkillsTalkInfoRequest(skillID));
	}
	/**
	 * Ten String fields go to TalkAddSkillRequest in declaration order. doChangeSkillsTalk takes
	 * skillid first and then the same ten fields.
	 */
	@Override
	public StatusBean doAddSkillsTalk(String type, String grade,
			String way, String skillname, String details,
			String notice, String categoryid, String price,
			String time_type, String gambit) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new TalkAddSkillRequest(type,grade,way,skillname,details,notice,categoryid,price,time_type,gambit));
	}

	@Override
	public StatusBean doChangeSkillsTalk(String skillid, String type,
			String grade, String way, String skillname,
			String details, String notice, String categoryid,
			String price, String time_type, String gambit)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new TalkUpdateSkillRequest(skillid,type,grade,way,skillname,details,notice,categoryid,price,time_type,gambit));
	}

	@Override
	public ChangGameSkillBean getSkillsAdventure(int skillID)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new GetSkillsAdventureRequest(skillID));
	}

	/**
	 * Ten String fields go to AdventureAddSkillRequest. doChangeSkillsAdventure adds skillid in
	 * front, following the same pattern as the talk and generic skill pairs.
	 */
	@Override
	public StatusBean doAddSkillsAdventure(String type, String grade,
			String skillname, String details, String notice,
			String categoryid, String price, String title_type,
			String answerMethod, String discount) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new AdventureAddSkillRequest(type,grade,skillname,details,notice,categoryid,price,title_type,answerMethod,discount));
	}

	@Override
	public StatusBean doChangeSkillsAdventure(String skillid, String type, String grade,
			String skillname, String details, String notice,
			String categoryid, String price, String title_type,
			String answerMethod, String discount) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		return send(new AdventureUpdateSkillRequest(skillid, type,grade,skillname,details,notice,categoryid,price,title_type,answerMethod,discount));
	}


	/**
	 * Forwards id and diceNumber, both as Strings, to CallserverinstRequest.
	 */
	@Override
	public StatusBean callserverinst(String id, String diceNumber)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new CallserverinstRequest(id,diceNumber));
	}

	@Override
	public String postToken(String token) throws CancellationException, ClientProtocolException, IllegalArgumentException, IOException, HiypPlatformException, JSONException {
		return send(new PostToken(token));
	}

	/**
	 * Takes a primitive int, so unlike pullBlack(Integer) a null id cannot reach this method.
	 */
	@Override
	public String deleteBlackUser(int userId) throws CancellationException, ClientProtocolException, IllegalArgumentException, IOException, HiypPlatformException, JSONException {
		return send(new DeleteBlackUser(userId));
	}

	/**
	 * Filters by the state String and returns a MySkillsListAnalysis from the analysis package
	 * instead of a bean, with no further processing here.
	 */
	@Override
	public MySkillsListAnalysis getMySkillList(String state) throws CancellationException, ClientProtocolException, IllegalArgumentException, IOException, HiypPlatformException, JSONException {
		return send(new GetMyskillsListRequest(state));
	}


}
