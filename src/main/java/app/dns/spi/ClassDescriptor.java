package app.dns.spi;

import app.service.ServiceMethod;

public interface ClassDescriptor {
    Class<?> getType();

    ServiceMethod[] getMethods();

    ClassDescriptor getParent();
}
