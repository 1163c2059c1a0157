/*
 * Base curves history entry recording a channel and its index. The channel stays null and the
 * index stays -1 until they are set.
 */
package app.paint.curves;

import net.evretro.paintlib.filter.curves.CurvesChannel;

public class CurvesState {
    private CurvesChannel channel = null;
    private int channelIndex = -1;

    public int getChannelIndex() {
        return channelIndex;
    }

    public CurvesChannel getChannel() {
        return channel;
    }

    public void setChannel(CurvesChannel channel) {
        this.channel = channel;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }
}
