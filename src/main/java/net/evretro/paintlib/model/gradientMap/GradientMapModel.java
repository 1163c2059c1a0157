package net.evretro.paintlib.model.gradientMap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.utils.IdGenerator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradientMapModel {
    private ArrayList<Integer> colors;
    private int                id            = -2;
    private boolean            isCreateNew   = false;
    private String             name;
    private ArrayList<Float>   positions;
    private int                selectCtrlId  = -1;
    private boolean            select;
    private String             gmid;
    private boolean            isBuild;

    @JsonIgnore
    public void copy(GradientMapModel gradientMapBean) {
        id = -1;
        isCreateNew = gradientMapBean.isCreateNew();
        colors = new ArrayList<>();
        if (gradientMapBean.getColors() != null) {
            colors.addAll(gradientMapBean.getColors());
        }
        positions = new ArrayList<>();
        if (gradientMapBean.getPositions() != null) {
            positions.addAll(gradientMapBean.getPositions());
        }
        selectCtrlId = gradientMapBean.getSelectCtrlId();
        select = false;
        isBuild = false;
        name = gradientMapBean.getName() + "-复制";
        gmid = IdGenerator.generate();
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public String getGmid() {
        return gmid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Float> getPositions() {
        return positions;
    }

    public int getSelectCtrlId() {
        return selectCtrlId;
    }

    public boolean isBuild() {
        return isBuild;
    }

    public boolean isCreateNew() {
        return isCreateNew;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBuild(boolean isBuild) {
        this.isBuild = isBuild;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    public void setCreateNew(boolean isCreateNew) {
        this.isCreateNew = isCreateNew;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositions(ArrayList<Float> positions) {
        this.positions = positions;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelectCtrlId(int selectCtrlId) {
        this.selectCtrlId = selectCtrlId;
    }
}
