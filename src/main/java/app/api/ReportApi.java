package app.api;

import net.melteria.draw.model.result.ResultBase;

import o00ooOO0.o00O0_2;
import o00ooOO0.o00_2;
import o00ooOO0.o0O0ooO_2;
import o00ooO0O.o0OOO0o_2;

public interface ReportApi {
    /**
     * targetValue is a String while workId and albumRefId are long. Callers fill whichever fields
     * apply to targetType.
     */
    @o0O0ooO_2
    @o00O0_2("api/report/report")
    o0OOO0o_2<ResultBase> report(@o00_2("userId") int userId,
                               @o00_2("targetType") int targetType,
                               @o00_2("targetValue") String targetValue,
                               @o00_2("reasonType") int reasonType,
                               @o00_2("albumRefId") long albumRefId,
                               @o00_2("reportInfo") String reportInfo,
                               @o00_2("workId") long workId);

    /**
     * Takes the same target fields as report, in a different order. Arguments go by position, so
     * order matters.
     */
    @o0O0ooO_2
    @o00O0_2("api/report/verifyReportPermission")
    o0OOO0o_2<ResultBase> verifyReportPermission(@o00_2("userId") int userId,
                                               @o00_2("targetType") int targetType,
                                               @o00_2("targetValue") String targetValue,
                                               @o00_2("workId") long workId,
                                               @o00_2("albumRefId") long albumRefId);

}
