package http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpEventListener extends EventListener{

    AddressCallback callback;
    public HttpEventListener(AddressCallback callback){
        this.callback = callback;
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // 连接成功就报告IP
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (callback != null && inetSocketAddress.getAddress() != null){
            String ip = inetSocketAddress.getAddress().getHostAddress();
            callback.onAddress(ip);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // 连接失败就报告IP
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (callback != null && inetSocketAddress.getAddress() != null){
            String ip = inetSocketAddress.getAddress().getHostAddress();
            callback.onAddress(ip);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
    }




    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
    }


    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // 某些情况请求直接失败走不到这里
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // 某些情况请求直接失败走不到这里
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }

    public interface AddressCallback{
        void onAddress(String ip);
    }
}
