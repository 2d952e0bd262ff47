/*
 * Builds a playback list item from a patient archive file path: the constructor derives the file
 * type flags, archive_id and multi-view presence from the path, and for mp4 files it also reads
 * the duration in seconds.
 */
package com.selletix.android.pu.Model.EasyView;

import android.media.MediaMetadataRetriever;

import com.selletix.android.pu.Base.BaseModel;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;

import java.io.File;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class EasyViewItemModel extends BaseModel {
    public String archiveFilePathName;

    public boolean marked;
    public String archive_id;
    public boolean selected;
    public boolean hasMultiView;
    public int duration;
    /**
     * 是否是视频播放文件
     */
    public boolean is_cinema;
    /**
     * 是否是Raw格式的视频数据
     */
    public boolean is_raw_cinema;
    /**
     * 是否是Raw格式的图片数据
     */
    public boolean is_raw_image;

    // Private, so other classes must build items from a PUPatientArchive.
    private EasyViewItemModel() {

    }

    public EasyViewItemModel(PUPatientArchive puPatientArchive) {
        archiveFilePathName = puPatientArchive.archiveFilePathName;
        // For "/d/123.mp4" the name is "123.mp4", segments are ["123", "mp4"], ext_name is "mp4"
        // and archive_id is "123"; a name with no dot leaves ext_name equal to the whole name, so
        // no type flag is set.
        String[] fileNameStrings = archiveFilePathName.split("/");
        String fileNameEx = fileNameStrings[fileNameStrings.length - 1];
        String[] segments = fileNameEx.split("\\.");
        String ext_name = segments[segments.length - 1];
        is_cinema = ext_name.equals("mp4");
        is_raw_cinema = ext_name.contentEquals("rawv");
        is_raw_image = ext_name.contentEquals("rawi");

        hasMultiView = hasMultiView(archiveFilePathName);
        archive_id = segments[0];

        if (is_cinema) {
            MediaMetadataRetriever getter = null;
            try {
                getter = new MediaMetadataRetriever();
                getter.setDataSource(archiveFilePathName);
                String duration_str = getter.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Metadata gives milliseconds and integer division truncates, so 2999 ms becomes
                // 2; if the value is missing or not a number, the exception is swallowed and
                // duration stays 0.
                duration = Integer.parseInt(duration_str);
                duration = duration / 1000;
            } catch (Exception ignored) {
            } finally {
                if (getter != null) {
                    try {
                        getter.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private boolean hasMultiView(String archiveFilePathName) {
        // "/d/123.mp4" gives folder "/d/123", and the item has multiple views if
        // "/d/123/TwinCameraPicture" or "/d/123/TwinCameraVideo" exists.
        int position = archiveFilePathName.lastIndexOf(".");
        String folderName = archiveFilePathName.substring(0, position);

        String folderPictures = folderName + "/TwinCameraPicture";
        String folderRawI = folderName + "/TwinCameraVideo";

        return new File(folderPictures).exists() || new File(folderRawI).exists();
    }
}
