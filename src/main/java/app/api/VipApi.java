package app.api;

import net.melteria.draw.model.result.VipQueryOrderResult;

import o00ooOO0.o00oOoo_2;
import o00ooOO0.oo0o0O0_2;
import o00ooO0O.o0OOO0o_2;

public interface VipApi {
    /**
     * orderId is an int. Callers holding a larger number must make sure it fits.
     */
    @o00oOoo_2("api/vip/queryOrder")
    o0OOO0o_2<VipQueryOrderResult> queryOrder(
            @oo0o0O0_2("userId") int userId,
            @oo0o0O0_2("orderId") int orderId
    );
}
