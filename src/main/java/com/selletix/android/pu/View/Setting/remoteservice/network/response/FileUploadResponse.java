package com.selletix.android.pu.View.Setting.remoteservice.network.response;

import java.util.List;

/**
 * Answer to POST /upload: {"data":[{"id":..,"type":"IMAGE"|"TEXT"}, ..]}, one entry per uploaded
 * file. The id is only ever joined into text; a number or a string id is read as its text.
 */
public class FileUploadResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String id;
        private String type;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }

    @Override
    public String toString() {
        return "FileUploadResponse{data=" + (data == null ? "null" : data.size() + " files") + "}";
    }
}
