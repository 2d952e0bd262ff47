package com.selletix.android.pu.View.Setting.remoteservice.network.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to GET /getTags: {"data":[{"zhCN":"..","enUS":".."}, ..]}, the labels a repair report can
 * pick, in Chinese and English like the area list.
 */
public class TagListResponse {

    private List<Tag> data;

    public static class Tag {
        private String zhCN;
        private String enUS;
    }

    /**
     * The labels in the display language, skipping a tag without text in it.
     */
    public List<String> getLabelText(boolean isChinese) {
        List<String> labels = new ArrayList<>();
        if (data != null) {
            for (Tag tag : data) {
                String text = tag == null ? null : (isChinese ? tag.zhCN : tag.enUS);
                if (text != null && !text.isEmpty()) {
                    labels.add(text);
                }
            }
        }
        return labels;
    }
}
