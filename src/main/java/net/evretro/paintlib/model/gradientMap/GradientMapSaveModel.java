package net.evretro.paintlib.model.gradientMap;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The gradient maps the user keeps (saved as JSON), and whether the built-in ones were added to them yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradientMapSaveModel {
    private ArrayList<GradientMapModel> mapModels;
    private boolean hasLoadBuildIn;

    public ArrayList<GradientMapModel> getMapModels() {
        return mapModels;
    }

    public void setMapModels(ArrayList<GradientMapModel> mapModels) {
        this.mapModels = mapModels;
    }

    public boolean isHasLoadBuildIn() {
        return hasLoadBuildIn;
    }

    public void setHasLoadBuildIn(boolean hasLoadBuildIn) {
        this.hasLoadBuildIn = hasLoadBuildIn;
    }
}
