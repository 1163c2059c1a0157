package net.melteria.draw.enums;

/**
 * Where a link the user opens was shown: the link check and the deep-link router are told the place.
 */
public enum VerifyLinkSource {
    DEFAULT, INTERNAL, SPLASH, BANNER, RECOMMEND, MARKET, NOTICE, MESSAGE, CHAT, CHAT_MESSAGE, PRIVATE_CHAT,
    GROUP, GROUP_CHAT, COMMENT, WORK_COMMENT, WORK_DETAIL, DESCRIPTION, TOPIC_DESCRIPTION, TOPIC_NOTICE,
    PERSONAL, LEVEL, HELP, COURSE, CLOUD_DESK, CONTACT_SERVICE, DRAW_IDEA_AD, POLICY_LINK, LOGOFF
}
