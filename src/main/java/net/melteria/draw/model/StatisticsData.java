package net.melteria.draw.model;

import app.crypto.StringDecoder;

/**
 * 数据统计配置类
 */
public class StatisticsData {

    public static final String from = StringDecoder.decrypt("");
    public static final String view = StringDecoder.decrypt("");

    //启动页
    public static final String flash_page_track = StringDecoder.decrypt("");
    public static final String flash_page_ad_click = StringDecoder.decrypt("");
    public static final String flash_page_skip_click = StringDecoder.decrypt("");
    public static final String flash_ad_request_track = StringDecoder.decrypt("");
    public static final String flash_ad_show_track = StringDecoder.decrypt("");
    public static final String flash_ad_real_show_track = StringDecoder.decrypt("");
    public static final String flash_dic_request_track = StringDecoder.decrypt("");
    public static final String flash_dic_request_success_track = StringDecoder.decrypt("");


    //登录页
    public static final String login_page_track = StringDecoder.decrypt("");
    public static final String login_button_click = StringDecoder.decrypt("");
    public static final String login_wechat_click = StringDecoder.decrypt("");
    public static final String login_forget_pwd_click = StringDecoder.decrypt("");
    public static final String sms_code_click = StringDecoder.decrypt("");
    public static final String login_register_click = StringDecoder.decrypt("");
    public static final String login_register_success_event = StringDecoder.decrypt("");
    // 主界面
    public static final String main_page_track = StringDecoder.decrypt("");
    public static final String tab_home_click = StringDecoder.decrypt("");
    public static final String tab_community_click = StringDecoder.decrypt("");
    public static final String tab_message_click = StringDecoder.decrypt("");
    public static final String tab_mine_click = StringDecoder.decrypt("");
    // 画图主页(首页)
    public static final String draw_single_click = StringDecoder.decrypt("");
    public static final String draw_draw_click = StringDecoder.decrypt("");
    public static final String draw_idea_click = StringDecoder.decrypt("");
    public static final String draw_banner_click = StringDecoder.decrypt("");
    // 社区(首页)
    public static final String community_focus_track = StringDecoder.decrypt("");
    public static final String community_found_track = StringDecoder.decrypt("");
    public static final String community_add_click = StringDecoder.decrypt("");
    public static final String community_search_click = StringDecoder.decrypt("");
    // 画画 页面
    public static final String paint_savedraft_click = StringDecoder.decrypt("");
    public static final String paint_publish_click = StringDecoder.decrypt("");
    public static final String opengles_3_click = StringDecoder.decrypt("");
    public static final String paint_page_track = StringDecoder.decrypt("");
    public static final String paint_export_click = StringDecoder.decrypt("");
    public static final String paint_more_click = StringDecoder.decrypt("");
    public static final String paint_close_click = StringDecoder.decrypt("");
    public static final String paint_close_save_click = StringDecoder.decrypt("");
    public static final String paint_close_discard_click = StringDecoder.decrypt("");
    // 上传页面
    public static final String publish_send_click = StringDecoder.decrypt("");
    public static final String publish_page_track = StringDecoder.decrypt("");
    // 消息页面
    public static final String main_im_track = StringDecoder.decrypt("");
    public static final String main_message_track = StringDecoder.decrypt("");
    // 我的页面
    public static final String mine_album_click = StringDecoder.decrypt("");
    public static final String mine_fans_click = StringDecoder.decrypt("");
    public static final String mine_works_click = StringDecoder.decrypt("");
    public static final String mine_attentions_click = StringDecoder.decrypt("");
    public static final String mine_help_click = StringDecoder.decrypt("");
    public static final String mine_homepage_click = StringDecoder.decrypt("");
    public static final String mine_collect_click = StringDecoder.decrypt("");
    public static final String mine_rate_click = StringDecoder.decrypt("");
    public static final String mine_setting_click = StringDecoder.decrypt("");
    public static final String mine_vip_click = StringDecoder.decrypt("");
    public static final String mine_wallet_click = StringDecoder.decrypt("");
    public static final String mine_subcription_click = StringDecoder.decrypt("");
    public static final String mine_blackhouse_click = StringDecoder.decrypt("");
    public static final String mine_market_click = StringDecoder.decrypt("");
    public static final String mine_youth_click = StringDecoder.decrypt("");
    // 订阅
    public static final String subscription_topic_track = StringDecoder.decrypt("");
    public static final String topic_all_click = StringDecoder.decrypt("");
    public static final String subscription_topic_item_click = StringDecoder.decrypt("");
    public static final String subscription_album_track = StringDecoder.decrypt("");
    public static final String subscription_album_item_click = StringDecoder.decrypt("");
    //topic
    public static final String topic_detail_track = StringDecoder.decrypt("");
    public static final String topic_index_track = StringDecoder.decrypt("");

    //用户作品相关
    public static final String user_work_praise_click_v2 = StringDecoder.decrypt("");
    public static final String user_work_comment_click_v2 = StringDecoder.decrypt("");
    public static final String user_work_send_gift_click_v2 = StringDecoder.decrypt("");
    public static final String user_work_collect_click = StringDecoder.decrypt("");

    //作品详情
    public static final String workdetail_page_track = StringDecoder.decrypt("");
    public static final String workdetail_replay_click = StringDecoder.decrypt("");
    //用户详情页
    public static final String user_follow_click = StringDecoder.decrypt("");
    public static final String user_unFollow_click = StringDecoder.decrypt("");
    //空间相关
    public static final String make_course_click = StringDecoder.decrypt("");
    public static final String course_main_page_track = StringDecoder.decrypt("");
    public static final String course_type_click = StringDecoder.decrypt("");
    public static final String course_detail_page_track = StringDecoder.decrypt("");
    public static final String idea_main_page_track = StringDecoder.decrypt("");
    public static final String idea_detail_page_track = StringDecoder.decrypt("");
}
