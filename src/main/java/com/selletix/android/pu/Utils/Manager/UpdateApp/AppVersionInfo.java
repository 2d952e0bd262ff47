package com.selletix.android.pu.Utils.Manager.UpdateApp;

/**
 * Answer of the update server to the version check, read with Gson:
 * {"data":{"version":"1.2.3","description":"..","installPackId":42}}. No data means there is no
 * newer version.
 */
public class AppVersionInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String version;
        private String description;
        /**
         * Id of the package to download: GET /software/download/{installPackId}.
         */
        private int installPackId;

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public int getInstallPackId() {
            return installPackId;
        }
    }
}
