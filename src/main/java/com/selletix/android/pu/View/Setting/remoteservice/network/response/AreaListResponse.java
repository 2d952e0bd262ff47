/*
 * Holds the parsed body of the area-list request: a timestamp and a list of countries, each with
 * its own list of provinces. Gson fills the fields by name through reflection, so each field name
 * must match the JSON key the server sends.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network.response;

import java.util.List;

public class AreaListResponse {

    private long timestamp;
    private List<Country> data;


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(List<Country> data) {
        this.data = data;
    }

    public List<Country> getData() {
        return data;
    }

    /**
     * Top level of the hierarchy. Gson fills each field from the key of the same name, and
     * province is the only nested list.
     */
    public class Country {

        private int areaId;
        private String zhCN;
        private String enUS;
        private int level;
        /**
         * Has no access modifier, but Gson still fills it, because it reads fields whatever their
         * visibility.
         */
        List<Province> province;

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setZhCN(String zhCN) {
            this.zhCN = zhCN;
        }

        public void setEnUS(String enUS) {
            this.enUS = enUS;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setProvince(List<Province> province) {
            this.province = province;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getZhCN() {
            return zhCN;
        }

        public String getEnUS() {
            return enUS;
        }

        public int getLevel() {
            return level;
        }

        public List<Province> getProvince() {
            return province;
        }
    }

    /**
     * Same fields as Country without the nested list, so the hierarchy stops at two levels.
     */
    public class Province {

        private int areaId;
        private String zhCN;
        private String enUS;
        private int level;

        public String getZhCN() {
            return zhCN;
        }

        public String getEnUS() {
            return enUS;
        }

        public int getLevel() {
            return level;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setZhCN(String zhCN) {
            this.zhCN = zhCN;
        }

        public void setEnUS(String enUS) {
            this.enUS = enUS;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

}
