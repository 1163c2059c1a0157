package app.api;

import net.melteria.draw.model.result.ResultBase;

import o00ooOO0.o00O0_2;
import o00ooOO0.o00_2;
import o00ooOO0.o0O0ooO_2;
import o00ooO0O.o0OOO0o_2;

/**
 * Each method maps to one server path, and its parameter names are the exact keys the server
 * reads.
 */
public interface BlackApi {
    @o0O0ooO_2
    @o00O0_2("api/black/black")
    o0OOO0o_2<ResultBase> block(@o00_2("userId") int userId, @o00_2("blackId") int blackId);

    /**
     * Takes the same two ids as block, so callers can toggle a block with one id pair.
     */
    @o0O0ooO_2
    @o00O0_2("api/black/unBlack")
    o0OOO0o_2<ResultBase> unblock(@o00_2("userId") int userId, @o00_2("blackId") int blackId);
}
