package app.dns.spi;

public interface TypeRegistry {
    ClassDescriptor findDescriptor(Class<?> cls);
}
