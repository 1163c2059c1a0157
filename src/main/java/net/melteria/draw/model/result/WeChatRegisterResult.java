package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of registering with a WeChat account: the new user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeChatRegisterResult extends LoginResult {
}
