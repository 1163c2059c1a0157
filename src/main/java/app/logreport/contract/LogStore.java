/*
 * Storage behind LogReporter: saveCrash calls save, each upload pass calls load with 20, then
 * remove.
 */
package app.logreport.contract;

import java.util.List;

import net.evretro.logreport.model.BaseLogModel;

public interface LogStore {
    boolean save(BaseLogModel baseLogModel);

    List<BaseLogModel> load(int count);

    void remove(List<BaseLogModel> logList);
}
