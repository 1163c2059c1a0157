package net.evretro.paintlib.model.curves;

import android.graphics.PointF;

import net.evretro.paintlib.filter.CurveAdjustment;
import net.evretro.paintlib.filter.curves.CurvesChannel;

import java.util.ArrayList;

/**
 * One channel of the curves editor: its control points, the sampled curve, the selected point and
 * the native spline that interpolates the points.
 */
public class ChannelData {
    private CurvesChannel channel;
    private ArrayList<PointF> ctrlPts = new ArrayList<>();
    private ArrayList<PointF> allPts;
    private int selectedCtrlPtIdx = -1;
    private boolean changed;
    private CurveAdjustment spline;
    private long nativeSpLine;

    public CurvesChannel getChannel() {
        return channel;
    }

    public void setChannel(CurvesChannel channel) {
        this.channel = channel;
    }

    public ArrayList<PointF> getCtrlPts() {
        return ctrlPts;
    }

    public void setCtrlPts(ArrayList<PointF> ctrlPts) {
        this.ctrlPts = ctrlPts;
    }

    public ArrayList<PointF> getAllPts() {
        return allPts;
    }

    public void setAllPts(ArrayList<PointF> allPts) {
        this.allPts = allPts;
    }

    public int getSelectedCtrlPtIdx() {
        return selectedCtrlPtIdx;
    }

    public void setSelectedCtrlPtIdx(int selectedCtrlPtIdx) {
        this.selectedCtrlPtIdx = selectedCtrlPtIdx;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public CurveAdjustment getSpline() {
        return spline;
    }

    public void setSpline(CurveAdjustment spline) {
        this.spline = spline;
    }

    public long getNativeSpLine() {
        return nativeSpLine;
    }

    public void setNativeSpLine(long nativeSpLine) {
        this.nativeSpLine = nativeSpLine;
    }
}
