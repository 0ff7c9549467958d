/*
 * Holds the app's backend endpoint addresses as string constants, with label arrays at the end,
 * and contains no logic. The block comments group the endpoints by feature: login and
 * registration, league, courts, user profile, teams, topics, messages, matches, third-party login,
 * nearby search, weather, area lookup, invite codes and version check. Every endpoint except
 * WEATHER_URL repeats the OLA_URL host literally instead of concatenating it, so moving the
 * backend means editing each string. Some addresses end in a slash or an open query parameter and
 * are incomplete until a value is appended.
 */
package com.app.olasports.utils;

/**
 * 链接
 *
 */
public class UrlUtils {

    /*
     * 这里是baseurl
     */
    public static final String OLA_URL="http://app.backend.example/";

    /*
     * 登录接口
     */
    public static final String LOGIN_URL="http://app.backend.example/api/user/login";


    //注册页面
    /*
     * 手机验证码
     */
    public static final String PHONE_CODE="http://app.backend.example/api/user/getPhoneCode";
    /*
     * 注册地址
     */
    public static final String REGISTER_URL = "http://app.backend.example/api/user/register";
    /*
     * 忘记密码修改密码
     */
    public static final String AMENDPWD_URL="http://app.backend.example/api/user/changePwd";


    /*
     * 验证码检查
     */
    public static final String VERIFY_PHONE_URL = "http://app.backend.example/api/user/regCheck";
    /*
     * 更换手机号
     */
    public static final String AMENDPHONE_URL="http://app.backend.example/api/user/changePhone";

    //主页
    /*
     * 首页轮播
     */
    public static final String LEGUE_PAGER_URL="http://app.backend.example/api/league/getSlide";

    /*
     * 联赛动态
     */
    public static final String LEGUE_DYNAMIC_URL="http://app.backend.example/api/league/GetTopicList";
    /**
     * Unlike LEGUE_DYNAMIC_URL above, this ends with a slash, so whatever is appended becomes the
     * next path segment rather than being glued onto "showTopicHtml".
     */
    public static final String LEGUE_DYNAMICINFO_URL="http://app.backend.example/api/league/showTopicHtml/";

    /*
     * 排行榜
     */
    public static final String LEGUE_RANKING_URL="http://app.backend.example/api/league/teamRanking";
    /**
     * Shares the league ranking path with LEGUE_RANKING_URL; only the last segment differs, team
     * ranking versus player ranking.
     */
    public static final String LEGUE_SHOOTER_URL="http://app.backend.example/api/league/playerRanking";

    /*
     * 比赛球员
     */
    public static final String LEGUE_MATCH_URL="http://app.backend.example/api/league/getGameList";
    /**
     * Lives under the league path like the match list above it, not under the game path used by
     * the later match constants.
     */
    public static final String LEGUE_BMTEAM_URL="http://app.backend.example/api/league/getSignUpTeam";

    /*
     * 附近球场
     */
    public static final String SITEALL_URL="http://app.backend.example/api/court/getList";
    /**
     * Pairs with SITEALL_URL: both are under the court path, with "getList" for the list and
     * "info" for a single court.
     */
    public static final String SITEINFO_URL="http://app.backend.example/api/court/info";
    /*
     * 获得个人足球信息
     */
    public static final String PERSONAGE_URL="http://app.backend.example/api/user/data/";
    /**
     * Ends with a slash, like PERSONAGE_URL, so an appended value becomes the final path segment.
     */
    public static final String UPDATE_USER_URL = "http://app.backend.example/api/user/userInfo/";
    /*
     * 上传头像
     */
    public static final String UPLOAD_HEAD_URL = "http://app.backend.example/api/user/avatar";
    /*
     * 建立球队
     */
    public static final String CREATETEAM_URL = "http://app.backend.example/api/team/add";
    /*
     * 我的球队
     */
    public static final String TEAM_URL="http://app.backend.example/api/team/myTeamIndex";
    /*
     * 球队审核
     */
    public static final String APPLY_AUDITING_URL="http://app.backend.example/api/team/auditing";
    /**
     * Shares the team path with APPLY_AUDITING_URL, ending in "applyUser" where the other ends in
     * "auditing".
     */
    public static final String APPLY_ADD_URL="http://app.backend.example/api/team/applyUser";
    /*
     * 球队维护
     */
    public static final String CHANGE_ROLE_URL="http://app.backend.example/api/team/setNewCaptain";
    /**
     * TEAM_DEL_URL further down ends in "dissolution", not "dissolve", so the two are distinct
     * addresses despite the similar wording.
     */
    public static final String DISSOLVE_TEAM_URL="http://app.backend.example/api/team/dissolve";
    public static final String DELETE_TEAMUSER_URL="http://app.backend.example/api/team/deleteUser";
    public static final String TEAM_USERS_URL="http://app.backend.example/api/team/teamUsers";
    public static final String OUT_TEAM_URL = "http://app.backend.example/api/team/exitTeam";
    /*
     * 进入球队别人视角
     */
    public static final String FIND_GET_POST_URL = "http://app.backend.example/api/topic/getList";
    /**
     * The "delPraise" ending here and the "addPraise" ending on the next line form a remove/add
     * pair under the topic path.
     */
    public static final String FIND_PRAISE_NO_URL = "http://app.backend.example/api/topic/delPraise";
    public static final String FIND_PRAISE_YES_URL = "http://app.backend.example/api/topic/addPraise";
    public static final String FIND_GET_CONTENT_URL = "http://app.backend.example/api/topic/comment";
    public static final String FIND_GET_COLLECT_URL = "http://app.backend.example/api/topic/collect";
    /**
     * The "delCollect" and "addCollect" endings here and on the next line mirror the praise pair
     * above.
     */
    public static final String FIND_COLLECT_NO_URL = "http://app.backend.example/api/topic/delCollect";
    public static final String FIND_COLLECT_YES_URL = "http://app.backend.example/api/topic/addCollect";
    /**
     * Differs from FIND_GET_POST_URL only in the capital G of "GetList"; whether both reach the
     * same handler depends on the server's case handling.
     */
    public static final String FIND_POST_MY_URL = "http://app.backend.example/api/topic/GetList";
    /**
     * Ends with a slash, so an appended value becomes the last path segment.
     */
    public static final String TEAM_CHAT_URL = "http://app.backend.example/api/hxChat/team/";
    /*
     * 球队招募
     */
    public static final String FIND_POST_IMG_URL = "http://app.backend.example/api/topic/addImg";
    /**
     * Ends with a slash, so an appended value becomes the last path segment after "DelTopic".
     */
    public static final String FIND_POST_DEL_URL = "http://app.backend.example/api/topic/DelTopic/";
    public static final String FIND_KEEP_URL = "http://app.backend.example/api/topic/search";
    public static final String FIND_POST_URL = "http://app.backend.example/api/topic/addTopic";
    public static final String RECRUIT_YES_URL = "http://app.backend.example/api/team/confirm";
    public static final String RECRUIT_PLAYER_URL = "http://app.backend.example/api/team/RecruitUser";
    /*
     * 战术板
     */
    public static final String SET_TACTICS_URL = "http://app.backend.example/api/team/tacticalUserSet";
    /**
     * The "tacticalBoard" path here pairs with SET_TACTICS_URL, which ends in "tacticalUserSet";
     * MATCH_TACTICAL_URL uses the same endings under the gameBoard path.
     */
    public static final String TACTICS_URL = "http://app.backend.example/api/team/tacticalBoard";
    /*
     * 球队更新（新）
     */
    public static final String TEAMINFO_GETIMGS_URL = "http://app.backend.example/api/team/getImgs";
    public static final String TEAMINFO_ADDIMG_URL = "http://app.backend.example/api/team/uploadImg";
    public static final String TEAMINFO_SETIMG_URL = "http://app.backend.example/api/team/setCover";
    public static final String TEAMINFO_DELIMG_URL = "http://app.backend.example/api/team/deleteImg";
    public static final String TEAMINFO_UPDATE_URL = "http://app.backend.example/api/team/update";
    public static final String TEAMINFO_URL = "http://app.backend.example/api/team/teamInfo";
    /**
     * Ends in "dissolution", while DISSOLVE_TEAM_URL ends in "dissolve", so they are separate
     * strings.
     */
    public static final String TEAM_DEL_URL = "http://app.backend.example/api/team/dissolution";
    public static final String ADDFOLLOW_TEAM_URL = "http://app.backend.example/api/team/addFollow";
    public static final String CANCELFOLLOW_TEAM_URL = "http://app.backend.example/api/team/cancelFollow";
    /*
     * 消息通知
     */
    public static final String NEWS_TEAMMSG_URL = "http://app.backend.example/api/message/getTypeMsg";
    /**
     * NEWS_TEAMMSG_URL and this constant use the message path, while the next three use the msg
     * path.
     */
    public static final String NEWS_URL = "http://app.backend.example/api/message/getMsg";
    public static final String NEWS_USERMSG_URL = "http://app.backend.example/api/msg/getUserMsg";
    /**
     * MATCH_POSTMSG_URL holds exactly this string, so a change to one does not carry over to the
     * other.
     */
    public static final String NEWS_POSTMSG_URL = "http://app.backend.example/api/msg/postMsg";
    public static final String NEWS_MSGALL_URL = "http://app.backend.example/api/msg/getDialog";
    /**
     * Ends with an open query parameter, so an appended value becomes the uid value; appending
     * "12" gives "...getMsgNum?uid=12".
     */
    public static final String NEWS_MSGNUM_URL = "http://app.backend.example/api/message/getMsgNum?uid=";
    /**
     * Ends with a slash, so an appended value becomes the last path segment after "handle".
     */
    public static final String NEWS_MSGREAD_URL = "http://app.backend.example/api/message/handle/";


    //加入比赛
    /* 我的比赛 */
    public static final String MATCH_DEL_URL="http://app.backend.example/api/game/delgame";
    public static final String MATCH_TEAM_URL="http://app.backend.example/api/game/getdnzlist";
    public static final String MATCH_APPOINT_URL="http://app.backend.example/api/game/getyzlist";
    /**
     * MY_MATCH_URL on the next line holds the same address, "getmyfb", so changing one without the
     * other sends the two names to different places.
     */
    public static final String MATCH_POSTMY_URL="http://app.backend.example/api/game/getmyfb";
    public static final String MY_MATCH_URL="http://app.backend.example/api/game/getmyfb";
    public static final String MATCH_STATICTICS_URL="http://app.backend.example/api/game/tj";
    public static final String MATCH_MVP_URL="http://app.backend.example/api/game/addMvp";
    public static final String MATCH_SCORE_URL="http://app.backend.example/api/game/score";
    public static final String MATCH_GETSCORE_URL="http://app.backend.example/api/game/getScore";

    /**
     * Nothing separates the "yz" and "getbm" calls from the other game-path constants above except
     * the blank line.
     */
    public static final String MATCH_YZ_URL="http://app.backend.example/api/game/yz";
    public static final String MATCH_GETBM_URL="http://app.backend.example/api/game/getbm";
    /**
     * Holds the same address as NEWS_POSTMSG_URL, under the msg path rather than the game path
     * used by its neighbours.
     */
    public static final String MATCH_POSTMSG_URL="http://app.backend.example/api/msg/postMsg";


    /*
     *新比赛
     */
    public static final String MATCH_INFO_URL="http://app.backend.example/api/game/getgame";
    /**
     * The create and edit calls on this line and the next share the game path with MATCH_INFO_URL,
     * which reads one game.
     */
    public static final String ADD_MATCH_URL = "http://app.backend.example/api/game/create";
    public static final String SET_MATCH_URL = "http://app.backend.example/api/game/edit";


    /* 联赛信息 */

    public static final String MATCH_CHECKPHONE_URL="http://app.backend.example/api/user/checkPhone";
    /**
     * Sits under the msg path although it is grouped with the match constants; it differs from
     * NEWS_POSTMSG_URL in its last segment.
     */
    public static final String MATCH_CAPTAIN_POSTMSG_URL="http://app.backend.example/api/msg/captainPostMsg";


    public static final String MATCH_ADDTJ_URL="http://app.backend.example/api/game/addTj";

    public static final String MATCH_LIST_URL="http://app.backend.example/api/game/getlist";//联赛信息页面--总比赛列表

    public static final String MATCH_MY_URL="http://app.backend.example/api/game/getmylist";//联赛信息页面--我的比赛列表
    public static final String MATCH_CONFIRMYZ_URL="http://app.backend.example/api/game/confirmyz";//联赛信息页面--确定邀战

    public static final String MATCH_BAOMING_URL="http://app.backend.example/api/game/baoming";//联赛信息页面--报名

    public static final String MATCH_QUITEYZ_URL="http://app.backend.example/api/game/quiteyz";//联赛信息页面--取消邀战

    public static final String MATCH_QXBAOMING_URL="http://app.backend.example/api/game/qxbaoming";//联赛信息页面--取消报名

    public static final String MATCH_GETBAOMING_URL="http://app.backend.example/api/game/getbaoming";//联赛信息页面--获取报名情况

    /**
     * Of the game-path addresses, this one reads a match's sign-up or invitation status, per its
     * trailing comment.
     */
    public static final String MATCH_RANK_URL="http://app.backend.example/api/game/getstatus";//联赛信息页面--是否已报名，取消报名，正在邀战或已报名

    public static final String MATCH_CHANGE_URL="http://app.backend.example/api/game/change";//联赛信息页面--我的队是a队还是b队

    public static final String MATCH_POSTCOMMENT_URL="http://app.backend.example/api/gameComment/comment";
    /**
     * Ends with a slash, unlike MATCH_POSTCOMMENT_URL, so an appended value becomes the final path
     * segment.
     */
    public static final String MATCH_GETCOMMENT_URL="http://app.backend.example/api/gameComment/getList/";

    /**
     * Uses the gameBoard path with a capital T in "TacticalUserSet", while SET_TACTICS_URL uses
     * "tacticalUserSet" under the team path.
     */
    public static final String MATCH_SETTACTICAL_URL="http://app.backend.example/api/gameBoard/TacticalUserSet";
    public static final String MATCH_TACTICAL_URL="http://app.backend.example/api/gameBoard/tacticalBoard";

    /*
     * 第三方登录接口
     */
    public static final String LOGIN_OPENID_CODE = "http://app.backend.example/api/otherLogin/check/";
    /*
     * 第三方登录完善信息接口
     */
    public static final String REGISTER_OPENID_CODE = "http://app.backend.example/api/otherLogin/CompleteInfo";

    /*
     * 附近的人
     */
    public static final String NEARBY_PLAYER_URL="http://app.backend.example/api/user/nearby";
    /**
     * Differs from NEARBY_PLAYER_URL only in the capital N of "Nearby", so any distinction between
     * them rests on the server's case handling.
     */
    public static final String NEARBY_PLAYERALL_URL="http://app.backend.example/api/user/Nearby";
    /*
     * 天气
     */
    public static final String WEATHER_URL="http://cdn.weather.hao.360.cn/api_weather_info.php?app=hao360&_jsonp=smartloaddata";

    /**
     * The only constant outside the weather one without a block comment of its own; it ends with a
     * slash, so an appended value becomes the last path segment.
     */
    public static final String AREA_URL="http://app.backend.example/api/region/area/";
    /*
     * 邀请码加入球队
     */
    public static final String TEAM_INVITECODE_URL="http://app.backend.example/api/inviteCode/teamInviteJoinUser";
    /**
     * The team invite-code address; INVITECODE's other constant above uses the separate inviteCode
     * path.
     */
    public static final String TEAM_INVITECODE_JOIN_URL="http://app.backend.example/api/team/teamInviteCode";

    /*
     * 附近球队
     */
    public static final String NEARBY_TEAM_URL="http://app.backend.example/api/team/getList";
    /**
     * Grouped under nearby teams, but it asks for a team's game history rather than a nearby
     * search.
     */
    public static final String TEAM_GAMEHISTORY_URL="http://app.backend.example/api/team/TeamGameHistory";
    public static final String NEARBY_RECOMMENDUSER_URL="http://app.backend.example/api/team/recommendUser";//推荐球员，附近
    public static final String TEAM_ADD_CID_URL="http://app.backend.example/api/team/chat_id";

    /*
     * 附近球场
     */
    public static final String NEARBY_ALLSITE_URL="http://app.backend.example/api/court/GetByWhere";
    /**
     * Reuses the court path of SITEALL_URL and SITEINFO_URL with different endings.
     */
    public static final String NEARBY_SITE_URL="http://app.backend.example/api/court/GetAreaList";


    /*
     *版本升级
     */
    public static final String VERSION_URL="http://app.backend.example/api/app/version";

    /**
     * These arrays are public, static and not final, so any code can reassign or change their
     * entries, and the change is seen everywhere for the life of the process.
     */
    public static String[] locations = new String[]{"SF前锋", "CMF中卫", "CDM后腰", "CB中后卫", "WB边后卫", "GK守门员"};
    /**
     * The same six positions with "全部" prepended, so every index is shifted by one against
     * locations: locations1[1] is "SF前锋", the same as locations[0].
     */
    public static String[] locations1 = new String[]{"全部", "SF前锋", "CMF中卫", "CDM后腰", "CB中后卫", "WB边后卫", "GK守门员"};
    public static String[] gp = new String[]{"室内", "五人制", "七人制", "十一人制"};
    /**
     * Adds a placeholder at index 0, so gp1[i] equals gp[i - 1] for i from 1 to 4, and index 0 is
     * the prompt rather than a court type.
     */
    public static String[] gp1 = new String[]{"请选择场地类型","室内", "五人制", "七人制", "十一人制"};

    public static String[] gp_type = new String[]{"A-A制", "对方全付", "我方全付"};
    /**
     * Same offset rule as gp1: index 0 is the prompt, and gp_type1[2] is "对方全付", matching
     * gp_type[1].
     */
    public static String[] gp_type1 = new String[]{"请选择分摊方式", "A-A制", "对方全付", "我方全付"};
    /**
     * Unlike the arrays above, this one has no variant with a prompt or "全部" entry at index 0.
     */
    public static String[] nature = new String[]{"同事", "同学", "朋友"};

}
