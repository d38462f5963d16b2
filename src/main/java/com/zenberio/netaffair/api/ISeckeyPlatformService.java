package com.zenberio.netaffair.api;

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
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;
import com.zenberio.transfer.bean.UploadFirstepBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 私钥类接口操作
 */
public interface ISeckeyPlatformService extends
        IAssistService<BasicServiceParams> {

    /**
     * 新增简据操作
     * 
     * @param skillsName
     *            简据名称
     * @param skillsCategory
     *            简据标签
     * @param skillsTags
     *            简据类型
     * @param skillsDescription
     *            简据详细描述
     * @param skillsCover
     *            简据封面 多图 "," 分隔
     * @param skillsKeeptime
     *            服务提供时间
     * @param skillsPrice
     *            收费金额
     * @param skillsPhoto
     *            服务人数
     * @param skillsExtra
     *            服务描述
     * @param skillsUnit
     *            收费单位
     * @param skillsArea
     *            服务区域
     * @param skillsPromise
     *            服务声明
     * @param skillsWechat
     *            服务微信号
     * @param skillsPhone
     *            服务 电话号码
     * @param skillsQq
     *            服务QQ号码
     * @param skillsLoc
     *            经纬度信息
     * @param skillsSex
     *            服务性别
     * @param skillsGrade
     *            服务等级
     */
    public AddSkillBean doIssueSkills(String skillsName,
            String skillsCategory, String skillsTags, String skillsDescription,
            String skillsCover, String skillsKeeptime, String skillsPrice,
            String skillsPhoto, String skillsExtra, String skillsUnit,
            String skillsArea, String skillsPromise, String skillsWechat,
            String skillsPhone, String skillsQq, String skillsLoc,
            String skillsSex, String skillsGrade) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 删除简据
     * 
     * @return 返回服务器接收状态
     */
    public StatusBean deleteSkills(long id) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取个人的简据列表
     * 
     * @param pageNo
     *            页码
     */
    public MySkillsListAnalysis getMySkillList(String pageNo)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取个人简据信息
     * 
     * @param skillsId
     *            简据id
     * @return 简据信息
     */
    public SkillsInfoBean getSkillsInfo(Object skillsId, Object flag)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取用户个人信息
     * 
     * @return 用户个人信息信息
     */
    public UserInfoBean getUserInfo() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 更新用户个人信息
     * 
     * @param userNickname
     *            用户昵称
     * @param userGender
     *            用户性别
     * @param userBirthday
     *            用户生日
     * @param userPhoneNo
     *            用户手机号
     * @return 更新之后的个人信息
     */
    public UserInfoBean updateUserInfo(String userNickname, String userGender,
            String userBirthday, String userPhoneNo, String userEmail,
            String userWechat, String userQq, String userAddress,
            String userHobby) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 删除服务器上的文件
     * 
     * @param fileId
     *            文件ID
     * @return int 成功状态
     */
    public int deleteCloudFile(String fileId) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取个人账户的钱包信息
     * 
     * @return 个人账户所持有的 钱包信息
     */
    public WalletBean getUserWallet() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 调用服务器接口
     * 
     * @param name
     *            接口名称
     * @param param
     *            参数
     * @return 成功状态
     */
    public StatusBean callserverinst(String name, String param)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 提交授权码
     */
    public String postToken(String authCode) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 查看收藏的喜欢列表
     */

    public ArrayList<CollectBean> getUserCollectList()
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 删除收藏也就是不喜欢
     * 
     * @param collectId
     *            id
     * @return StatusBean
     */
    public StatusBean deleteCollect(long collectId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 通过userId查看用户个人简据
     * 
     * @param userId
     *            用户Id
     */
    public MemberSkillsBean getMemberSkills(String userId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 通过userId查看用户个人信息
     * 
     * @param userId
     *            用户Id
     */
    public MemberInfoBean getMemberInfo(String userId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取用户列表
     */
    public MemberList getMembers(int page, int pageSize, int scope,
            double lat, double lon) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取点赞列表
     * 
     * @param zanSkillId
     *            简据Id
     * @param pageNo
     *            页码
     * @param limit
     *            获取数量
     */
    public PraiseListsBean getPraiseList(String zanSkillId, String pageNo,
            String limit) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取上传文件的信息
     * 
     * @param fileName
     *            文件名
     * @param fileType
     *            文件类型
     * @return 返回相应的上传文件信息
     */
    public UploadFirstepBean getUploadFileName(String fileName, int fileType)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取文件下载地址
     * 
     * @param fileId
     *            文件fileId的字符串
     */
    public ArrayList<String> getDownloadDatUrl(String fileId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取点赞接口
     * 
     * @param fanceSkillId
     *            简据ID
     * @return 该简据的点赞列表信息
     */
    public PraiseListsBean getFancelist(String fanceSkillId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取加入好友的列表
     */
    public ArrayList<MessageBean> getFriendList() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 修改头像
     * 
     * @param avatarUrl
     *            更新URL
     * @return 修改状态
     */
    public boolean doEditHeadImage(String avatarUrl)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 删除图片
     * 
     * @param imageUrl
     *            图片URL
     * @return 修改状态
     */
    public boolean doDeleteImage(String imageUrl) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取用户状态
     */
    public String getUserStates(String flag) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取 简据的评论数据
     * 
     * @param skillsId
     *            简据ID
     * @param limit
     *            获取数量
     * @param pageNo
     *            页码
     * @return 返回相应简据的 评论数据
     */
    public SkillsCommentInfo getSkillsCommentInfo(String skillsId,
            String limit, String pageNo) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 点赞简据
     * 
     * @param skillsId
     *            简据ID
     * @param commentId
     *            评论ID
     * @return 状态
     */
    public StatusBean getSkillsCommentPoint(String skillsId, String commentId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取用户状态
     */
    public String getUserState() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 点赞评论
     * 
     * @param commentId
     *            简据评论点赞
     * @return 状态
     */
    public StatusBean getSkillsCommentZan(String commentId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 删除评论
     * 
     * @param skillsContentId
     *            简据ID
     * @param skillsCommentId
     *            评论ID
     * @return 状态
     */
    public StatusBean deleteComment(String skillsContentId,
            String skillsCommentId) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 检测是否有碰一碰
     * 
     * @param lat
     *            纬度
     * @param lon
     *            经度
     * @return 返回碰一碰结果
     */
    public TouchResult checkBumpResult(double lat, double lon)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 保存聊天好友
     * 
     * @param userId
     *            用户id
     * @return StatusBean
     */
    public StatusBean saveChatfriend(long userId) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 删除聊天好友
     * 
     * @param userId
     *            用户id
     * @return StatusBean
     */
    public StatusBean deleteChatfriend(long userId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取黑名单列表
     */
    public String getBlackList() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取用户信息
     * 
     * @param ids
     *            用户id
     */
    public MessageUserList getChatUser(String ids) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 拉入黑名单
     * 
     * @param userId
     *            用户id
     */
    public String pullBlack(Integer userId) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 拉出黑名单
     * 
     * @param userId
     *            用户id
     */
    public String deleteBlackUser(int userId) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 验证码验证
     */
    public AuthCode verify(String xampp, String value)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 提现
     */
    public WithdrawBean getWithDrawSate(String orderid, String amount,
            String account) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * getCloudFile() 获取云端文件列表
     */
    public List<CloudFileBean> getCloudFile() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * getUserGift() 获取用户的礼物
     */
    public ArrayList<GiftBean> getUserGift() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * giveGiftState() 赠送礼物
     */
    public GivegiftBean giveGiftState(int id, int userId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * getUserSkills() 查询用户的所有简据
     */
    public ArrayList<MineSkillsBean> getUserSkills()
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * @param getGameSkillId
     *            查询单个简据的信息
     */
    public GetChangSkillsBean getSkillsInfo(int getGameSkillId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * @param getPhotoSkillId
     *            查询单个摄影简据的信息
     */
    public ChangGameSkillBean getSkillsAdventure(int getPhotoSkillId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * @param getGameSkillId
     *            查询单个游戏简据的信息
     */
    public ChangGameSkillBean getSkillsGameInfo(int getGameSkillId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 新增简据
     */

    public StatusBean doAddSkillsAdventure(String gameSkillTitle,
            String gameSkillType, String gameSkillName,
            String gameSkillPrice, String gameSkillNumber,
            String gameSkillArea, String gameSkillTime, String gameSkillUnit,
            String gameSkillContact, String gameSkillPromise)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 修改简据
     */

    public StatusBean doChangeSkillsAdventure(String adventureSkillsId,
            String gameSkillTitle, String gameSkillType, String gameSkillName,
            String gameSkillPrice, String gameSkillNumber,
            String gameSkillArea, String gameSkillTime, String gameSkillUnit,
            String gameSkillContact, String gameSkillPromise)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 新增简据
     */

    public StatusBean doAddSkillsTalk(String talkSkillTitle, String talkSkillType, String talkSkillName, String talkSkillPrice, String talkSkillNumber, String talkSkillArea, String talkSkillTime, String talkSkillUnit, String talkSkillContact, String talkSkillPromise) throws CancellationException, ClientProtocolException, IllegalArgumentException, IOException, HiypPlatformException, JSONException;

    /**
     * 修改简据
     */

    public StatusBean doChangeSkillsTalk(String talkSkillsId, String talkSkillTitle, String talkSkillType, String talkSkillName, String talkSkillPrice, String talkSkillNumber, String talkSkillArea, String talkSkillTime, String talkSkillUnit, String talkSkillContact, String talkSkillPromise) throws CancellationException, ClientProtocolException, IllegalArgumentException, IOException, HiypPlatformException, JSONException;

    /**
     * 获取用户在线状态
     * 
     * @param userId
     *            用户id
     */
    public OnlineBean getUserlineState(int userId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * This method takes no arguments, so the result is for the account the service instance acts
     * for, not for a user chosen by the caller. Like every method in this interface, it reports
     * failure only through the declared exceptions. CancellationException comes from
     * java.util.concurrent, ClientProtocolException from the Apache HTTP client, and JSONException
     * from org.json, while HiypPlatformException is the platform's own type. Callers therefore
     * have to handle each of these rather than expect a null or sentinel return.
     */
    public UserhomeBean getUserhomeInfo() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 获取用户的需求列表
     * 
     */

    public ArrayList<MineRequireBean> getUserRequireList()
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param page
     * @param pageSize
     * @param type
     * @param category
     * @param area
     * @param sex
     * @param minAge
     * @param maxAge
     * @param keyword
     * @param sort
     * @param loc
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */

    public SkillsList getSkills(String page, String pageSize, String type,
            String category, String area, String sex, String minAge,
            String maxAge, String keyword, String sort, String loc)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 举报用户
     * 
     * @param checkUserId
     * @param desc
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public ReturnChangeSkillsBean reportMenber(String checkUserId, String desc)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 发布需求
     * 
     * @param makeTitle
     * @param makeType
     * @param makeDesc
     * @param makeArea
     * @param makeContact
     * @param makePrice
     * @param makeAge
     * @param makeAddress
     * @param makeSex
     * @param makeNum
     * @param makeExtra
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public StatusBean addRequires(String makeTitle, String makeType,
            String makeDesc, String makeArea, String makeContact,
            String makePrice, String makeAge, String makeAddress,
            String makeSex, String makeNum, String makeExtra)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param page
     * @param pageSize
     * @param lat
     * @param lon
     * @param scope
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public RequireList getRequirenearList(String page, String pageSize,
            String lat, String lon, String scope)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param page
     * @param pageSize
     * @param type
     * @param category
     * @param area
     * @param sex
     * @param minAge
     * @param maxAge
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public RequireList getRequireList(String page, String pageSize,
            String type, String category, String area, String sex,
            String minAge, String maxAge)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param makeid
     * @param zan
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public StatusBean getRequestZan(String makeid, String zan)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param requestsId
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public RequireInfoBean getRequireInfo(long requestsId)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param requestID
     * @param enString
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public StatusBean signupRequires(long requestID, String enString)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 
     * @param id
     * @param enName
     * @param ensid
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public StatusBean skillsignupRequires(String id, String enName,
            String ensid) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 
     * @param makeid
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public StatusBean quitRequires(long makeid) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 
     * @param makeid
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public MyRequireInfoBean getMyRequireInfo(long makeid)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取订单信息
     * 
     * @param orderid
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public PayOrderBean getOrderInfo(int orderid) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * Unlike the list queries above, this takes no page, page size or filter, so the caller cannot
     * narrow the request. Whatever selection MyOrder carries is decided on the other side of the
     * call.
     */
    public MyOrder getMyOrder() throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

    /**
     * 
     * @param makeid
     * @param reqid
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public StatusBean deleteSkillsignupRequires(long makeid, long reqid)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 修改简据
     * 
     * @param skillsId
     * @param skillsName
     * @param skillsCategory
     * @param skillsTags
     * @param skillsDescription
     * @param skillsCover
     * @param skillsKeeptime
     * @param skillsPrice
     * @param skillsPhoto
     * @param skillsExtra
     * @param skillsUnit
     * @param skillsArea
     * @param skillsPromise
     * @param skillsWechat
     * @param skillsPhone
     * @param skillsQq
     * @param skillsLoc
     * @param skillsSex
     * @param skillsGrade
     * @return
     * @throws CancellationException
     * @throws ClientProtocolException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public AddSkillBean doChangeSkills(String skillsId, String skillsName,
            String skillsCategory, String skillsTags, String skillsDescription,
            String skillsCover, String skillsKeeptime, String skillsPrice,
            String skillsPhoto, String skillsExtra, String skillsUnit,
            String skillsArea, String skillsPromise, String skillsWechat,
            String skillsPhone, String skillsQq, String skillsLoc,
            String skillsSex, String skillsGrade)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * 获取个人的喜欢收藏列表
     * 
     * @return this user Favorite list
     */

    public PraiseListsBean getCollectList(String flag)
            throws CancellationException, ClientProtocolException,
            IllegalArgumentException, IOException, HiypPlatformException,
            JSONException;

    /**
     * The counterpart of deleteCollect, which also takes its id as a long. The parameter name
     * newtwork is kept as it stands, and any long is accepted here. Whether the id has to refer to
     * an existing item is not checked at this level.
     */
    public StatusBean addCollect(long newtwork) throws CancellationException,
            ClientProtocolException, IllegalArgumentException, IOException,
            HiypPlatformException, JSONException;

}
