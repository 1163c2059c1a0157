/*
 * Public pair made of a replay id and its content string.
 */
package net.melteria.draw.model;

public class ReplayEntity {
    public long replayId;
    public String replayContent;

    /**
     * Fills both public fields in one call; the fields stay public and can be changed afterwards.
     */
    public static ReplayEntity createNew(long id, String content) {
        ReplayEntity replayEntity = new ReplayEntity();
        replayEntity.replayId = id;
        replayEntity.replayContent = content;
        return replayEntity;
    }

}
