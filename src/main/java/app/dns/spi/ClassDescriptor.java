package app.dns.spi;

import org.greenrobot.eventbus.SubscriberMethod;

public interface ClassDescriptor {
    Class<?> getType();

    SubscriberMethod[] getMethods();

    ClassDescriptor getParent();
}
