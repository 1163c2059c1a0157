/*
 * Parses the asset area.db once, in the constructor, into AllAreas, which holds flat lists of
 * countries, provinces, cities and districts. Lookups filter a level's list by parent id. The get
 * methods copy matches into Area objects, while the count methods only tally them, so callers can
 * test for children without building lists.
 */
package com.prinelia.addresschoose;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class AreaRepository {

    private AreaModel.AllAreas allAreas;

    public AreaRepository(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("area.db");
            // If opening or parsing fails, the error is only printed and allAreas keeps its null
            // value.
            allAreas = AreaModel.AllAreas.parseFrom(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With flag false every entry is taken and parent is ignored; with flag true only entries
     * whose parent id equals parent are kept.
     */
    private List<Area> toAreaList(List<AreaModel.Area> areas, boolean flag, int parent) {

        List<Area> list = new ArrayList<>();
        for (AreaModel.Area area : areas) {
            if (flag && area.getParentId() != parent)
                continue;

            Area _area = new Area();
            _area.setId(area.getId());
            _area.setParentId(area.getParentId());
            _area.setName(area.getName());
            // The entry with id 44 goes to the front, e.g. matches with ids 11, 44, 12 come out as
            // 44, 11, 12.
            if (area.getId() == 44) {
                list.add(0, _area);
            } else {
                list.add(_area);
            }
        }
        return list;
    }

    /**
     * Uses the same filter as toAreaList but only counts, so countCities(id) equals
     * getCities(id).size(), and likewise for the other levels.
     */
    private int countAreas(List<AreaModel.Area> areas, boolean flag, int parent) {
        int count = 0;
        for (AreaModel.Area area : areas) {
            if (flag && area.getParentId() != parent)
                continue;
            count++;
        }
        return count;
    }

    List<Area> getCities(int provinceId) {
        List<AreaModel.Area> list = allAreas.getCityList();
        return toAreaList(list, true, provinceId);
    }

    int countCities(int provinceId) {
        return countAreas(allAreas.getCityList(), true, provinceId);
    }

    /**
     * Countries are not filtered, since flag is false.
     */
    List<Area> getCountries() {
        List<AreaModel.Area> list = allAreas.getCountryList();
        return toAreaList(list, false, 0);
    }

    List<Area> getProvinces(int countryId) {
        List<AreaModel.Area> list = allAreas.getProvinceList();
        return toAreaList(list, true, countryId);
    }

    List<Area> getDistricts(int cityId) {
        List<AreaModel.Area> list = allAreas.getDistrictList();
        return toAreaList(list, true, cityId);
    }

    int countProvinces(int countryId) {
        return countAreas(allAreas.getProvinceList(), true, countryId);
    }

    int countDistricts(int cityId) {
        return countAreas(allAreas.getDistrictList(), true, cityId);
    }

}
