package net.melteria.draw.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringCipher;

public class ProtocolSocketFactory extends SSLSocketFactory {
    private static final String[] ENABLED_PROTOCOLS = {StringCipher.decrypt(""),
            StringCipher.decrypt("")};
    final SSLSocketFactory delegate;

    public ProtocolSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private Socket enableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(ENABLED_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket sck = delegate.createSocket(s, host, port, autoClose);
        return enableProtocols(sck);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket sck = delegate.createSocket(host, port);
        return enableProtocols(sck);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket sck = delegate.createSocket(host, port, localHost, localPort);
        return enableProtocols(sck);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket sck = delegate.createSocket(host, port);
        return enableProtocols(sck);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket sck = delegate.createSocket(address, port, localAddress, localPort);
        return enableProtocols(sck);
    }
}
