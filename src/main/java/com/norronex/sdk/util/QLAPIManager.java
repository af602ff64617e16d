/*
 * Holds string keys for remote operations, grouped by the prefix before the first underscore (pay,
 * index, games, users, ums), and static builders that turn each operation's arguments into an
 * ordered ArrayList of strings. Every builder except findGamesInIds delegates to buildStringList,
 * which copies its arguments in order into a new list and turns each null into an empty string. As
 * a result, the list's size equals the number of arguments passed and it holds no null. The list
 * carries no parameter names, so a value's meaning rests only on its position. No state is kept
 * between calls.
 */
package com.norronex.sdk.util;

import java.util.ArrayList;

/**
 * All members are static. Each key's string value is exactly its field name; for example,
 * users_login holds "users_login".
 */
public class QLAPIManager {

	//支付
	public static final String pay_receivePaySuccessOrderInfo = "pay_receivePaySuccessOrderInfo"; //第三方SDK通知结果
	public static final String pay_getOrderID = "pay_getOrderID"; //获取订单ID
	public static final String pay_getOrderInfo = "pay_getOrderInfo"; //获取订单详情
	public static final String pay_confirmToPay = "pay_confirmToPay"; //订单支付
	public static final String pay_getPayInfo = "pay_getPayInfo"; //获取支付详情
	public static final String pay_consumeCoin = "pay_consumeCoin"; //消费积分

	//首页
	public static final String index_isLatestVersion = "index_isLatestVersion";//是否最新版本
	public static final String index_checkUpdate = "index_checkUpdate";//检查应用更新信息
	public static final String index_getRegionList = "index_getRegionList";//获取地区列表
	
	/**
	 * Each key from here through index_getRecommendActivities has a builder named like the part
	 * after the prefix, and all five of those builders take exactly two values.
	 */
	public static final String index_getHotGameBanner = "index_getHotGameBanner";//首页热门游戏
	public static final String index_getStarUsers = "index_getStarUsers";//首页大咖推荐
	public static final String index_getIndexBanner = "index_getIndexBanner";//首页广告条或者专题馆
	public static final String index_getHotGroups = "index_getHotGroups";//火热集群
	public static final String index_getRecommendActivities = "index_getRecommendActivities";//活动
	
	/**
	 * index_getIndexLayout and index_getCategoryIndex pair with builders that can be called with
	 * no values and then return an empty list; getIndexLayout also has a one-value overload.
	 */
	public static final String index_getHotGames = "index_getHotGames";
	public static final String index_getDailyGames = "index_getDailyGames";
	public static final String index_getSpecialGames = "index_getSpecialGames";
	public static final String index_getIndexLayout = "index_getIndexLayout";
	public static final String index_getAllGifts = "index_getAllGifts";
	public static final String index_getComingGames = "index_getComingGames";
	public static final String index_getLatestGames = "index_getLatestGames";
	public static final String index_getAllActivities = "index_getAllActivities";
	public static final String index_getAllTreasures = "index_getAllTreasures";
	public static final String index_getRecommendQueryWord = "index_getRecommendQueryWord";//全网精彩
	/**
	 * Its builder, uploadAllDeviceAppinfo, carries a single string, so the list it returns always
	 * has exactly one element.
	 */
	public static final String index_uploadAllDeviceAppinfo = "index_uploadAllDeviceAppinfo";
	public static final String index_getHotGifts = "index_getHotGifts";
	public static final String index_getPlayPage = "index_getPlayPage";
	public static final String index_getCategoryIndex = "index_getCategoryIndex";// 分类索引
	public static final String index_getGameListByType = "index_getGameListByType";
	
	/**
	 * The three count keys below pair with one-value builders (gameEvaluationsCount,
	 * gameGuidesCount, gameVideosCount), each returning a one-element list.
	 */
	public static final String games_findGameById = "games_findGameById"; //根据ID获取游戏
	public static final String games_gameEvaluationsCount = "games_gameEvaluationsCount";//评论数
	public static final String games_gameGuidesCount = "games_gameGuidesCount";//攻略数
	public static final String games_gameVideosCount = "games_gameVideosCount";//视频数
	public static final String games_findAllGameGuides = "games_findAllGameGuides"; //获取游戏攻略
	public static final String games_findAllGameEvaluations = "games_findAllGameEvaluations"; //获取游戏评论列表
	public static final String games_findAllGameVideos = "games_findAllGameVideos"; //获取游戏视频列表
	public static final String games_deviceDownloadGame = "games_deviceDownloadGame";//设备下载游戏
	public static final String games_findGroupInfo = "games_findGroupInfo";//获取集群
	
	
	public static final String games_findAllDeviceGames = "games_findAllDeviceGames";//获取本设备已安装游戏
	public static final String games_findAllGameForumMessages = "games_findAllGameForumMessages"; //获取游戏留言列表
	/**
	 * The builder for the TimeLine variant takes five values, one more than the four-value
	 * findAllGameForumMessages.
	 */
	public static final String games_findAllGameForumMessagesByTimeLine = "games_findAllGameForumMessagesByTimeLine";
	public static final String games_findAllGameGifts = "games_findAllGameGifts";
	public static final String games_findAllGameGiftsByQueryWord = "games_findAllGameGiftsByQueryWord";
	public static final String games_findAllGameGroups = "games_findAllGameGroups"; //获取游戏交流群
	public static final String games_findGameGiftInfo = "games_findGameGiftInfo";
	public static final String games_findAllGames = "games_findAllGames";
	public static final String games_findGamesByCategoryId = "games_findGamesByCategoryId";
	public static final String games_findGamesByCpId = "games_findGamesByCpId";
	/**
	 * Unlike every other builder here, findGamesInIds receives a whole list and returns it as it
	 * came in, without building a new one.
	 */
	public static final String games_findGamesInIds = "games_findGamesInIds";//批量获取游戏
	public static final String games_findGamesByActivityId = "games_findGamesByActivityId";
	public static final String games_findAllGameByQueryWord = "games_findAllGameByQueryWord";//游戏搜索
	
	
	/**
	 * users_isUserDownloadGame, users_isUserEvaluationGame and users_isFriend pair with builders
	 * that take no values and return an empty list.
	 */
	public static final String users_isUserDownloadGame = "users_isUserDownloadGame";
	public static final String users_isUserEvaluationGame = "users_isUserEvaluationGame";

	
	/**
	 * Builders in this area are userInfo() with no values and getUserInfo with either one or three
	 * values.
	 */
	public static final String users_userInfo = "users_userInfo";
	
	public static final String users_login = "users_login"; //用户登录
	public static final String users_loginByPhone= "users_loginByPhone"; //手机号登入
	public static final String users_verifyPhone = "users_verifyPhone"; //验证手机号
	
	public static final String users_signin = "users_signin"; //用户注册
	public static final String users_signinByPhone = "users_signinByPhone"; //手机号注册
	public static final String users_bindPhone = "users_bindPhone"; //绑定手机号
	
	public static final String users_logout = "users_logout"; //用户登出
	
	
	public static final String users_getUserInfo = "users_getUserInfo"; //获取用户详情
	public static final String users_findAllFavGames = "users_findAllFavGames"; //用户关注的游戏列表
	public static final String users_findAllFavGameVideos = "users_findAllFavGameVideos";
	public static final String users_findAllFavGameGuides = "users_findAllFavGameGuides";
	public static final String users_findFavGameVideos = "users_findFavGameVideos";
	public static final String users_findFavGameGuides = "users_findFavGameGuides";

	public static final String users_findAllUserGames = "users_findAllUserGames"; //我的游戏（已被同步的游戏信息）
	public static final String users_findAllUserFeeds = "users_findAllUserFeeds"; //用户推荐流列表
	/**
	 * The three count keys pair with no-value builders (userFeedCount, userGameCount,
	 * userMessageCount). Separate getUserFeedCount, getUserGameCount and getUserMessageCount
	 * builders take one value each.
	 */
	public static final String users_userFeedCount = "users_userFeedCount";//返回“我”的推荐流页面的条数
	public static final String users_userGameCount = "users_userGameCount";//返回“我”的游戏页面的条数
	public static final String users_userMessageCount = "users_userMessageCount";//返回“我”的消息页面的条数
	public static final String users_userFriendStatus = "users_userFriendStatus";//用户和某个用户之间的状态
	public static final String users_findAllToUserMessages = "users_findAllToUserMessages"; //我的未处理消息列表

	public static final String users_findAllUserMessages = "users_findAllUserMessages"; //我收到的消息列表（已被处理）
	public static final String users_findAllUserFriendFeeds = "users_findAllUserFriendFeeds";//我的好友动态
	public static final String users_findAllUserFriends = "users_findAllUserFriends"; //获取用户好友列表
	public static final String users_findMostPopular = "users_findMostPopular"; //获取明星用户列表
	public static final String users_findAllFriendRequest = "users_findAllFriendRequest"; //收到好友请求
	/**
	 * users_findAllSendRequest through users_findAllUserTreasures pair with builders of three
	 * values each.
	 */
	public static final String users_findAllSendRequest = "users_findAllSendRequest";
	public static final String users_findAllUserGameGifts = "users_findAllUserGameGifts";
	public static final String users_findAllUserCoinHistory = "users_findAllUserCoinHistory";
	public static final String users_findAllUserGameGroups = "users_findAllUserGameGroups";
	public static final String users_findAllUserTreasures = "users_findAllUserTreasures";

	
	public static final String users_isFriend = "users_isFriend";
	
	

	
	
	/**
	 * Each add, cancel and isUserFav key from here to users_isUserFavGameGuide has a builder of
	 * exactly two values.
	 */
	public static final String users_addFavGame = "users_addFavGame"; //添加关注的游戏
	public static final String users_cancelFavGame= "users_cancelFavGame"; //取消关注的游戏
	public static final String users_isUserFavGame = "users_isUserFavGame";//是否已经关注游戏
	public static final String users_addFavGameVideo = "users_addFavGameVideo";//添加关注的游戏视频	
	public static final String users_cancelFavGameVideo = "users_cancelFavGameVideo"; //取消关注的游戏视频
	public static final String users_isUserFavGameVideo = "users_isUserFavGameVideo";//是否已经关注游戏视频
	public static final String users_addFavGameGuide = "users_addFavGameGuide"; //添加关注的游戏攻略
	public static final String users_cancelFavGameGuide = "users_cancelFavGameGuide"; //取消关注的游戏攻略
	public static final String users_isUserFavGameGuide = "users_isUserFavGameGuide";//是否已经关注游戏攻略
	public static final String users_userDownloadGame = "users_userDownloadGame"; //同步已安装的手机游戏
	
	/**
	 * The friend-request builders differ in size: sendFriendRequest takes two values, while
	 * agreeFriendRequest, refuseFriendRequest and deleteFriendShip take three.
	 */
	public static final String users_sendFriendRequest = "users_sendFriendRequest";
	public static final String users_agreeFriendRequest = "users_agreeFriendRequest";
	public static final String users_refuseFriendRequest = "users_refuseFriendRequest";
	public static final String users_deleteFriendShip = "users_deleteFriendShip";
	/**
	 * leaveMessageToUser, sendMessageToGroup and sendEvaluationToGame each build a four-element
	 * list.
	 */
	public static final String users_leaveMessageToUser = "users_leaveMessageToUser"; //留言给好友
	public static final String users_sendMessageToGroup = "users_sendMessageToGroup"; //留言给游戏交流群
	public static final String users_sendEvaluationToGame = "users_sendEvaluationToGame"; //留言给游戏
	/**
	 * deleteToUserMessage builds three values, findAllToUserMessagesByTimeLine four, and
	 * editUserInfo one.
	 */
	public static final String users_deleteToUserMessage = "users_deleteToUserMessage";
	public static final String users_findAllToUserMessagesByTimeLine = "users_findAllToUserMessagesByTimeLine";
	public static final String users_editUserInfo = "users_editUserInfo";
	
	
	public static final String users_userRichesInfo = "users_userRichesInfo";//用户现金信息
	public static final String users_likeGroup = "users_likeGroup";//赞群
	public static final String users_hateGroup = "users_hateGroup";//踩群
	public static final String users_forumMessageLike = "users_forumMessageLike";//任何一种赞
	public static final String users_evaluationLike = "users_evaluationLike";//任何一种赞
	
	public static final String users_uselessGuide = "users_uselessGuide";//没用的攻略
	public static final String users_usefulGuide = "users_usefulGuide";//有用的攻略
	/**
	 * pickTreasureTopUsers takes one value and pickGiftSN two; pickTreasureScore takes two values
	 * with descriptive parameter names.
	 */
	public static final String users_pickTreasureTopUsers = "users_pickTreasureTopUsers";//首页大咖获取排行榜
	public static final String users_pickGiftSN = "users_pickGiftSN";//抽取xiang'bao
	public static final String users_pickTreasureScore = "users_pickTreasureScore";//抽取护石
 	
	//升级
	public static final String ums_getApplicationUpdate = "ums_getApplicationUpdate";
	/**
	 * None of the ums keys shares its name with a builder in this class.
	 */
	public static final String ums_getOnlineConfiguration = "ums_getOnlineConfiguration";

	public static final String  ums_uploadLog = "ums_uploadLog";
	public static final String  ums_postErrorLog = "ums_postErrorLog";
	public static final String ums_postActivityLog = "ums_postActivityLog";
	public static final String  ums_postTag = "ums_postTag";
	public static final String ums_postClientData = "ums_postClientData";
	public static final String ums_postEvent = "ums_postEvent";

	// 把参数转成列表，null 替换为空字符串
	private static ArrayList<String> buildStringList(String... paraList) {
		// A fresh list on each call, so the caller owns the result and can change it without
		// affecting any other call.
		ArrayList<String> list = new ArrayList<String>();
		// With zero arguments, Java passes an empty array, so no-value builders such as
		// getPlayPage() fall to the else branch and return an empty, non-null list. A null array
		// reference would also end there.
		if (paraList != null && paraList.length > 0) {
			
			// Iterates in argument order, so list index i always holds argument i; this position
			// is the only link between a value and the parameter it came from.
			for (int i=0; i<paraList.length; i++){
				// The empty string is written back into the array itself. Each wrapper here passes
				// a fresh varargs array, so no caller sees that change, but a call handing over an
				// existing String[] would find its nulls replaced.
				if (paraList[i] == null)
					paraList[i] = "";
				// For example, arguments ("7", null, "x") produce the list ["7", "", "x"], three
				// elements long.
				list.add(paraList[i]);
			}
			
			return list;
		} else {
			// Both branches return the same new list; the else branch only skips the loop when
			// there is nothing to copy.
			return list;
		}
	}

	/**
	 * Overloaded by arity with the three-value getUserInfo further down. Java picks the overload
	 * by argument count, so getUserInfo(x) yields a one-element list.
	 */
	public static ArrayList<String> getUserInfo(String rePara0) {
        return buildStringList(rePara0);
    }
	
	/**
	 * Marked final, which on a static method only stops a subclass from hiding it; the list is
	 * built exactly as in the non-final builders.
	 */
	public static final ArrayList<String> verifyPhone(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static final ArrayList<String> loginByPhone(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	/**
	 * Four values in call order. A null in any slot becomes "", so the list length stays four,
	 * e.g. ("a", null, "c", "d") gives ["a", "", "c", "d"].
	 */
	public static final ArrayList<String> signinByPhone(String rePara0, String rePara1,
			String rePara2, String rePara3) {
        return buildStringList(rePara0, rePara1, rePara2, rePara3);
    }
	
	public static final ArrayList<String> bindPhone(String rePara0, String rePara1,
			String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }

	/**
	 * Two values; login("u", null) returns ["u", ""] rather than a one-element list, because the
	 * null slot is kept as an empty string.
	 */
	public static ArrayList<String> login(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }

	public static ArrayList<String> signin(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	/**
	 * Takes two values, the same shape as login and signin.
	 */
	public static ArrayList<String> logout(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> isUserFavGame(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	/**
	 * Two values, index 0 then index 1; no check is made on their content, so any string, empty or
	 * not, is passed through.
	 */
	public static ArrayList<String> findAllGames(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	/**
	 * Three values; the same three-slot shape is shared by findAllFriendRequest,
	 * findAllUserFriends and findGamesByCategoryId just below.
	 */
	public static ArrayList<String> findAllToUserMessages(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllFriendRequest(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	public static ArrayList<String> findAllUserFriends(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	public static ArrayList<String> findGamesByCategoryId(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static final ArrayList<String> findGamesByActivityId(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	/**
	 * Two values, spread over separate lines but built the same way as the other two-value
	 * builders.
	 */
	public static final ArrayList<String> getComingGames(
			String rePara0,
			String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	/**
	 * One value only; a null argument yields [""], never an empty list.
	 */
	public static final ArrayList<String> uploadAllDeviceAppinfo(
			String rePara0) {
        return buildStringList(rePara0);
    }
	
	public static final ArrayList<String> getRegionList(
			String rePara0) {
        return buildStringList(rePara0);
    }
	
	public static ArrayList<String> getHotGifts(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	/**
	 * Three values; a null query word becomes "" at its position instead of shifting the later
	 * values forward.
	 */
	public static ArrayList<String> findAllGameByQueryWord(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllDeviceGames(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllGameGroups(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> deviceDownloadGame(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllUserGames(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllUserFeeds(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	

	/**
	 * Three values, one more than sendFriendRequest's two.
	 */
	public static ArrayList<String> refuseFriendRequest(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> isUserFavGameVideo(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> isUserFavGameGuide(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> addFavGameGuide(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> cancelFavGameGuide(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> addFavGame(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> cancelFavGame(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> addFavGameVideo(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> cancelFavGameVideo(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> forumMessageLike(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> usefulGuide(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> uselessGuide(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> userFriendStatus(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	/**
	 * Returns the caller's list itself rather than a copy. Nulls inside it are kept, a null
	 * argument comes back as null, and later edits through either reference show in both.
	 */
	public static ArrayList<String> findGamesInIds(ArrayList<String> rePara0) {
        return rePara0;
    }
	
	
	public static ArrayList<String> pickGiftSN(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> findAllUserGameGroups(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	public static final ArrayList<String> findAllUserTreasures(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	public static ArrayList<String> findGameGiftInfo(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	/**
	 * One value; pickTreasureTopUsers(null) gives a one-element list holding "".
	 */
	public static ArrayList<String> pickTreasureTopUsers(String rePara0) {
        return buildStringList(rePara0);
    }
	
	public static ArrayList<String> userRichesInfo(String rePara0) {
        return buildStringList(rePara0);
    }
	
	public static ArrayList<String> deleteFriendShip(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllUserMessages(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> likeGroup(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> evaluationLike(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> hateGroup(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	/**
	 * Four values in index 0 to 3, one fewer than isLatestVersion below.
	 */
	public static ArrayList<String> checkUpdate(String rePara0, String rePara1, String rePara2, String rePara3) {
        return buildStringList( rePara0,  rePara1,  rePara2,  rePara3);
    }
	
	
	/**
	 * Five values. Parameters are numbered from rePara1, so rePara1 lands at index 0 and rePara5
	 * at index 4.
	 */
	public static ArrayList<String> isLatestVersion(String rePara1, String rePara2, String rePara3, String rePara4,
			String rePara5) {
        return buildStringList(rePara1, rePara2, rePara3, rePara4,
				rePara5);
    }
	
	
	/**
	 * Six values, indices 0 to 5. A null in the middle, e.g. in rePara2, becomes "" at index 2 so
	 * the later values keep their indices.
	 */
	public static final ArrayList<String> confirmToPay(String rePara0, String rePara1, String rePara2,
			String rePara3, String rePara4, String rePara5) {
        return buildStringList(rePara0, rePara1, rePara2,
				rePara3, rePara4, rePara5);
    }
	
	/**
	 * Two values, like the other home-page section builders.
	 */
	public static final ArrayList<String> getHotGameBanner(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	/**
	 * Takes nothing and always returns an empty list.
	 */
	public static ArrayList<String> findGamesByCpId() {
        return buildStringList();
    }

	public static ArrayList<String> getDailyGames(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> getLatestGames(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	public static ArrayList<String> getAllGifts(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	public static ArrayList<String> getAllTreasures(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	/**
	 * homePicRatio goes to index 0 and homePicCost to index 1; a null cost becomes "" at index 1.
	 */
	public static final ArrayList<String> pickTreasureScore(
			String homePicRatio, String homePicCost) {
		return buildStringList(homePicRatio, homePicCost);
	}
	
	public static final ArrayList<String> getAllActivities(String rePara0,
			String rePara1) {
		  return buildStringList(rePara0, rePara1);
	}
	
	public static ArrayList<String> getRecommendActivities(String rePara0,
			String rePara1) {
		  return buildStringList(rePara0, rePara1);
	}
	
	/**
	 * Three values; findAllToUserMessagesByTimeLine just below adds a fourth.
	 */
	public static ArrayList<String> deleteToUserMessage(
			String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1,rePara2);
    }
	
	public static ArrayList<String> findAllToUserMessagesByTimeLine(
			String rePara0, String rePara1, String rePara2, String rePara3) {
        return buildStringList(rePara0, rePara1,rePara2, rePara3);
    }
	
	//广告条  专题馆图片
	public static ArrayList<String> getIndexBanner(String rePara0,
			String rePara1) {
		  return buildStringList(rePara0, rePara1);
	}
	
	/**
	 * Two values, the same as getIndexBanner above it.
	 */
	public static ArrayList<String> getStarUsers(String rePara0,
			String rePara1) {
		  return buildStringList(rePara0, rePara1);
	}
	
	public static ArrayList<String> getHotGames(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	public static ArrayList<String> getSpecialGames(String rePara0, String rePara1) {
		  return buildStringList(rePara0, rePara1);
	}
	

	public static ArrayList<String> getHotGroups(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	/**
	 * Two values; a null in either slot is sent as "".
	 */
	public static ArrayList<String> findGroupInfo(String rePara0, String rePara1) {
        return buildStringList(rePara0, rePara1);
    }
	
	
	/**
	 * The no-value overload returns an empty list; the one-value overload below returns a
	 * one-element list.
	 */
	public static ArrayList<String> getIndexLayout() {
        return buildStringList();
    }
	public static ArrayList<String> getIndexLayout(String index) {
		  return buildStringList(index);
	}
	
	/**
	 * One value each for the guide, video and evaluation counts below.
	 */
	public static ArrayList<String> gameGuidesCount(String rePara0) {
        return buildStringList(rePara0);
    }
	
	public static ArrayList<String> gameVideosCount(String rePara0) {
        return buildStringList(rePara0);
    }
	
	
	public static ArrayList<String> gameEvaluationsCount(String rePara0) {
        return buildStringList(rePara0);
    }
	
	
	public static ArrayList<String> getCategoryIndex() {
        return buildStringList();
    }
	/**
	 * Three values, in the order they are given.
	 */
	public static final ArrayList<String> getGameListByType(String rePara0,String rePara1,String rePara2) {
		return buildStringList(rePara0, rePara1, rePara2);
	}
	
	public static ArrayList<String> getRecommendQueryWord(String rePara0) {
        return buildStringList(rePara0);
    }
	
	
	/**
	 * Three-value overload of getUserInfo; getUserInfo("a", null, "c") gives ["a", "", "c"].
	 */
	public static ArrayList<String> getUserInfo(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	/**
	 * One value; the no-value userFeedCount further down returns an empty list instead.
	 */
	public static ArrayList<String> getUserFeedCount(String rePara0) {
        return buildStringList(rePara0);
    }
	
	public static ArrayList<String> getUserGameCount(String rePara0) {
        return buildStringList(rePara0);
    }
	
	
	public static ArrayList<String> getUserMessageCount(String rePara0) {
        return buildStringList(rePara0);
    }
	/**
	 * Takes nothing and returns an empty list.
	 */
	public static final ArrayList<String> getPlayPage() {
        return buildStringList();
    }
	public static ArrayList<String> findGameById(String rePara0) {
        return buildStringList(rePara0);
    }
	
	/**
	 * Four values; the no-value fndAllGameGuides further down is a separate method that returns an
	 * empty list.
	 */
	public static ArrayList<String> findAllGameGuides(String rePara0, String rePara1, String rePara2,
			String rePara3) {
        return buildStringList(rePara0, rePara1, rePara2,
				rePara3);
    }
	
	/**
	 * Five values, indices 0 to 4.
	 */
	public static ArrayList<String> findAllGameForumMessagesByTimeLine(String rePara0, String rePara1,
			String rePara2, String rePara3, String rePara4) {
        return buildStringList(rePara0, rePara1, rePara2,
				rePara3, rePara4);
    }
	
	
	public static ArrayList<String> findAllGameGifts(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static final ArrayList<String> findAllGameGiftsByQueryWord(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	
	public static ArrayList<String> findAllGameForumMessages(String rePara0, String rePara1, String rePara2,
			String rePara3) {
        return buildStringList(rePara0, rePara1, rePara2,
				rePara3);
    }
	
	/**
	 * Zero-value overload of the four-value findAllGameForumMessages above; it returns an empty
	 * list.
	 */
	public static ArrayList<String> findAllGameForumMessages() {
        return buildStringList();
    }
	
	/**
	 * Always an empty list; this is a separate method from the four-value findAllGameGuides.
	 */
	public static ArrayList<String> fndAllGameGuides() {
        return buildStringList();
    }
	
	
	public static ArrayList<String> findAllGameVideos(String rePara0, String rePara1, String rePara2) {
        return buildStringList(rePara0, rePara1, rePara2);
    }
	public static ArrayList<String> findAllGameEvaluations(String rePara0, String rePara1, String rePara2,
			String rePara3) {
        return buildStringList(rePara0, rePara1, rePara2,
				rePara3);
    }
	
	
   /**
    * Returns an empty list, in contrast to getUserInfo, which always holds at least one element.
    */
   public static ArrayList<String> userInfo() {
        return buildStringList();
    }
   
   /**
    * Three values each for this builder and the two favourites builders that follow.
    */
   public static ArrayList<String> findAllFavGames(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   public static ArrayList<String> findAllFavGameVideos(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   public static ArrayList<String> findAllFavGameGuides(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   /**
    * findFavGameVideos and findFavGameGuides take nothing, unlike their three-value findAllFav
    * counterparts.
    */
   public static ArrayList<String> findFavGameVideos() {
       return buildStringList();
   }
   
   public static ArrayList<String> findFavGameGuides() {
       return buildStringList();
   }
   
   public static ArrayList<String> findMostPopular(String rePara0, String rePara1) {
       return buildStringList(rePara0, rePara1);
   }
   
   public static ArrayList<String> findAllSendRequest(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   public static ArrayList<String> findAllUserFriendFeeds(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   public static ArrayList<String> findAllUserGameGifts(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   public static final ArrayList<String> findAllUserCoinHistory(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   
   /**
    * No-value forms of the count builders; the getUser...Count versions above each carry one
    * value.
    */
   public static ArrayList<String> userFeedCount() {
       return buildStringList();
   }
   
   public static ArrayList<String> userGameCount() {
       return buildStringList();
   }
   
   public static ArrayList<String> userMessageCount() {
       return buildStringList();
   }
   
   /**
    * isUserDownloadGame, isUserEvaluationGame and isFriend all return empty lists.
    */
   public static ArrayList<String> isUserDownloadGame() {
       return buildStringList();
   }
   
   
   public static ArrayList<String> isUserEvaluationGame() {
       return buildStringList();
   }
   
   public static ArrayList<String> isFriend() {
       return buildStringList();
   }
   

   /**
    * Two values, in the given order.
    */
   public static ArrayList<String> userDownloadGame(String rePara0, String rePara1) {
       return buildStringList(rePara0, rePara1);
   }
   
   public static ArrayList<String> sendFriendRequest(String rePara0, String rePara1) {
       return buildStringList(rePara0, rePara1);
   }
   
   public static ArrayList<String> agreeFriendRequest(String rePara0, String rePara1, String rePara2) {
       return buildStringList(rePara0, rePara1, rePara2);
   }
   

   /**
    * Four values; a null value becomes "" at index 3 rather than being dropped.
    */
   public static ArrayList<String> leaveMessageToUser(String rePara0, String rePara1, String rePara2,
			String rePara3) {
       return buildStringList(rePara0, rePara1, rePara2,
				rePara3);
   }
   
   public static ArrayList<String> sendMessageToGroup(String rePara0, String rePara1, String rePara2,
			String rePara3) {
       return buildStringList(rePara0, rePara1, rePara2, rePara3);
   }
   
   public static ArrayList<String> sendEvaluationToGame(String rePara0, String rePara1, String rePara2,
			String rePara3) {
       return buildStringList(rePara0, rePara1, rePara2, rePara3);
   }
   
   
   /**
    * A single value; any user details must already be inside that one string.
    */
   public static ArrayList<String> editUserInfo(String rePara0) {
       return buildStringList(rePara0);
   }
   
   /**
    * Eleven values, the longest list in this class, at indices 0 to 10; for example, rePara10
    * always lands at index 10.
    */
   public static ArrayList<String> receivePaySuccessOrderInfo(String rePara0, String rePara1, String rePara2,
			String rePara3, String rePara4, String rePara5, String rePara6, String rePara7, String rePara8,
			String rePara9, String rePara10) {
       return buildStringList(rePara0, rePara1, rePara2, rePara3, rePara4, rePara5, rePara6, rePara7, rePara8,
				rePara9, rePara10);
   }
   
   /**
    * Eight values, indices 0 to 7; nulls become "" so the count stays eight.
    */
   public static ArrayList<String> getOrderID(String rePara0, String rePara1, String rePara2, String rePara3,
			String rePara4, String rePara5, String rePara6, String rePara7) {
       return buildStringList(rePara0, rePara1, rePara2, rePara3, rePara4, rePara5, rePara6, rePara7);
   }
   
   /**
    * Two values, in the given order.
    */
   public static ArrayList<String> getOrderInfo(String rePara0, String rePara1) {
       return buildStringList(rePara0, rePara1);
   }
   
   
}
