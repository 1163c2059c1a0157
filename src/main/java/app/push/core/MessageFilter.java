package app.push.core;

/**
 * 消息过滤器。
 */
public interface MessageFilter {

    /**
     * 测试一个packet是否满足这个Filter所指定的标准。
     *
     * @param packet 待测试的packet
     * @return 若packet满足该Filter的标准，返回true
     */
    boolean accept(PushMessage packet);
}
