/*
 * Declares the client's calls to the platform server, covering by their names login and
 * registration, skill, category and region lists, messages, phrases, orders, dynamics with their
 * comments, nearby users, coupons and verification. Each call returns a parsed result, either a
 * bean, a list of beans or an analysis object, or a plain int or boolean. Every method declares
 * the same six exceptions, so a caller handles cancellation, HTTP protocol and I/O failure, bad
 * arguments, JSON parsing errors and HiypPlatformException in one place. The inherited
 * IAssistService methods let a caller commit, read and reset shared parameters and abort the
 * service.
 */
package com.zenberio.netaffair.api;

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
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Binds the inherited parameter methods to BasicServiceParams, so commitParam, getParam and
 * resetParam take that base type here; CancellationException is the exception the sibling download
 * interface documents as the user cancelling.
 */
public interface IPublicPlatformService extends
    IAssistService<BasicServiceParams> {

    /**
     * 用户登陆
     * 
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public UserLogin userLogin(String phoneNo, String password)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * 用户注册
     * 
     * @param account
     * @param pWord
     * @param nickname
     * @param gender
     * @param age
     * @param birthday
     * @param signature
     * @param avatar
     * @param key
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public UserLogin doRegister(String account, String pWord, String nickname,
        String gender, String age, String birthday, String signature,
        String avatar, String key) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * 保存用户信息
     * 
     * @param nickname
     * @param signature
     * @param gender
     * @param age
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public Integer doSaveUserInfo(String nickname, String signature,
        String gender, String age) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Takes the location as two primitive doubles, unlike getNearbyUsers which takes boxed Double
     * values that may be null, and filters by gender, age with an age range and category before
     * paging by currentPage and ordering by sortType; the int codes for these filters are not
     * defined in this interface.
     */
    public ArrayList<Hotskills> getHotskills(double locationX,
        double locationY, int gender, int age, int ageRange, int category,
        int currentPage, int sortType) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Shares the filters of getHotskills but in another order, with sortType first and the
     * location after skillId, so same-typed int arguments swapped at a call site still compile; it
     * adds a page size count and a searchType and returns a SkillInfoListAnalysis instead of a
     * list.
     */
    public SkillInfoListAnalysis getSkills(int sortType, int gender,
        int age, int ageRange, int skillId, double locationX,
        double locationY, int currentPage, int count, int searchType)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Returns the same UserLogin type as userLogin and doRegister, so login results from all three
     * paths can be handled by one code path; forceThisAccount and callBackTime pass through as a
     * boolean and a long.
     */
    public UserLogin thirdPatryLogin(String nickname, String headUrl,
        String accessToken, int gender, boolean forceThisAccount,
        long callBackTime) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Takes no user id, unlike getCallOrderList, and reports its result as a primitive int.
     */
    public int getUnconfirmedOrder() throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Identifies the target by an int skillId, the same id type the dynamic comment methods take,
     * and reports back through a primitive int.
     */
    public int praiseDyanmic(int skillId) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Returns a PhraseAnalysis, the same type addPhrase returns, whereas deletePhrase gives back
     * only an int.
     */
    public PhraseAnalysis getPhrase() throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Returns the entries as a plain ArrayList of strings, with no analysis type wrapped around
     * them.
     */
    public ArrayList<String> getKeyWork() throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Selects the phrase by its text rather than by an id, so two phrases with equal text cannot
     * be told apart by this call.
     */
    public int deletePhrase(String text) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Returns a full PhraseAnalysis rather than a status code, so the reply carries parsed phrase
     * data and not only success or failure.
     */
    public PhraseAnalysis addPhrase(String text) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Takes id, type and role all as strings, so any numeric id must be converted by the caller
     * first.
     */
    public TradeComment getTradeComment(String id, String type, String role)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Takes the user id as a String, while getDynamicOfUser takes an int and the message calls a
     * long, so callers convert ids between these forms.
     */
    public SkillsList getUserskillsList(String userId)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * One of three no-argument calls, with getSkillTalk and getSkillTalkTime, that return an
     * ArrayList of SkillTalkBean.
     */
    public ArrayList<SkillTalkBean> getSkillAdventureNum()
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Same signature shape as getSkillAdventureNum, differing only by name, so callers must pick
     * the right one by name.
     */
    public ArrayList<SkillTalkBean> getSkillTalk()
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Returns the province list; by name its ids are the provinceId that getCity takes, matching
     * the provinceid column that CityTable and ProvinceTable share.
     */
    public ArrayList<ProvinceBean> getProvince() throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Takes the province id as a String and returns an ArrayList of CityBean.
     */
    public ArrayList<CityBean> getCity(String provinceId)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Takes the parent id as a String and returns an ArrayList of CategoryBean.
     */
    public ArrayList<CategoryBean> getCategory(String id)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Takes the same six parameters in the same order as getMessage, but returns a MessageCount
     * instead of MessageData; userId and fromUserId are longs and type is a short.
     */
    public MessageCount getMessageCount(short type, long userId,
        int togetherCount, long togetherMaxId, int isnew, long fromUserId)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Shares its parameter list with getMessageCount; sendMessage extends the same list with
     * length, issend and a file path.
     */
    public MessageData getMessage(short type, long userId, int togetherCount,
        long togetherMaxId, int isnew, long fromUserId)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Adds length, issend and filepath to the getMessage parameters; MsgTable keeps length and
     * issend columns under the same names, and the file path is passed as a String.
     */
    public MessageData sendMessage(short type, long userId, int togetherCount,
        long togetherMaxId, int isnew, long fromUserId, int length,
        int issend, String filepath) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Sends the online state as a plain int and returns the parsed OnlineBean.
     */
    public OnlineBean updateOnlineState(int onlinestate)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Returns a List of CallOrderBean, declared as List rather than the ArrayList most other list
     * calls use, so callers should not cast it to ArrayList.
     */
    public List<CallOrderBean> getCallOrderList(String userid)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Takes all four values as strings and reduces the reply to a boolean.
     */
    public boolean getCreateGameReesult(String userid, String type,
        String skillid, String skilltype) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Third no-argument call returning an ArrayList of SkillTalkBean, alongside
     * getSkillAdventureNum and getSkillTalk.
     */
    public ArrayList<SkillTalkBean> getSkillTalkTime()
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Passes type, order id and call time all as strings, so the caller chooses the time format,
     * and reduces the reply to a boolean.
     */
    public boolean upLoadCallDuration(String type, String orderid,
        String calltime) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * Takes no arguments and returns an ArrayList of ActivityJumpBean.
     */
    public ArrayList<ActivityJumpBean> getActivityJump()
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;

    /**
     * Sends the id as a String and returns the parsed StatusBean.
     */
    public StatusBean submitClientID(String id) throws CancellationException,
        ClientProtocolException, IllegalArgumentException, IOException,
        HiypPlatformException, JSONException;

    /**
     * 提交位置信息
     * 
     * @param x x坐标
     * @param y y坐标
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public Void submitPosition(String x, String y)
        throws CancellationException, ClientProtocolException,
        IllegalArgumentException, IOException, HiypPlatformException,
        JSONException;
    
    
    /**
     * 获取用户发布动态
     * @param userId 用户Id
     * @param currentPage 当前页
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public DynamicAnalysis getDynamicOfUser(int userId, int currentPage) throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    /**
     * 根据动态Id获取动态对应的评论
     * @param skillId 动态Id
     * @param currentPage 
     * @param count
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public DynamicCommentAnalysis getDynamicComments(int skillId, int currentPage, int count) 
    		throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    /**
     * 根据动态Id删除当前User对应的该动态的一条评论
     * @param skillId 动态Id
     * @param id 评论的Id
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public int deleteDyanmicComment(int skillId, int id) 
    		throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    /**
     * 根据动态Id发布当前User对应的该动态的一条评论
     * @param skillId 动态Id
     * @param content 评论内容
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public DynamicCommentAnalysis addDynamicComment(int skillId, String content) 
    		throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    /**
     * 根据动态Id删除当前的动态
     * @param skillId 动态Id
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public DynamicDeleteAndAddAnalysis deleteDynamic(int skillId) 
    		throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    /**
     * 添加当前用户的动态
     * @param skillId 技能Id
     * @param content 动态内容
     * @param mode
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public DynamicDeleteAndAddAnalysis addDynamic(int skillId, String content, int mode) 
    		throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    
    /**
     * 获取当前所有用户发布的动态
     * @param currentPage 当前页
     * @param count 每一页的条数
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public DynamicSpaceAnalysis getAllOfTheDynamic(int currentPage, int count) 
    		throws CancellationException, ClientProtocolException, 
    		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    
    /**
     * 获取附近用户列表~
     * @param currentPage 当前页
     * @param count 每一页的条数
     * @param gender 0表示全部，1表示男，2表示女
     * @param x 经度
     * @param y 维度
     */
    public NearbyUsersAnalysis getNearbyUsers(int currentPage, int count, int gender, 
    					Double x, Double y) throws CancellationException, ClientProtocolException, 
    					IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    
    /**
     * 激活优惠券码
     * @param code 优惠券码
     * @return 0表示成功，1表示未知错误，2表示秘钥无效，3表示已领过，4表示令牌无效，5表示派发结束
     */
    public int activationCoupon(String code) throws CancellationException, ClientProtocolException, 
		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    
    /**
     * 获取优惠券列表
     */
    public CouponListAnalysis getCouponList() throws CancellationException, ClientProtocolException, 
		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    /**
     * 获取推荐列表
     * @param city 城市id
     * @param category 技能类型
     */
    public SkillsList getRecommendList(String city, String category) throws CancellationException, ClientProtocolException, 
		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
    
    
    /**
     * 认证服务器通讯
     * @param accessToken
     * @param verifyCode
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public AuthCode verify(String accessToken, String verifyCode) throws CancellationException, ClientProtocolException, 
		IllegalArgumentException, IOException, HiypPlatformException, JSONException;
}
