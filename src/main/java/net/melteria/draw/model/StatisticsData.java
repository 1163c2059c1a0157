package net.melteria.draw.model;

import app.crypto.StringCipher;

/**
 * 数据统计配置类
 */
public class StatisticsData {

    public static final String from = StringCipher.decrypt("");
    public static final String view = StringCipher.decrypt("");

    //启动页
    public static final String flash_page_track = StringCipher.decrypt("");
    public static final String flash_page_ad_click = StringCipher.decrypt("");
    public static final String flash_page_skip_click = StringCipher.decrypt("");
    public static final String flash_ad_request_track = StringCipher.decrypt("");
    public static final String flash_ad_show_track = StringCipher.decrypt("");
    public static final String flash_ad_real_show_track = StringCipher.decrypt("");
    public static final String flash_dic_request_track = StringCipher.decrypt("");
    public static final String flash_dic_request_success_track = StringCipher.decrypt("");


    //登录页
    public static final String login_page_track = StringCipher.decrypt("");
    public static final String login_button_click = StringCipher.decrypt("");
    public static final String login_wechat_click = StringCipher.decrypt("");
    public static final String login_forget_pwd_click = StringCipher.decrypt("");
    public static final String sms_code_click = StringCipher.decrypt("");
    public static final String login_register_click = StringCipher.decrypt("");
    public static final String login_register_success_event = StringCipher.decrypt("");
    // 主界面
    public static final String main_page_track = StringCipher.decrypt("");
    public static final String tab_home_click = StringCipher.decrypt("");
    public static final String tab_community_click = StringCipher.decrypt("");
    public static final String tab_message_click = StringCipher.decrypt("");
    public static final String tab_mine_click = StringCipher.decrypt("");
    // 画图主页(首页)
    public static final String draw_single_click = StringCipher.decrypt("");
    public static final String draw_draw_click = StringCipher.decrypt("");
    public static final String draw_idea_click = StringCipher.decrypt("");
    public static final String draw_banner_click = StringCipher.decrypt("");
    // 社区(首页)
    public static final String community_focus_track = StringCipher.decrypt("");
    public static final String community_found_track = StringCipher.decrypt("");
    public static final String community_add_click = StringCipher.decrypt("");
    public static final String community_search_click = StringCipher.decrypt("");
    // 画画 页面
    public static final String paint_savedraft_click = StringCipher.decrypt("");
    public static final String paint_publish_click = StringCipher.decrypt("");
    public static final String opengles_3_click = StringCipher.decrypt("");
    public static final String paint_page_track = StringCipher.decrypt("");
    public static final String paint_export_click = StringCipher.decrypt("");
    public static final String paint_more_click = StringCipher.decrypt("");
    public static final String paint_close_click = StringCipher.decrypt("");
    public static final String paint_close_save_click = StringCipher.decrypt("");
    public static final String paint_close_discard_click = StringCipher.decrypt("");
    // 上传页面
    public static final String publish_send_click = StringCipher.decrypt("");
    public static final String publish_page_track = StringCipher.decrypt("");
    // 消息页面
    public static final String main_im_track = StringCipher.decrypt("");
    public static final String main_message_track = StringCipher.decrypt("");
    // 我的页面
    public static final String mine_album_click = StringCipher.decrypt("");
    public static final String mine_fans_click = StringCipher.decrypt("");
    public static final String mine_works_click = StringCipher.decrypt("");
    public static final String mine_attentions_click = StringCipher.decrypt("");
    public static final String mine_help_click = StringCipher.decrypt("");
    public static final String mine_homepage_click = StringCipher.decrypt("");
    public static final String mine_collect_click = StringCipher.decrypt("");
    public static final String mine_rate_click = StringCipher.decrypt("");
    public static final String mine_setting_click = StringCipher.decrypt("");
    public static final String mine_vip_click = StringCipher.decrypt("");
    public static final String mine_wallet_click = StringCipher.decrypt("");
    public static final String mine_subcription_click = StringCipher.decrypt("");
    public static final String mine_blackhouse_click = StringCipher.decrypt("");
    public static final String mine_market_click = StringCipher.decrypt("");
    public static final String mine_youth_click = StringCipher.decrypt("");
    // 订阅
    public static final String subscription_topic_track = StringCipher.decrypt("");
    public static final String topic_all_click = StringCipher.decrypt("");
    public static final String subscription_topic_item_click = StringCipher.decrypt("");
    public static final String subscription_album_track = StringCipher.decrypt("");
    public static final String subscription_album_item_click = StringCipher.decrypt("");
    //topic
    public static final String topic_detail_track = StringCipher.decrypt("");
    public static final String topic_index_track = StringCipher.decrypt("");

    //用户作品相关
    public static final String user_work_praise_click_v2 = StringCipher.decrypt("");
    public static final String user_work_comment_click_v2 = StringCipher.decrypt("");
    public static final String user_work_send_gift_click_v2 = StringCipher.decrypt("");
    public static final String user_work_collect_click = StringCipher.decrypt("");

    //作品详情
    public static final String workdetail_page_track = StringCipher.decrypt("");
    public static final String workdetail_replay_click = StringCipher.decrypt("");
    //用户详情页
    public static final String user_follow_click = StringCipher.decrypt("");
    public static final String user_unFollow_click = StringCipher.decrypt("");
    //空间相关
    public static final String make_course_click = StringCipher.decrypt("");
    public static final String course_main_page_track = StringCipher.decrypt("");
    public static final String course_type_click = StringCipher.decrypt("");
    public static final String course_detail_page_track = StringCipher.decrypt("");
    public static final String idea_main_page_track = StringCipher.decrypt("");
    public static final String idea_detail_page_track = StringCipher.decrypt("");
}
