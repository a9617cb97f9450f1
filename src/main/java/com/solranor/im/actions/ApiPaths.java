/*
 * Holds the backend's endpoint addresses: two base URLs, a large set of relative path constants,
 * and host(), which can redirect any full URL to another server. The request classes in this
 * package return one of these path constants from getPath(), and the constants carry no host of
 * their own. host() links the two parts at run time: given a full URL, it replaces the scheme and
 * host with the value of a system property when that property is non-empty, and otherwise returns
 * the URL unchanged. The class keeps no state beyond its constants, and the property is read again
 * on every call.
 */
package com.solranor.im.actions;

/**
 * Path constants have a /module/group/action shape, begin with a slash and end without one, so
 * they must be joined to a base URL before use; the first segment (service, chat, timeline, media,
 * account, materials) groups them by backend area. Only BASE_URL, SERVICE_SYNC_ALL,
 * SERVICE_CLIENT_SUBSCRIBED_MEDIA_ACCOUNTS and ACCOUNT_AUTH_CONNECT are public; every other field
 * is package-private and readable only within com.solranor.im.actions. Pick a constant by its path
 * string, because some doc texts repeat across different paths, for example TIMELINE_MOMENT_EDIT
 * and TIMELINE_MOMENT_EDITS.
 */
public class ApiPaths {
	/**
	 * The one setting that points every backend host at a server on this machine: the system
	 * property "zuga.server" (for example "http://127.0.0.1:8765"), empty by default. When it is
	 * set, the scheme and host of url are replaced by it.
	 */
	public static String host(String url) {
		// The property is read on every call and never cached, so setting or clearing it at run
		// time affects the next URL built. When it is unset, the empty-string default makes the
		// next check treat it exactly like an explicit empty value.
		String server = System.getProperty("zuga.server", "");
		// Either guard returns the input as it is: an empty property means no redirect, and a null
		// url comes back null instead of reaching replaceFirst, which would throw on a null
		// receiver.
		if (server.isEmpty() || url == null) return url;
		return url.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * Public and initialised from a literal, so it is a compile-time constant that the compiler
	 * copies into every class using it, and a change needs those classes rebuilt. It has no
	 * trailing slash, so appending a path constant gives exactly one slash. The field itself is
	 * never redirected; only a URL passed through host() picks up the server property.
	 */
	public static final String BASE_URL = "https://api.example";
	/**
	 * A package-private second base URL. Because host() replaces whatever scheme and host a URL
	 * has, URLs built on BASE_URL and URLs built on this base both go to the same server when the
	 * property is set, so that one server must answer both sets of paths.
	 */
	static final String MP_BASE_URL = "https://media.example";
	
	/**
     * 检查App版本(陌生人)
     */
    static final String CHECK_VERSION_PATH = "/service/common/check_version";

    /**
     * IP转地址(陌生人)
     */
    static final String IP_TO_LOCATION_PATH = "/service/common/ip_to_location";

    /**
     * 请求记录(陌生人)
     */
    static final String ACTION_LOG_PATH = "/service/common/action_log";
    
    /**
     * 根据bainuID查用户详情(陌生人)
     */
    static final String ACCOUNT_FIND_PATH = "/service/account/find";

    /**
     * 名称(匹配bainuID)搜索用户(陌生人)
     */
    static final String ACCOUNT_SEARCH_PATH = "/service/account/search";
    
    /**
     * 用户访问记录列表(陌生人)
     */
    static final String ACCOUNT_VISIT_LIST_PATH = "/service/account/visit_list";
    
    /**
     * 朋友-请求好友(陌生人)
     */
    static final String FRIEND_REQUEST_PATH = "/service/friend/request";
    
    /**
     * 朋友-接受邀请(陌生人)
     */
    static final String FRIEND_ACCEPT_PATH = "/service/friend/accept";
    
    /**
     * 朋友-删除好友(陌生人)
     */
    static final String FRIEND_DELETE_PATH = "/service/friend/delete";
    
    /**
     * 朋友-设置好友(陌生人)
     */
    static final String FRIEND_SETUP_PATH = "/service/friend/setup";
    
    /**
     * 朋友-候选好友(陌生人)
     */
    static final String FRIEND_CANDIDATES_PATH = "/service/friend/candidates";
    
    /**
     * 朋友-删除候选好友(陌生人)
     */
    static final String FRIEND_DELETE_CANDIDATES_PATH = "/service/friend/delete_candidates";

    /**
     * 群聊预备信息(陌生人)
     */
    static final String CHAT_GROUP_CREATE_INFO = "/chat/group/create_info";
    
    /**
     * 群聊建群(陌生人)
     */
    static final String CHAT_GROUP_CREATE = "/chat/group/create";
    
    /**
     * 群聊查群(陌生人)
     */
    static final String CHAT_GROUP_FIND = "/chat/group/find";
    
    /**
     * 群聊加群(陌生人)
     */
    static final String CHAT_GROUP_JOIN = "/chat/group/join";
    
    /**
     * 群聊加邀请成员(陌生人)
     */
    static final String CHAT_GROUP_INVITE = "/chat/group/invite";
    
    /**
     * 群聊加编辑群资料(陌生人)
     */
    static final String CHAT_GROUP_EDIT = "/chat/group/edit";

    /**
     * 群聊退出群聊(陌生人)
     */
    static final String CHAT_GROUP_QUIT = "/chat/group/quit";

    /**
     * 群聊解散群聊(陌生人)
     */
    static final String CHAT_GROUP_DISSOLVE = "/chat/group/dissolve";

    /**
     * 群聊移除成员(陌生人)
     */
    static final String CHAT_GROUP_REMOVE = "/chat/group/remove";
    
    /**
     * 消息-发送消息(陌生人)
     */
    static final String CHAT_MESSAGE_SEND = "/chat/message/send";
    
    /**
     * 好友免打扰开启与关闭(陌生人)
     */
    static final String CHAT_SINGLE_MUTE = "/chat/single/mute";
    
    /**
     * 撤回消息(陌生人)
     */
    static final String CHAT_MESSAGE_RECALL = "/chat/message/recall";
    
    /**
     * 朋友圈发布(陌生人)
     */
    static final String TIMELINE_MOMENT_PUBLISH = "/timeline/moment/publish";
    
    /**
     * 朋友圈撤销(陌生人)
     */
    static final String TIMELINE_MOMENT_REVOKE = "/timeline/moment/revoke";
    
    /**
     * 朋友圈删除(陌生人)
     */
    static final String TIMELINE_MOMENT_DELETE = "/timeline/moment/delete";
    
    /**
     * 朋友圈喜欢(陌生人)
     */
    static final String TIMELINE_MOMENT_LIKE = "/timeline/moment/like";

    /**
     * 朋友圈评论(陌生人)
     */
    static final String TIMELINE_MOMENT_COMMENT = "/timeline/moment/comment";

    /**
     * 朋友圈删除评论(陌生人)
     */
    static final String TIMELINE_MOMENT_COMMENT_DELETE = "/timeline/moment/comment_delete";
    
    /**
     * 朋友圈获取时间线(陌生人)
     */
    static final String TIMELINE_MOMENT_TIMELINE = "/timeline/moment/timeline";
    
    /**
     * 朋友圈菜单(陌生人)
     */
    static final String TIMELINE_MOMENT_MENU = "/timeline/moment/menu";
    
    /**
     * 朋友圈是否可以编辑(陌生人)
     */
    static final String TIMELINE_MOMENT_EDITABLE = "/timeline/moment/editable";
    
    /**
     * 朋友圈编辑(陌生人)
     */
    static final String TIMELINE_MOMENT_EDIT = "/timeline/moment/edit";
    
    /**
     * 朋友圈编辑(陌生人)
     */
    static final String TIMELINE_MOMENT_EDITS = "/timeline/moment/edits";
    
    /**
     * 朋友圈免打扰
     */
    static final String TIMELINE_MOMENT_MUTE = "/timeline/moment/mute";

    /**
     * 朋友圈可以评论
     */
    static final String TIMELINE_MOMENT_ALLOW_COMMENT = "/timeline/moment/allow_comment";

    /**
     * 朋友圈详情
     */
    static final String TIMELINE_MOMENT_DETAIL = "/timeline/moment/detail";
    
    /**
     * 根级评论列表
     */
    static final String TIMELINE_MOMENT_ROOT_COMMENTS = "/timeline/moment/root_comments";
    
    /**
     * 根级评论(置顶评论)
     */
    static final String TIMELINE_MOMENT_ROOT_COMMENT = "/timeline/moment/root_comment";
    
    /**
     * 子级评论列表
     */
    static final String TIMELINE_MOMENT_CHILD_COMMENTS 	= "/timeline/moment/child_comments";
    
    /**
     * 喜欢列表
     */
    static final String TIMELINE_MOMENT_LIKES = "/timeline/moment/likes";
    
    /**
     * 转发列表
     */
    static final String TIMELINE_MOMENT_FORWARDS = "/timeline/moment/forwards";
    
    /**
     * 选择好友列表
     */
    static final String TIMELINE_MOMENT_SELECTED_FRIENDS = "/timeline/moment/selected_friends";
    
    /**
     * 朋友圈home
     */
    static final String TIMELINE_MOMENT_HOME = "/timeline/moment/home";
    
    /**
     * 回收站
     */
    static final String TIMELINE_MOMENT_TRASH = "/timeline/moment/trash";
    
    /**
     * 回收站-删除
     */
    static final String TIMELINE_MOMENT_TRASH_DELETE = "/timeline/moment/trash_delete";
    
    /**
     * 回收站-恢复
     */
    static final String TIMELINE_MOMENT_RECOVER = "/timeline/moment/recover";

    /**
     * 点赞评论
     */
    static final String TIMELINE_MOMENT_COMMENT_LIKE = "/timeline/moment/comment_like";

    /**
     * 加载网页
     */
    static final String TIMELINE_MOMENT_WEBPAGE = "/timeline/moment/webpage";

    /**
     * 朋友圈 - 配置
     */
    static final String TIMELINE_MOMENT_CONFIG = "/timeline/moment/config";

    /**
     * 朋友圈 - 统计数据
     */
    static final String TIMELINE_MOMENT_STAT = "/timeline/moment/stat";

    /**
     * 搜索朋友圈
     */
    static final String TIMELINE_MOMENT_SEARCH = "/timeline/moment/search";
    
    /**
     * 关注
     */
    static final String SERVICE_FOLLOW_FOLLOW = "/service/follow/follow";
    
    /**
     * 取消关注
     */
    static final String SERVICE_FOLLOW_UNFOLLOW = "/service/follow/unfollow";
    
    /**
     * 关注列表
     */
    static final String SERVICE_FOLLOW_FOLLOWS = "/service/follow/follows";
    
    /**
     * 粉丝列表
     */
    static final String SERVICE_FOLLOW_FOLLOWERS = "/service/follow/followers";
    
    /**
     * 消息通知列表(陌生人)
     */
    static final String SERVICE_NOTIFICATION_SELECT = "/service/notification/select";
    
    /**
     * 消息通知删除(陌生人)
     */
    static final String SERVICE_NOTIFICATION_DELETE = "/service/notification/delete";
    
    /**
     * 网站列表(陌生人)
     */
    static final String SERVICE_WEBPAGE_WEBSITES = "/service/webpage/websites";
    
    /**
     * 网址访问记录(陌生人)
     */
    static final String SERVICE_WEBPAGE_VISIT_LOG = "/service/webpage/visit_log";
    
    /**
     * 位置更新(陌生人)
     */
    static final String SERVICE_LOCATION_UPDATE = "/service/location/update";
    
    /**
     * 关闭附近(陌生人)
     */
    static final String SERVICE_LOCATION_CLOSE_NEARBY = "/service/location/close_nearby";
    
    /**
     * 附近的人(陌生人)
     */
    static final String SERVICE_LOCATION_PEOPLES = "/service/location/peoples";
    
    /**
     * 常用地址(陌生人)
     */
    static final String SERVICE_LOCATION_CUSTOM_LOCATIONS = "/service/location/custom_locations";
    
    /**
     * 常用地址删除(陌生人)
     */
    static final String SERVICE_LOCATION_REMOVE_CUSTOM_LOCATION = "/service/location/remove_custom_location";
    
    /**
     * 常用地址增添(陌生人)
     */
    static final String SERVICE_LOCATION_ADD_CUSTOM_LOCATION = "/service/location/add_custom_location";
    
    /**
     * 通讯录上传(陌生人)
     */
    static final String SERVICE_ADDRESSBOOK_UPLOAD = "/service/addressbook/upload";
    
    /**
     * 扫描通讯录注册用户(陌生人)
     */
    static final String SERVICE_ADDRESSBOOK_ANALYZE = "/service/addressbook/analyze";
    
    /**
     * 获取广告(陌生人)
     */
    static final String SERVICE_AD_GET = "/service/ad/get";
    
    /**
     * 广告动作(陌生人)
     */
    static final String SERVICE_AD_ACTION = "/service/ad/action";
    
    /**
     * 查询所有官方号(陌生人)
     */
    static final String SERVICE_OFFICIAL_FIND = "/service/official/find";
    
    /**
     * 个人笔记保存(陌生人)
     */
    static final String SERVICE_NOTEBOOK_SAVE = "/service/notebook/save";
    
    /**
     * 个人笔记删除(陌生人)
     */
    static final String SERVICE_NOTEBOOK_REMOVE = "/service/notebook/remove";
    
    /**
     * 上传推送远程token(陌生人)
     */
    static final String SERVICE_PUSH_SET_TOKEN = "/service/push/set_token";
    
    /**
     * 查询所有推送信息
     */
    static final String SERVICE_PUSH_QUERY = "/service/push/query";

    /**
     * 全量同步
     */
    public static final String SERVICE_SYNC_ALL = "/service/sync/all";

    /**
     * 获取关注的公众号
     */
    public static final String SERVICE_CLIENT_SUBSCRIBED_MEDIA_ACCOUNTS = "/service/client/subscribed_media_accounts";

    /**
     * 主动退出授权的网页环境
     */
    static final String ACCOUNT_AUTH_WEBPAGE_LOGOUT = "/account/auth/webpage_logout";

    /**
     * 发起投票
     */
    static final String SERVICE_VOTE_CREATE = "/service/vote/create";

    /**
     * 搜索官方公众号
     */
    static final String MEDIA_MEDIA_ACCOUNT_SEARCH = "/media/media_account/search";

    /**
     * 重新生成 ChooRai Token
     */
    static final String ACCOUNT_AUTH_CHOORAI_TOKEN = "/account/auth/choorai_token";

    /**
     * 投票删除
     */
    static final String SERVICE_VOTE_DELETE = "/service/vote/delete";

    /**
     * 招募协作者, 删除
     */
    static final String MEDIA_MEDIA_CONFIG_REMOVE_WRITER = "/media/media_config/remove_writer";

    /**
     * 话题详情
     */
    static final String TIMELINE_TOPIC_DETAIL = "/timeline/topic/detail";

    /**
     * 投票选择
     */
    static final String SERVICE_VOTE_SELECT = "/service/vote/select";

    /**
     * 招募协作者, 增添
     */
    static final String MEDIA_MEDIA_CONFIG_INVITE_WRITER = "/media/media_config/invite_writer";

    /**
     * 话题下的朋友圈
     */
    static final String TIMELINE_TOPIC_MOMENTS = "/timeline/topic/moments";

    /**
     * 投票查看
     */
    static final String SERVICE_VOTE_FIND = "/service/vote/find";

    /**
     * 申请停用
     */
    static final String MEDIA_MEDIA_INFORM_REFUSE = "/media/media_inform/refuse";

    /**
     * 关注话题
     */
    static final String TIMELINE_TOPIC_FOLLOW = "/timeline/topic/follow";

    /**
     * 投票
     */
    static final String SERVICE_VOTE_VOTE = "/service/vote/vote";

    /**
     * 文章审核时浏览
     */
    static final String MEDIA_ARTICLE_WEBPAGE_FOR_REVIEW = "/media/article/webpage_for_review";

    /**
     * 取消关注话题
     */
    static final String TIMELINE_TOPIC_UNFOLLOW = "/timeline/topic/unfollow";

    /**
     * 取消投票
     */
    static final String SERVICE_VOTE_CANCEL = "/service/vote/cancel";

    /**
     * 点赞文章
     */
    static final String MEDIA_ARTICLE_LIKE = "/media/article/like";

    /**
     * 搜索话题
     */
    static final String TIMELINE_TOPIC_SEARCH = "/timeline/topic/search";

    /**
     * 解析投票
     */
    static final String SERVICE_VOTE_PARSE = "/service/vote/parse";

    /**
     * 公众号/ 素材, 查看素材列表
     */
    static final String MEDIA_MATERIAL_SELECT_VIDEOS = "/media/material/select_videos";

    /**
     * 加载话题解析网页
     */
    static final String TIMELINE_TOPIC_WEBPAGE = "/timeline/topic/webpage";

    /**
     * 音乐 - 热门列表
     */
    static final String SERVICE_MUSIC_HOTS = "/service/music/hots";

    /**
     * 公众号/ 素材, 增加视频
     */
    static final String MEDIA_MATERIAL_ADD_VIDEO = "/media/material/add_video";

    /**
     * 音乐 - 搜索歌曲
     */
    static final String SERVICE_MUSIC_SEARCH = "/service/music/search";

    /**
     * 公众号/ 素材, 删除视频
     */
    static final String MEDIA_MATERIAL_DELETE_VIDEOS = "/media/material/delete_videos";

    /**
     * 音乐 - 点击次数
     */
    static final String SERVICE_MUSIC_ONCLICK = "/service/music/onclick";

    /**
     * 表情 - 表情分组列表
     */
    static final String SERVICE_STICKER_GROUPS = "/service/sticker/groups";

    /**
     * 音乐 - 歌手面板
     */
    static final String SERVICE_MUSIC_SINGER = "/service/music/singer";

    /**
     * 表情 - 分组详情
     */
    static final String SERVICE_STICKER_GROUP = "/service/sticker/group";

    /**
     * 收藏选择
     */
    static final String SERVICE_FAVOURITE_SELECT = "/service/favourite/select";

    /**
     * 表情 - 是否需要上传
     */
    static final String SERVICE_STICKER_CHECK = "/service/sticker/check";

    /**
     * 收藏添加
     */
    static final String SERVICE_FAVOURITE_ADD = "/service/favourite/add";

    /**
     * 表情 - 上传表情
     */
    static final String SERVICE_STICKER_CREATE = "/service/sticker/create";

    /**
     * 收藏删除
     */
    static final String SERVICE_FAVOURITE_DELETE = "/service/favourite/delete";

    /**
     * 表情 - 添加表情
     */
    static final String SERVICE_STICKER_ADD = "/service/sticker/add";

    /**
     * 二维码生成
     */
    static final String SERVICE_QRCODE_CREATE = "/service/qrcode/create";

    /**
     * 表情 - 删除表情
     */
    static final String SERVICE_STICKER_REMOVE = "/service/sticker/remove";

    /**
     * 二维码读取
     */
    static final String SERVICE_QRCODE_READ = "/service/qrcode/read";

    /**
     * 表情 - 移动表情
     */
    static final String SERVICE_STICKER_MOVE = "/service/sticker/move";

    /**
     * 兼客户端编辑文章 - 客户端上传的审核图片 (加载)
     */
    static final String SERVICE_EXTERNAL_SELECT_IMAGES = "/service/external/select_images";

    /**
     * 兼客户端编辑文章 - 获取文章
     */
    static final String SERVICE_EXTERNAL_GET_EDITING_ARTICLE = "/service/external/get_editing_article";

    /**
     * 查看认证信息
     */
    static final String ACCOUNT_CERTIFICATION_DETAIL = "/account/certification/detail";

    /**
     * 兼客户端编辑文章 - 文章列表
     */
    static final String SERVICE_EXTERNAL_EDITING_ARTICLES = "/service/external/editing_articles";

    /**
     * 实名认证第2步：验证码校验
     */
    static final String ACCOUNT_CERTIFICATION_VERIFY = "/account/certification/verify";

    /**
     * 兼客户端编辑文章 - 审核图片添加 (添加)
     */
    static final String SERVICE_EXTERNAL_ADD_IMAGES = "/service/external/add_images";

    /**
     * 实名认证第1步：上传证件
     */
    static final String ACCOUNT_CERTIFICATION_UPLOAD = "/account/certification/upload";

    /**
     * 兼客户端编辑文章 - 审核图片删除 (删除)
     */
    static final String SERVICE_EXTERNAL_DELETE_IMAGES = "/service/external/delete_images";

    /**
     * 申请公众号后提交信息
     */
    static final String ACCOUNT_CERTIFICATION_SUBMIT = "/account/certification/submit";

    /**
     * 登录设备管理, 查看
     */
    static final String SERVICE_DEVICE_DEVICES = "/service/device/devices";

    /**
     * 兼客户端编辑文章 - 保存(更新/发布)文章到服务器
     */
    static final String SERVICE_EXTERNAL_SAVE_EDITING_ARTICLE = "/service/external/save_editing_article";

    /**
     * 登录设备管理, 删除设备
     */
    static final String SERVICE_DEVICE_REMOVE = "/service/device/remove";

    /**
     * 兼客户端编辑文章 - 删除正在编辑的文章
     */
    static final String SERVICE_EXTERNAL_DELETE_EDITING_ARTICLE = "/service/external/delete_editing_article";

    /**
     * 获取账号注销信息
     */
    static final String ACCOUNT_MINE_DESTROY_INFO = "/account/mine/destroy_info";

    /**
     * 兼客户端编辑文章 - 删除已经发布的文章
     */
    static final String SERVICE_EXTERNAL_DELETE_PUBLISHED_ARTICLE = "/service/external/delete_published_article";

    /**
     * 账号注销申请检查
     */
    static final String ACCOUNT_MINE_DESTROY_CHECK = "/account/mine/destroy_check";

    /**
     * An undocumented path in the /service/external/ group. It is separate from
     * SERVICE_EXTERNAL_SAVE_EDITING_ARTICLE, which is the path SaveEditingArticleAction posts to.
     * It is package-private like the rest of that group.
     */
    static final String SERVICE_EXTERNAL_PUBLISH = "/service/external/publish";

    /**
     * 账号最终注销
     */
    static final String ACCOUNT_MINE_DESTROY = "/account/mine/destroy";

    /**
     * 兼客户端编辑文章 - 获取已经发布的文章
     */
    static final String SERVICE_EXTERNAL_PUBLISHED_ARTICLES = "/service/external/published_articles";

    /**
     * 检查密码有效性
     */
    static final String ACCOUNT_AUTH_PASSWORD_CHECK = "/account/auth/password_check";

    /**
     * 获取 OpenID 绑定的公众号
     */
    static final String SERVICE_EXTERNAL_MEDIA_ACCOUNTS = "/service/external/media_accounts";

    /**
     * 文章/评论/用户 举报
     */
    static final String SERVICE_REPORT_SUBMIT = "/service/report/submit";

    /**
     * 获取基本类别 - 朋友圈文章
     */
    static final String MATERIALS_CATEGORY_CLIENT_ARTICLE = "/materials/category/client_article";

    /**
     * 获取举报文章的原因
     */
    static final String SERVICE_REPORT_REASONS = "/service/report/reasons";

    /**
     * 获取公众号文章(收藏的/推荐的)
     */
    static final String SERVICE_CLIENT_TIMELINE = "/service/client/timeline";

    /**
     * 获取白币信息
     */
    static final String ACCOUNT_COIN_INDEX = "/account/coin/index";

    /**
     * 获取用户订阅的公众号
     */
    static final String SERVICE_CLIENT_SUBSCRIBES = "/service/client/subscribes";

    /**
     * 获取签到信息
     */
    static final String ACCOUNT_COIN_CHECK_IN = "/account/coin/check_in";

    /**
     * 获取最近的公众号
     */
    static final String SERVICE_CLIENT_RECENTLY_MEDIA_ACCOUNTS = "/service/client/recently_media_accounts";

    /**
     * 文章收藏
     */
    static final String ACCOUNT_COIN_COLLECT = "/account/coin/collect";

    /**
     * 获取热文列表
     */
    static final String SERVICE_CLIENT_HOT_ARTICLES = "/service/client/hot_articles";

    /**
     * An undocumented path in the /account/member/ group, next to ACCOUNT_MEMBER_PRESENT. It is
     * package-private, so only request classes in this package can return it from getPath().
     */
    static final String ACCOUNT_MEMBER_INDEX = "/account/member/index";

    /**
     * 客户端搜索公众号
     */
    static final String MEDIA_SEARCH_ACCOUNT = "/media/search/account";

    /**
     * 会员兑换领取
     */
    static final String ACCOUNT_MEMBER_PRESENT = "/account/member/present";

    /**
     * 客户端搜索文章
     */
    static final String MEDIA_SEARCH_ARTICLE = "/media/search/article";

    /**
     * 获取国家手机代码
     */
    static final String ACCOUNT_AUTH_COUNTRY_CODES = "/account/auth/country_codes";

    /**
     * 客户端清除推送角标
     */
    static final String SERVICE_CLIENT_CLEAR_BADGE = "/service/client/clear_badge";

    /**
     * 检测手机号可用性
     */
    static final String ACCOUNT_MINE_MOBILE_AVAILABLE = "/account/mine/mobile_available";

    /**
     * 订阅公众号
     */
    static final String SERVICE_CLIENT_SUBSCRIBE = "/service/client/subscribe";

    /**
     * 账号登录
     */
    static final String ACCOUNT_AUTH_LOGIN = "/account/auth/login";

    /**
     * 客户端意见反馈
     */
    static final String SERVICE_FEEDBACK_SUBMIT = "/service/feedback/submit";

    /**
     * 发送验证码
     */
    static final String ACCOUNT_AUTH_VERIFICATION_CODE_SEND = "/account/auth/verification_code_send";

    /**
     * 检查申请条件
     */
    static final String MEDIA_MEDIA_CONFIG_APPLYABLE = "/media/media_config/applyable";

    /**
     * 校验验证码
     */
    static final String ACCOUNT_AUTH_VERIFICATION_CODE_CHECK = "/account/auth/verification_code_check";

    /**
     * 检查可修改审核
     */
    static final String MEDIA_MEDIA_CONFIG_UPDATEABLE = "/media/media_config/updateable";

    /**
     * 登录
     */
    static final String ACCOUNT_AUTH_SIGNIN = "/account/auth/signin";

    /**
     * 申请公众号
     */
    static final String MEDIA_MEDIA_CONFIG_APPLY = "/media/media_config/apply";

    /**
     * 更换手机号
     */
    static final String ACCOUNT_MINE_EDIT_MOBILE = "/account/mine/edit_mobile";

    /**
     * 强制修改审核
     */
    static final String MEDIA_MEDIA_CONFIG_UPDATE = "/media/media_config/update";

    /**
     * 获取个人信息
     */
    static final String ACCOUNT_MINE_DETAIL = "/account/mine/detail";

    /**
     * 删除审核
     */
    static final String MEDIA_MEDIA_CONFIG_DELETE = "/media/media_config/delete";

    /**
     * 检测修改手机号可行性
     */
    static final String ACCOUNT_MINE_EDIT_MOBILE_CHECK = "/account/mine/edit_mobile_check";

    /**
     * 我的公众号列表
     */
    static final String MEDIA_MEDIA_CONFIG_MINE = "/media/media_config/mine";

    /**
     * 修改密码
     */
    static final String ACCOUNT_MINE_EDIT_PASSWORD = "/account/mine/edit_password";

    /**
     * 获取公众号信息
     */
    static final String MEDIA_MEDIA_CONFIG_DETAIL = "/media/media_config/detail";

    /**
     * 更新个人信息
     */
    static final String ACCOUNT_MINE_UPDATE = "/account/mine/update";

    /**
     * 获取个人可配置项
     */
    static final String MEDIA_MEDIA_CONFIG_JOINED = "/media/media_config/joined";

    /**
     * 个人的配置信息
     */
    static final String ACCOUNT_MINE_CONFIG = "/account/mine/config";

    /**
     * 协作者列表
     */
    static final String MEDIA_MEDIA_CONFIG_WRITERS = "/media/media_config/writers";

    /**
     * 提醒
     */
    static final String ACCOUNT_MINE_ALERT = "/account/mine/alert";

    /**
     * 查询审核信息
     */
    static final String MEDIA_MEDIA_INFORM_SELECT = "/media/media_inform/select";

    /**
     * 检查可否修改 bainuID
     */
    static final String ACCOUNT_MINE_EDIT_BAINU_ID_CHECK = "/account/mine/edit_bainu_id_check";

    /**
     * 删除审核
     */
    static final String MEDIA_MEDIA_INFORM_DELETE = "/media/media_inform/delete";

    /**
     * 登录确认
     */
    public static final String ACCOUNT_AUTH_CONNECT = "/account/auth/connect";

    /**
     * 公众号详情
     */
    static final String MEDIA_MEDIA_ACCOUNT_DETAIL = "/media/media_account/detail";

    /**
     * 登出
     */
    static final String ACCOUNT_AUTH_LOGOUT = "/account/auth/logout";

    /**
     * 订阅公众号(带审核)
     */
    static final String MEDIA_MEDIA_ACCOUNT_SUBSCRIBE = "/media/media_account/subscribe";

    /**
     * 网页登录设备
     */
    static final String ACCOUNT_AUTH_WEBPAGE_LOGIN = "/account/auth/webpage_login";

    /**
     * 退订公众号(带审核)
     */
    static final String MEDIA_MEDIA_ACCOUNT_UNSUBSCRIBE = "/media/media_account/unsubscribe";

    /**
     * 查看网页端在线状态
     */
    static final String ACCOUNT_AUTH_WEBPAGE_STATUS = "/account/auth/webpage_status";
}
