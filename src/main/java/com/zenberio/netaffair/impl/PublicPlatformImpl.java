/*
 * Exposes the client's server calls as typed methods. Each method wraps its arguments, unchanged
 * and in parameter order, in a new request object and passes it to the inherited send. It returns
 * what send yields for that request, with no processing here. The constructor fills one
 * BasicServiceParams with connect, send and receive timeout defaults and applies it once, before
 * any method can run. No other state is held, and no request object is reused between calls. Each
 * method declares the same six exception types and catches none, so every failure from send
 * reaches the caller.
 */
package com.zenberio.netaffair.impl;

import com.zenberio.analysis.CouponListAnalysis;
import com.zenberio.analysis.DynamicAnalysis;
import com.zenberio.analysis.DynamicCommentAnalysis;
import com.zenberio.analysis.DynamicDeleteAndAddAnalysis;
import com.zenberio.analysis.DynamicSpaceAnalysis;
import com.zenberio.analysis.NearbyUsersAnalysis;
import com.zenberio.analysis.PhraseAnalysis;
import com.zenberio.analysis.SkillInfoListAnalysis;
import com.zenberio.analysis.bean.ActivityJumpBean;
import com.zenberio.analysis.bean.AuthCode;
import com.zenberio.analysis.bean.CallOrderBean;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.Hotskills;
import com.zenberio.analysis.bean.OnlineBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.bean.TradeComment;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.bean.MessageCount;
import com.zenberio.bean.MessageData;
import com.zenberio.netaffair.api.IPublicPlatformService;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;
import com.zenberio.netaffair.request.impl.ActivationCouponRequest;
import com.zenberio.netaffair.request.impl.ActivityJumpRequest;
import com.zenberio.netaffair.request.impl.AddDynamicRequest;
import com.zenberio.netaffair.request.impl.AddPhraseRequest;
import com.zenberio.netaffair.request.impl.AuthCodeRequest;
import com.zenberio.netaffair.request.impl.CreateChatGame;
import com.zenberio.netaffair.request.impl.DeleteDynamicCommentRequest;
import com.zenberio.netaffair.request.impl.DeleteDynamicRequest;
import com.zenberio.netaffair.request.impl.DeletePhraseRequest;
import com.zenberio.netaffair.request.impl.DoRegisterResquest;
import com.zenberio.netaffair.request.impl.DoSaveUserInfoResquest;
import com.zenberio.netaffair.request.impl.GetAllOfTheDynamicRequest;
import com.zenberio.netaffair.request.impl.GetCategoryRequest;
import com.zenberio.netaffair.request.impl.GetCityRequest;
import com.zenberio.netaffair.request.impl.GetCouponListRequest;
import com.zenberio.netaffair.request.impl.GetDynamicCommentsRequest;
import com.zenberio.netaffair.request.impl.GetDynamicOfUserRequest;
import com.zenberio.netaffair.request.impl.GetMessageResquest;
import com.zenberio.netaffair.request.impl.GetMsgCountResquest;
import com.zenberio.netaffair.request.impl.GetNearByUsersRequest;
import com.zenberio.netaffair.request.impl.GetPhraseListRequest;
import com.zenberio.netaffair.request.impl.GetProvinceRequest;
import com.zenberio.netaffair.request.impl.GetSkillInfoListRequest;
import com.zenberio.netaffair.request.impl.GetUnconfirmedOrder;
import com.zenberio.netaffair.request.impl.GetUserCallOrder;
import com.zenberio.netaffair.request.impl.GetkeywordRequest;
import com.zenberio.netaffair.request.impl.HotskillsListRequest;
import com.zenberio.netaffair.request.impl.LoginRequest;
import com.zenberio.netaffair.request.impl.PraiseDynamicRequest;
import com.zenberio.netaffair.request.impl.RecommendListRequest;
import com.zenberio.netaffair.request.impl.SendMsgResquest;
import com.zenberio.netaffair.request.impl.SkillTalkAdventureNumRequest;
import com.zenberio.netaffair.request.impl.SkillTalkRequest;
import com.zenberio.netaffair.request.impl.SkillTalkTimeRequest;
import com.zenberio.netaffair.request.impl.SubmitClientIDRequest;
import com.zenberio.netaffair.request.impl.SubmitPositionResquest;
import com.zenberio.netaffair.request.impl.ThirdPartyLoginRequest;
import com.zenberio.netaffair.request.impl.TradeCommentRequest;
import com.zenberio.netaffair.request.impl.UpdateOnlineStateRequest;
import com.zenberio.netaffair.request.impl.UploadCallDuration;
import com.zenberio.netaffair.request.impl.UserskillsListRequest;
import com.zenberio.netaffair.request.impl.addDynamicCommentRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * @ClassName: PublicPlatformImpl
 * @Description: 公共接口类
 * 
 */
public class PublicPlatformImpl extends
		AbstractPlatformService<BasicServiceParams> implements
		IPublicPlatformService {

	/**
	 * Default connect timeout, in whatever unit BasicServiceParams uses; it takes effect only
	 * through the constructor below, not at each call.
	 */
	private static final int DEFAULT_CONN_TIME_OUT = 30000;
	/**
	 * Send timeout default; at 20000 it is the smallest of the three, 10000 below the connect and
	 * receive defaults.
	 */
	private static final int DEFAULT_SEND_TIME_OUT = 20000;
	/**
	 * Receive timeout default, equal to the connect default, so only the send phase gets a shorter
	 * limit.
	 */
	private static final int DEFAULT_RECV_TIME_OUT = 30000;

	/**
	 * 设置默认的连接、发送、接收超时时间
	 */
	public PublicPlatformImpl() {
		// The base constructor runs first, and the defaults below are set only after it returns,
		// so nothing it does can see them.
		super();
		// A fresh params object per instance, so two PublicPlatformImpl objects never share the
		// same timeout holder through this assignment.
		mSerParma = new BasicServiceParams();
		mSerParma.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mSerParma.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mSerParma.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		// Applied last, after all three setters, so the object handed over already carries every
		// default; moving this call above the setters would apply it before they are filled in.
		applyServiceParams(mSerParma);
	}

	/**
	 * 获取省份列表
	 */
	@Override
	public ArrayList<ProvinceBean> getProvince() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Takes no input; the request class alone decides what is fetched, and send's result comes
		// back typed as ArrayList<ProvinceBean>.
		return send(new GetProvinceRequest());
	}

	/**
	 * 根据省份id获取城市列表
	 */
	@Override
	public ArrayList<CityBean> getCity(final String proID)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// proID is forwarded as given, with no null, empty or format check here, so any such value
		// reaches GetCityRequest unchanged.
		return send(new GetCityRequest(proID));
	}

	/**
	 * 用户登陆
	 */
	@Override
	public UserLogin userLogin(final String name, final String psd)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Name and password go into LoginRequest exactly as received; nothing is trimmed, encoded
		// or checked in this method.
		return send(new LoginRequest(name, psd));
	}

	/**
	 * 用户注册
	 */
	@Override
	public UserLogin doRegister(final String usermobile,
			final String password, final String nickname, final String gender,
			final String proviceid, final String cityid, final String longitude,
			final String latitude, final String channel) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// The nine strings keep their parameter order in the constructor call; since all are
		// String, swapping two (for example longitude and latitude) compiles silently, so the
		// interface, this call and DoRegisterResquest must change together.
		return send(new DoRegisterResquest(usermobile, password, nickname,
				gender, proviceid, cityid, longitude, latitude, channel));
	}

	/**
	 * 拉取技能分类
	 */
	@Override
	public ArrayList<CategoryBean> getCategory(final String category)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// The category string is passed through as given, and the list type comes from send's
		// result for GetCategoryRequest.
		return send(new GetCategoryRequest(category));
	}

	/**
	 * 发送消息
	 * 
	 */
	@Override
	public MessageData sendMessage(short cmd, long clientVersion, int userId,
			long deviceId, int userStatus, long maxMsgID, int toUserID, int msgLen,
			String masContent) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// msgLen travels separately from masContent and is not compared with the content's length
		// here, so any agreement between the two is left to the caller and the request class.
		return send(new SendMsgResquest(cmd, clientVersion, userId, deviceId,
				userStatus, maxMsgID, toUserID, msgLen, masContent));
	}

	/**
	 * 提交自己的地理位置
	 */
	@Override
	public Void submitPosition(final String longitude, final String latitude)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// The declared result is Void, whose only possible value is null, so a normal return
		// carries no data and success shows only as the absence of an exception.
		return send(new SubmitPositionResquest(longitude, latitude));
	}

	/**
	 * 获取用户未读消息
	 * 
	 * @param cmd
	 *            命令
	 * @param clientVersion
	 *            客户端版本
	 * @param userId
	 *            用户编号
	 * @param deviceId
	 *            设备编号
	 * @param userStatus
	 *            用户状态
	 * @param maxMsgID
	 *            最大消息编号
	 * 
	 */
	@Override
	public MessageData getMessage(short cmd, long clientVersion, int userId,
			long deviceId, int userStatus, long maxMsgID) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Takes the same six header values as getMessageCount; the two methods differ only in the
		// request class built and the result type.
		return send(new GetMessageResquest(cmd, clientVersion, userId, deviceId,
				userStatus, maxMsgID));
	}

	/**
	 * Counterpart of getMessage with identical parameters; the same six values are forwarded
	 * unchanged, but the result is a MessageCount instead of MessageData.
	 */
	@Override
	public MessageCount getMessageCount(short cmd, long clientVersion,
			int userId, long deviceId, int userStatus, long maxMsgID)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// A new GetMsgCountResquest is built per call, so repeated polling sends a fresh request
		// each time rather than reusing one.
		return send(new GetMsgCountResquest(cmd, clientVersion, userId, deviceId,
				userStatus, maxMsgID));

	}

	/**
	 * 验证验证码是正确
	 */
	@Override
	public AuthCode verify(final String type, final String code)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// type and code are forwarded as given; what counts as a correct code is decided outside
		// this method, which only returns the AuthCode from send.
		return send(new AuthCodeRequest(type, code));
	}

	/**
	 * 提交客户端ID
	 */
	@Override
	public StatusBean submitClientID(final String id)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// The id string goes through unchecked; the StatusBean returned is whatever send produces
		// for SubmitClientIDRequest.
		return send(new SubmitClientIDRequest(id));
	}

	/**
	 * 第三方登录
	 */
	@Override
	public UserLogin thirdPatryLogin(
			final String access_token,
			final String push_token,
			final String open_id,
			final int type, final boolean sendOpenToken,
			final long currentTimeMillis) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// currentTimeMillis is supplied by the caller rather than read here, so the request
		// carries whatever timestamp the caller captured; sendOpenToken is a plain flag passed
		// straight through.
		return send(new ThirdPartyLoginRequest(access_token, push_token, open_id,
				type, sendOpenToken, currentTimeMillis));
	}

	/**
	 * 用户的技能列表
	 */
	@Override
	public SkillsList getUserskillsList(final String text)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// The text argument is forwarded unchanged to UserskillsListRequest; the SkillsList result
		// is not filtered here.
		return send(new UserskillsListRequest(text));
	}

	/**
	 * 获取推荐列表
	 */
	@Override
	public SkillsList getRecommendList(final String type,
			final String date) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Returns the same SkillsList type as getUserskillsList; type and date are both strings
		// and are not parsed or validated here.
		return send(new RecommendListRequest(type, date));
	}

	/**
	 * 获取热门技能
	 */
	@Override
	public ArrayList<Hotskills> getHotskills(final double x, final double y,
			final int cityId, final int areaType, final int pageIndex,
			final int sellingWay, final int genderType, final int sortingWay)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Eight numeric filters are passed in fixed order; x and y are doubles and pageIndex has
		// no range check, so whatever page numbering the request uses applies as given.
		return send(new HotskillsListRequest(x, y, cityId, areaType, pageIndex,
				sellingWay, genderType, sortingWay));
	}

	/**
	 * 获取关键词
	 */
	@Override
	public ArrayList<String> getKeyWork() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Takes no input and returns the keyword list from send as ArrayList<String>.
		return send(new GetkeywordRequest());
	}

	/**
	 * Saves four profile fields; the Integer result from send is returned boxed, so unlike the
	 * int-returning methods a null from send would reach the caller rather than being converted.
	 */
	@Override
	public Integer doSaveUserInfo(final String usermobile,
			final String nickname, final String gender, final String cityid)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Arguments keep their order; all four are String, so a reordering here would compile
		// without error.
		return send(new DoSaveUserInfoResquest(usermobile, nickname, gender,
				cityid));
	}

	/**
	 * 获取交易评价
	 */
	@Override
	public TradeComment getTradeComment(final String type,
			final String id, final String index)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// index is a String rather than an int, so the page position passes as text to
		// TradeCommentRequest.
		return send(new TradeCommentRequest(type, id, index));
	}

	/**
	 * Fetches the list of activity jump entries; takes no input, and each call builds a new
	 * ActivityJumpRequest.
	 */
	@Override
	public ArrayList<ActivityJumpBean> getActivityJump()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new ActivityJumpRequest());
	}

	/**
	 * The first of three no-argument queries that share the result type ArrayList<SkillTalkBean>
	 * and differ only in the request class built.
	 */
	@Override
	public ArrayList<SkillTalkBean> getSkillTalk()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new SkillTalkRequest());
	}

	/**
	 * Same result type as getSkillTalk; only the request class differs.
	 */
	@Override
	public ArrayList<SkillTalkBean> getSkillTalkTime()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new SkillTalkTimeRequest());
	}

	/**
	 * Same result type as getSkillTalk and getSkillTalkTime; only the request class differs.
	 */
	@Override
	public ArrayList<SkillTalkBean> getSkillAdventureNum()
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		return send(new SkillTalkAdventureNumRequest());
	}

	/**
	 * 创建聊天游戏
	 */
	@Override
	public boolean getCreateGameReesult(final String receiveid,
			final String rank, final String method,
			final String questionNym) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Despite the get prefix, this creates a game: the boolean is send's result for a
		// CreateChatGame request built from the four strings as given.
		return send(new CreateChatGame(receiveid, rank, method, questionNym));
	}

	/**
	 * 上传通话时长
	 * 
	 * @param callId
	 *            通话编号
	 * @param startTime
	 *            开始时间
	 * @param lenght
	 *            通话时长
	 * */
	@Override
	public boolean upLoadCallDuration(final String callId,
			final String startTime, final String lenght)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// startTime and lenght are strings and are neither parsed nor checked here, so their
		// format is whatever the caller supplies.
		return send(new UploadCallDuration(callId, startTime, lenght));
	}

	/**
	 * 根据用户Id获取电话订单
	 */
	@Override
	public List<CallOrderBean> getCallOrderList(final String userId)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// userId is a String here, whereas getDynamicOfUser takes an int, so callers convert
		// differently depending on the method.
		return send(new GetUserCallOrder(userId));
	}

	/**
	 * 获取未确认的电话订单数量
	 */
	@Override
	public int getUnconfirmedOrder() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Takes no input and returns send's result for GetUnconfirmedOrder as an int.
		return send(new GetUnconfirmedOrder());
	}

	/**
	 * 更新用户在线状态
	 */
	@Override
	public OnlineBean updateOnlineState(final int state)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// state is forwarded with no range check, so any int reaches UpdateOnlineStateRequest.
		return send(new UpdateOnlineStateRequest(state));
	}

	/**
	 * 添加用户常用语
	 */
	@Override
	public PhraseAnalysis addPhrase(final String content)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Returns the same PhraseAnalysis type as getPhrase; content is passed unchanged.
		return send(new AddPhraseRequest(content));
	}

	/**
	 * 删除用户常用语
	 */
	@Override
	public int deletePhrase(final String phraseIds) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// All phrase ids travel in one String, so deleting several means the caller joins them in
		// whatever form DeletePhraseRequest expects.
		return send(new DeletePhraseRequest(phraseIds));
	}

	/**
	 * 获取用户常用语列表
	 */
	@Override
	public PhraseAnalysis getPhrase() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Takes no input and returns the phrase list wrapped in PhraseAnalysis.
		return send(new GetPhraseListRequest());
	}

	/**
	 * 动态空间
	 */
	@Override
	public DynamicSpaceAnalysis getAllOfTheDynamic(final int type,
			final int requestPageNum) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// type and requestPageNum are forwarded unchanged; no paging bounds are checked here.
		return send(new GetAllOfTheDynamicRequest(type, requestPageNum));
	}

	/**
	 * 获取个人发的动态
	 */
	@Override
	public DynamicAnalysis getDynamicOfUser(final int userId,
			final int requestPageNum) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// userId and requestPageNum go through as given to GetDynamicOfUserRequest.
		return send(new GetDynamicOfUserRequest(userId, requestPageNum));
	}

	/**
	 * 发表动态
	 */
	@Override
	public DynamicDeleteAndAddAnalysis addDynamic(final int dynamicType,
			final String dynamicContent, final int voiceLenght)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// voiceLenght is passed alongside the content, not derived from it, so the caller supplies
		// both.
		return send(new AddDynamicRequest(dynamicType, dynamicContent, voiceLenght));
	}

	/**
	 * 删除动态
	 */
	@Override
	public DynamicDeleteAndAddAnalysis deleteDynamic(final int dynamicId)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Shares the DynamicDeleteAndAddAnalysis result type with addDynamic; only the dynamic id
		// is sent.
		return send(new DeleteDynamicRequest(dynamicId));
	}

	/**
	 * 获取附近的人
	 */
	@Override
	public NearbyUsersAnalysis getNearbyUsers(final int type,
			final int requestPageNum, final int userGategory,
			final Double longitude, final Double latetude)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// longitude and latetude are boxed Double, so a null can reach GetNearByUsersRequest;
		// getSkills takes primitive doubles, which cannot be null.
		return send(new GetNearByUsersRequest(type, requestPageNum, userGategory,
				longitude, latetude));
	}

	/**
	 * 获取动态的评论
	 */
	@Override
	public DynamicCommentAnalysis getDynamicComments(final int dynamicId,
			final int masterId, final int requestPageNum)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// masterId is sent alongside dynamicId and the page number, all as given.
		return send(new GetDynamicCommentsRequest(dynamicId, masterId, requestPageNum));
	}

	/**
	 * 添加动态评论
	 */
	@Override
	public DynamicCommentAnalysis addDynamicComment(final int dynamicId,
			final String commentContent) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Returns the same DynamicCommentAnalysis type as getDynamicComments; the request class
		// name is lower-case as declared.
		return send(new addDynamicCommentRequest(dynamicId, commentContent));
	}

	/**
	 * 删除动态评论
	 */
	@Override
	public int deleteDyanmicComment(final int dynamicId, final int commentId)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Both ids are forwarded; the int result is send's value for DeleteDynamicCommentRequest.
		return send(new DeleteDynamicCommentRequest(dynamicId, commentId));
	}

	/**
	 * 点赞
	 */
	@Override
	public int praiseDyanmic(int dynamicId) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Each call builds and sends a new PraiseDynamicRequest, so calling twice sends twice;
		// nothing here prevents repeats.
		return send(new PraiseDynamicRequest(dynamicId));
	}

	/**
	 * 获取技能列表
	 * 
	 * @param category
	 *            大类别
	 * @param subcategory
	 *            小类别
	 */
	@Override
	public SkillInfoListAnalysis getSkills(int isFreeskill, int category,
			int subcategory, int gender, int order, double longitude,
			double latitude, int vip, int distance, int pageIndex)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		// Ten arguments in fixed order; seven are int, so swapping, for example, gender and order
		// compiles without error, and the interface and GetSkillInfoListRequest must stay aligned
		// with this call.
		return send(new GetSkillInfoListRequest(isFreeskill, category,
				subcategory, gender, order, longitude, latitude, vip,
				distance, pageIndex));
	}

	/**
	 * 获取奖券列表
	 */
	@Override
	public CouponListAnalysis getCouponList() throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// Takes no input and returns send's result wrapped in CouponListAnalysis.
		return send(new GetCouponListRequest());
	}

	/**
	 * 激活奖券
	 * 
	 * @param couponCode
	 *            奖券码
	 * */
	@Override
	public int activationCoupon(String couponCode) throws CancellationException,
			ClientProtocolException, IllegalArgumentException, IOException,
			HiypPlatformException, JSONException {
		// couponCode is forwarded unchanged with no format check; the int result comes straight
		// from send.
		return send(new ActivationCouponRequest(couponCode));
	}

}
