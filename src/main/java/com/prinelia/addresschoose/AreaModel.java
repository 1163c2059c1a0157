/*
 * Decodes the protocol-buffer area table by hand, without generated classes. AllAreas.parseFrom
 * reads the whole stream into memory, walks its top-level fields and hands each length-delimited
 * record to Area.parse, which reads the id, parent id and name from that slice. Both loops share
 * readVarint and skip, which move a cursor held in a one-element array so that the caller sees how
 * far a helper has advanced. Unexpected fields are skipped, and malformed input ends in an
 * IOException.
 */
package com.prinelia.addresschoose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The area table of the asset "area.db", in protocol-buffer form:
 * AllAreas { repeated Area country = 1; province = 2; city = 3; district = 4; }
 * Area { int32 id = 1; int32 parentId = 2; string name = 3; }
 */
final class AreaModel {

    private AreaModel() {
    }

    static final class Area {
        private int id;
        private int parentId;
        /**
         * Empty, not null, when the record has no name field.
         */
        private String name = "";

        int getId() {
            return id;
        }

        int getParentId() {
            return parentId;
        }

        String getName() {
            return name;
        }

        static Area parse(byte[] b, int from, int to) throws IOException {
            Area area = new Area();
            // The cursor stops at to, the end of this record, not at the end of the whole buffer.
            int[] pos = {from};
            while (pos[0] < to) {
                int key = (int) readVarint(b, pos);
                // The low three bits of the key are the wire type and the rest is the field
                // number: key 0x1A gives field 3, wire type 2 (a length-prefixed string).
                int field = key >>> 3;
                int wire = key & 7;
                if (field == 1 && wire == 0) {
                    // The cast keeps the low 32 bits, so a negative int32, which is written as a
                    // ten-byte varint, comes back as the same negative value.
                    area.id = (int) readVarint(b, pos);
                } else if (field == 2 && wire == 0) {
                    area.parentId = (int) readVarint(b, pos);
                } else if (field == 3 && wire == 2) {
                    int len = (int) readVarint(b, pos);
                    area.name = new String(b, pos[0], len, StandardCharsets.UTF_8);
                    pos[0] += len;
                } else {
                    skip(b, pos, wire);
                }
            }
            return area;
        }
    }

    static final class AllAreas {
        private final List<Area> countries = new ArrayList<>();
        private final List<Area> provinces = new ArrayList<>();
        private final List<Area> cities = new ArrayList<>();
        private final List<Area> districts = new ArrayList<>();

        List<Area> getCountryList() {
            return countries;
        }

        List<Area> getProvinceList() {
            return provinces;
        }

        List<Area> getCityList() {
            return cities;
        }

        List<Area> getDistrictList() {
            return districts;
        }

        static AllAreas parseFrom(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads until the end of the stream; the stream is left open for the caller to close.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            byte[] b = out.toByteArray();
            AllAreas all = new AllAreas();
            int[] pos = {0};
            while (pos[0] < b.length) {
                int key = (int) readVarint(b, pos);
                int field = key >>> 3;
                int wire = key & 7;
                // The field number picks the list: 1 for countries, 2 for provinces, 3 for cities,
                // 4 for districts. Records keep the order they had in the file.
                if (wire == 2 && field >= 1 && field <= 4) {
                    int len = (int) readVarint(b, pos);
                    Area area = Area.parse(b, pos[0], pos[0] + len);
                    pos[0] += len;
                    (field == 1 ? all.countries : field == 2 ? all.provinces : field == 3 ? all.cities : all.districts).add(area);
                } else {
                    skip(b, pos, wire);
                }
            }
            return all;
        }
    }

    /**
     * Reads seven bits per byte, least significant group first, for as long as the top bit is set:
     * the bytes 0xAC 0x02 give 0x2C | 2 << 7 = 300. A value still running after ten bytes, or one
     * cut off by the end of the buffer, throws.
     */
    private static long readVarint(byte[] b, int[] pos) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) throw new IOException("truncated area table");
            int c = b[pos[0]++];
            value |= (long) (c & 0x7f) << shift;
            if ((c & 0x80) == 0) return value;
        }
        throw new IOException("bad varint in area table");
    }

    /**
     * Moves past a field that is not read: a varint, a fixed 8 or 4 bytes, or a length-prefixed
     * block. Any other wire type throws.
     */
    private static void skip(byte[] b, int[] pos, int wire) throws IOException {
        switch (wire) {
            case 0:
                readVarint(b, pos);
                break;
            case 1:
                pos[0] += 8;
                break;
            case 2:
                int len = (int) readVarint(b, pos);
                pos[0] += len;
                break;
            case 5:
                pos[0] += 4;
                break;
            default:
                throw new IOException("bad wire type in area table");
        }
    }
}
