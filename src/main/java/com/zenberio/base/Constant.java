/*
 * Process-wide shared values for the app: fixed codes for server errors, comment and skill types,
 * filters, prices, online state, activity results and client version, next to mutable static
 * fields that screens read and write directly, such as user and chat ids, location, refresh flags,
 * the blacklist and four category lists. initScreent fills the screen metrics from an Activity's
 * default display the first time width or height is still 0, and in the same step initializes the
 * path server, so it must run before code reads screenWidth, screenHeight or screenPixels. Nothing
 * here synchronizes access to the mutable fields.
 */
package com.zenberio.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.service.ZenberioPathServer;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    
    /**
     * cmd命令号
     * 
     */
    public final static short CMD = 0x01;
    /**
     * Hex command numbers: CMD_SEND is 10 and CMD_COUNT is 20.
     */
    public final static short CMD_SEND = 0x0A;
    public final static short CMD_COUNT = 0x14;
    /**
     * Starts at 0 and is a plain static, so any code may overwrite it.
     */
    public static int UID = 0;
    /**
     * 60 * 10 * 1000 evaluates to 600,000 at compile time; DELAYEDUPDATETIME below is 30,000, one
     * twentieth of it.
     */
    public static final int UPDATETIME = 60 * 10 * 1000;
    public final static int DELAYEDUPDATETIME = 30 * 1000;
    public final static long DEVICEID = 0000L;
    
    /**
     * Stays null until assigned, so readers must handle the null case.
     */
    public static String PUSH_CLIENTID = null;
    
    /*********************** 服务器错误码 */
    public static final int ERRORCODE400 = 400;// 错
    /**
     * The codes fall into two groups: HTTP-style 400 and 500, and 210 to 213 for account and queue
     * failures.
     */
    public static final int ERRORCODE500 = 500;// 错
    public static final int ERRORCODE210 = 210; // 用户未验证
    public static final int ERRORCODE211 = 211; // 远程登录
    public static final int ERRORCODE212 = 212; // 登陆失败
    public static final int ERRORCODE213 = 213; // 创建队列失败
    
    /************************ 评论类型常量 ******************************************/
    
    public static final int COMMENT_ALL = 0;
    
    /**
     * Comment filter codes run 0 to 3 with 0 for all of them; they are ints, while the skill kinds
     * below are strings.
     */
    public static final int COMMENT_GOOD = 1;
    
    public static final int COMMENT_OVER = 2 ;
    
    public static final int COMMENT_BAD = 3 ;
    
    /************************* 技能种类 **********************************************/
    
    public static String SKILL_PLAY = "1";
    
    /**
     * Skill kinds are the numeric strings "1" to "6" and are not final, so any code can reassign
     * them; compare them with equals, not ==.
     */
    public static String SKILL_STUDY = "2";
    
    public static String SKILL_HELP = "3";
    
    public static String SKILL_BUSINESS = "4";
    
    public static String SKILL_ADVENTURE = "5";
    
    public static String SKILL_CHAT = "6";
    
    /**************************************************************************************************************************************************************/
    /***************************************************************************************************************************************************************
     ************************************** 界面通讯 ************************************************************************************************************
     ***************************************************************************************************************************************************************
     ***************************************************************************************************************************************************************/
    
    /**
     * 包括：聊天信息
     */
    public static boolean isJumpfornews = false;
    
    /**
     * Stays 0 until some caller stores the device SDK level; initScreent does not set it.
     */
    public static int VERSION_SDK_INT = 0;
    
    /**************************************************************************************************************************************************************
     ************************************** 主界面尺寸 ************************************************************************************************************
     ***************************************************************************************************************************************************************
     ***************************************************************************************************************************************************************/
    
    public static final int FIRST_USE_GUIDE_VERSION_CODE = 1;
    
    /***************屏幕尺寸常量******************/
    public static int screenWidth = 0;
    
    /**
     * Width, height and density start at 0; initScreent treats a 0 width or height as not yet
     * measured.
     */
    public static int screenHeight = 0;
    
    public static float screenPixels = 0;
    
    /**
     * Has no initializer, so it is 0 until assigned.
     */
    public static int imagelistWidth;
    
    public static int imageListSize = 50;
    
    /**
     * MessageActivity传来的数据
     */
    public static int userID = 0;
    /**
     * userID and fromUserID start at 0; as plain statics they hold only the most recently stored
     * values.
     */
    public static int fromUserID = 0;
    
    public static int vipState = 0;
    
    public static int gender = 1;
    
    /**
     * Direction codes, 1 for sent and 0 for received; neither is final.
     */
    public static int MSG_SEND = 1;  
    public static int MSG_COME = 0;
    
    public static String userNickName = "";
    public static String userheadPortrait = "";
    
    /********************跳转的Intent*******************************/
    public static String INTENT_FROM_KEY = "intent_from";
    public static int JumpWhichMineTab = 0;
    
    public static boolean refreshMySkill = false;
    
    /********************返回常量*****************************************/
    
    public static final int TAKEVIDEO_CODE = 3020;
    /**
     * Request codes 3019 to 3023 are distinct, so an activity-result handler can tell which
     * capture or picker returned; a new code must not reuse one of them.
     */
    public static final int PICKVIDEO_CODE = 3019;
    public static final int CLOUD_CODE = 3021;
    public static final int CAMERA_CODE = 3022;
    public static final int PHOTO_PICKED = 3023;
    
    /*******************城市经纬度*********************************************/
    public static double longitude = 0.0;
    
    /**
     * Both coordinates start at 0.0 until a location is stored.
     */
    public static double latitude = 0.0;
    
    /*****************************************************************************************************************************************
     ***************************** 主界面刷新服务（内外） ***************************************
     *****************************************************************************************************************************************
     *****************************************************************************************************************************************/
    /*******************新技能界面******************************************************/

    public static boolean SKILL_FOR_REFRESH_OFFLINE_FLAG = true;
    
    public static boolean SKILL_FOR_REFRESH_ONLINE_FLAG = true;
    
    public static float SKILLTEXTHEIGHT = 50;
    
    /************************* 技能筛选参数*********************************************/
    public final static int REQUIRE_BY_DEFAULT = 1; // 默认排序
    /**
     * Values repeat across these codes, e.g. 1 is both REQUIRE_BY_DEFAULT and REQUIRE_BY_PLAY and
     * 4 is both REQUIRE_BY_BUSINESS and REQUIRE_BY_HOT, so a value only means something next to
     * the field it belongs to; FilterControl starts by_palce at REQUIRE_BY_DEFAULT and by_array at
     * REQUIRE_BY_DISTANCE.
     */
    public final static int REQUIRE_BY_PLAY = 1; // 有偿技能
    public final static int REQUIRE_BY_STUDY = 2; // 有偿技能
    public final static int REQUIRE_BY_DISTANCE = 3; // 距离排序
    public final static int REQUIRE_BY_REWARD = 2; // 最新排序
    public final static int REQUIRE_BY_ALL = 0; // 全部方式
    public final static int REQUIRE_BY_HELP = 3; // 帮学
    public final static int REQUIRE_BY_BUSINESS = 4; // 商务
    public final static int REQUIRE_BY_HOT = 4; // 电竞
    /**
     * Skill sort codes run 1 to 4 and want filters 0 to 3, with 0 for all.
     */
    public final static int SKILLS_BY_RECOMMEND = 1;
    public final static int SKILLS_BY_DATE = 2;
    public final static int SKILLS_BY_DISTANCE = 3;
    public final static int SKILLS_BY_TRANSACTION = 4;
    public final static int SKILLS_WANT_ALL = 0;
    public final static int SKILLS_WANT_FREE = 1;
    public final static int SKILLS_WANT_WOMEN = 2;
    public final static int SKILLS_WANT_MAN = 3;
    
    /**
     * Price and demand kinds are string codes, so compare them with equals.
     */
    public static final String PRICE_EXCHANGE = "0";
    public static final String PRICE_YEN_HOUR = "1";
    public static final String PRICE_YEN_ONCE = "2";
    public static final String REQUIRE_BEG = "4";
    
    /**
     * These repeat the values of the request types in PageControl: line 1, city 2, nearby 3.
     */
    public static final int req_LINE = 1;
    public static final int req_CITY = 2;
    public static final int req_NEAR = 3;
    
    /**
     * Online status: 0 for none, 1 and 2 both online by name, 3 for offline, so the values are not
     * in on/off order.
     */
    public static final int ONLINE_OFF = 3;
    public static final int ONLINE_ON = 1;
    public static final int ONLINE_ON_2 = 2;
    public static final int ONLINE_NULL = 0;
    
    /********************申请状态*****************************/
    public static final int USER_STATE_ACTIVE = 1; // 通过
    public static final int USER_STATE_BACK  = 2; // 打回
    public static final int USER_STATE_UNKNOW  = 0; // 未知
    
    /***************************************************************************************************************************************************************
     ************************************** 数据库用于接收 ********************************************************************************************************
     ***************************************************************************************************************************************************************
     ***************************************************************************************************************************************************************/
    /**************************数据库常量 - 技能 - 属性选标值**************************/
    public static final int SKILLS_NEAR = 3;
    /**
     * Flag pairs for stored skills; meanings differ per pair (1 means chat allowed but also not
     * free), so read each pair on its own.
     */
    public static final int SKILLS_ISAMPLE = 1;
    public static final int SKILLS_CHAT_ALLOW = 1;
    public static final int SKILLS_CHAT_FORBID = 0;
    public static final int SKILLS_ISNOTAMPLE = 0;
    public static final int SKILLS_ISFREE = 2;
    public static final int SKILLS_ISNOTFREE = 1;
    public static final int SKILLS_OFFLINE = 2;
    public static final int SKILLS_ONLINE = 1;
    public static final int SKILLS_SHARE = 2;
    public static final int SKILLS_SALE = 1;
    
    public static final int SKILLS_SET_CODE = 1111;
    
    /**
     * Starts at 0; a long, so it can hold ids beyond int range.
     */
    public static long orderSkillId = 0;
    /**************************************************************************************************************************************************************
     *********************** 消息 ********************************************************************************************************************************
     **************************************************************************************************************************************************************
     *************************************************************************************************************************************************************/
    
    /**
     * 是否有未读技能 -- 首页未完成
     */
    public static boolean isReadSkill = true;
    
    /**
     * 是否有未读商圈 -- 商圈未完成
     */
    public static boolean isReadRequire = true;
    
    /**************************************************************************************************************************************************************
     ************************* HTTP *********************************************************************************************************************************
     **************************************************************************************************************************************************************
     **************************************************************************************************************************************************************/

    public final static String VERSION = "3.0";
    /**
     * VERSION is the string "3.0" and VERSION_INT is 100; CLIENTVERSIONS below is a separate
     * "3.3.0" string, and nothing here links them.
     */
    public static final int VERSION_INT = 100;

    public static final String MOBILE_TYPE = "android";
    public static final String TELEANDROID = "TELEANDROID";

    /**
     * CLIENTTYPE is an alias for TELEANDROID.
     */
    public static final String CLIENTTYPE = TELEANDROID;
    public static final String CLIENTVERSIONS = "3.3.0";
    /**
     * Gender here is the letters M and F, while Constant.gender and the beans use ints.
     */
    public static final String MEN = "M";
    public static final String WOMEN = "F";
    
    public static final String CATEGORY_ALL = "0";
    
    public static final String TOKENERROR = "第三方授权失效";

    /**
     * Null until assigned; readers must check for null before iterating.
     */
    public static List<Integer> theblacklist = null;
    
    /**
     * 先买后付（卖家开放）
     */
    public static final String ADDR_ALL = "all";
    
    /**
     * 全款购买（卖家开放）
     */
    public static final String ADDR_NOALL = "noall";
    
    /**
     * 全部分类
     */
    public static final ArrayList<CategoryBean> playCategoryList = new ArrayList<CategoryBean>();
    /**
     * The four lists are final references but their contents can change, and every caller shares
     * the same instances.
     */
    public static final ArrayList<CategoryBean> studyCategoryList = new ArrayList<CategoryBean>();
    public static final ArrayList<CategoryBean> helpCategoryList = new ArrayList<CategoryBean>();
    public static final ArrayList<CategoryBean> businessCategoryList = new ArrayList<CategoryBean>();
    
    /**
     * 初始化屏幕参数
     */
    public static void initScreent(Activity mActivity) {

        // Runs only while width or height is still 0; once both are set, later calls return at
        // once and skip the path-server setup too.
        if (screenHeight == 0 || screenWidth == 0) {
            // Fills dm from the activity's default display; widthPixels and heightPixels are in
            // pixels and density is a scale factor, such as 2.0 on a 2x screen.
            DisplayMetrics dm = new DisplayMetrics();
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);

            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            screenPixels = dm.density;
            // Resets the intent key to its declared default, undoing any reassignment made before
            // the first measurement.
            INTENT_FROM_KEY = "intent_from";
            
            // The path server is set up inside the same guarded block, so it is only initialized
            // on a call that found the metrics unset.
            ZenberioPathServer pathump = ZenberioPathServer.get();
            pathump.initRootPaht(mActivity);
        }
    }
}
