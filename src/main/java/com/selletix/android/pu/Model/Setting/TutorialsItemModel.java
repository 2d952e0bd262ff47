/*
 * Tutorial list entry holding a raw resource id, a flag telling whether it is a raw file, and a
 * file path.
 */
package com.selletix.android.pu.Model.Setting;

import com.selletix.android.pu.Base.BaseModel;

/*
教程列表元素
 */
public class TutorialsItemModel extends BaseModel {
    public int raw_file_id;
    // 是否为raw 下文件，若不是是源文件复制到私有文件的sdcard下
    public boolean is_raw_file;
    // 如果进去是视频，这里文件全路径，用于播放；如果是文件夹，这里表示需要扫描的文件夹
    public String file_full_path_name;
}
