/*
 * Classifies a thrown exception by its type into an ApiException with an empty message. JSON and
 * parse failures become -1001, while refused connections, unknown hosts and socket timeouts become
 * -1002. Everything else becomes -1000.
 */
package app.net.errors;

import android.net.ParseException;

import com.fasterxml.jackson.core.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.melteria.draw.net.exception.ApiException;

import org.json.JSONException;

/**
 * 异常映射工具类。
 * <p>
 * 将各类底层异常映射为统一的 {@code ApiException}，用于统一接口层错误包装逻辑。
 */
public class ErrorMapper {
    /**
     * 将任意异常转换为 {@link ApiException}。
     *
     * @param e 原始异常
     * @return 标准化接口异常
     */
    public static ApiException toApiException(Throwable e) {
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(-1001, "");
        }
        if (e instanceof ConnectException) {
            return new ApiException(-1002, "");
        }
        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(-1002, "");
        }
        // A null argument fails every instanceof test and so also lands here with -1000.
        return new ApiException(-1000, "");
    }
}
