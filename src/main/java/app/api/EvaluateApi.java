package app.api;

import java.util.List;
import java.util.Map;

import net.melteria.draw.model.RatingWorkResult;
import net.melteria.draw.model.result.HasScoreWeightResult;
import net.melteria.draw.model.result.RatingSubmitResult;
import net.melteria.draw.model.result.RatingTestWorkResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.WorksResult;

import o00ooOO0.o00O0000_2;
import o00ooOO0.o00O0_2;
import o00ooOO0.o00_2;
import o00ooOO0.o00oOoo_2;
import o00ooOO0.o0O0ooO_2;
import o00ooOO0.oo0o0O0_2;
import o00ooO0O.o0OOO0o_2;

public interface EvaluateApi {

    /**
     * workIds[] and score[] are parallel lists: the score at index i belongs to the work at index
     * i. Both lists must be the same length.
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/submitTest")
    o0OOO0o_2<RatingTestWorkResult> submitTest(@o00_2("userId") int userId,
                                                               @o00_2("workIds[]") List<Integer> workIds,
                                                               @o00_2("score[]") List<Float> scores);

    /**
     * Pages by pageNo and filters by status.
     */
    @o00oOoo_2("api/evaluate/getRecoveryList")
    o0OOO0o_2<WorksResult> getRecoveryList(@oo0o0O0_2("userId") int userId,
                                                           @oo0o0O0_2("status") int status,
                                                           @oo0o0O0_2("pageNo") int pageNo);

    /**
     * vote is a plain int with no checks here, so the caller chooses what value to send.
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/vote")
    o0OOO0o_2<ResultBase> vote(@o00_2("userId") int userId,
                                               @o00_2("vote") int vote,
                                               @o00_2("workId") int workId);

    /**
     * 编辑较差作品状态接口
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/editPoorRecommend")
    o0OOO0o_2<ResultBase> editPoorRecommend(@o00_2("userId") int userId,
                                                            @o00_2("workId") int workId);

    @o00oOoo_2("api/evaluate/hasScoreWeight")
    o0OOO0o_2<HasScoreWeightResult> hasScoreWeight(@oo0o0O0_2("userId") int userId);

    @o00oOoo_2("api/evaluate/getTestList")
    o0OOO0o_2<RatingWorkResult> getTestList(@oo0o0O0_2("userId") int userId);

    /**
     * The Java parameters are capitalised, but the server keys recommendStyle and recommendType
     * are lower-case.
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/editRecommend")
    o0OOO0o_2<ResultBase> editRecommend(
            @o00_2("userId") int userId,
            @o00_2("workId") int workId,
            @o00_2("recommendStyle") int RecommendStyle,
            @o00_2("recommendType") int RecommendType
    );

    /**
     * Each map entry is sent as its own key and value next to userId and workId. Map keys must be
     * names the server accepts.
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/score")
    o0OOO0o_2<RatingSubmitResult> score(@o00_2("userId") int userId,
                                                        @o00_2("workId") int workId,
                                                        @o00O0000_2 Map<String, Float> scores);

    /**
     * type selects which list is returned, and pageNo selects the page.
     */
    @o00oOoo_2("api/evaluate/getList")
    o0OOO0o_2<RatingWorkResult> getList(@oo0o0O0_2("userId") int userId,
                                                        @oo0o0O0_2("type") int type,
                                                        @oo0o0O0_2("pageNo") int pageNo);

    /**
     * 设定作品为精选
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/recommend")
    o0OOO0o_2<ResultBase> recommend(@o00_2("userId") int userId,
                                                    @o00_2("workId") int workId,
                                                    @o00_2("recommendType") int recommendType);

    /**
     * Needs only the user and work ids.
     */
    @o0O0ooO_2
    @o00O0_2("api/evaluate/recovery")
    o0OOO0o_2<ResultBase> recovery(@o00_2("userId") int userId,
                                                   @o00_2("workId") int workId);
}
