/*
 * Maps a probe licence ID to the drawable resource shown as that probe's avatar. The lookup table
 * is a static HashMap that is filled once, on the first call while the field is still null, and
 * reused afterwards. IDs are grouped by device line, and several IDs in different groups share one
 * image. Any ID not in the table, including null, gets the default p1 avatar, so callers always
 * receive a resource ID.
 */
package com.selletix.android.pu.Utils.Manager.Device;

import com.selletix.android.pu.R;

import java.util.HashMap;

/**
 * 探头头像管理器
 */

public final class ProbeAvatar {
    /**
     * Stays null until the first lookup fills it; later calls read the same map, and nothing in
     * this class changes it after that.
     */
    private static HashMap<Integer, Integer> mapProbeAvatarsForLicenseID;

    /**
     * 根据探头 LicenseID 获取对应的头像资源
     */
    public static Integer probeAvatarForProbeLicenseID(Integer licenseID) {
        // Serves both as the fallback for unknown IDs and as the value stored for several known
        // IDs, so those entries give the same result a miss would.
        int defaultAvatar = R.drawable.ic_probe_avatar_p1;
        // The whole table is filled inside this one branch; a new ID takes effect only if it is
        // added here.
        if (mapProbeAvatarsForLicenseID == null) {
            mapProbeAvatarsForLicenseID = new HashMap<>();
            //licenseID对应的icon

            //黎明版
            mapProbeAvatarsForLicenseID.put(0, defaultAvatar);
            // IDs 0 and 1 both store the default avatar, the same result an absent ID would give.
            mapProbeAvatarsForLicenseID.put(1, defaultAvatar);//ID1P6
            // The p1_g image is shared by IDs 2, 12002 and 11002.
            mapProbeAvatarsForLicenseID.put(2, R.drawable.ic_probe_avatar_p1_g);//ID1G6
            mapProbeAvatarsForLicenseID.put(3, R.drawable.ic_probe_avatar_p2);//T2P6
            mapProbeAvatarsForLicenseID.put(4, R.drawable.ic_probe_avatar_p3);//L3P6
            mapProbeAvatarsForLicenseID.put(5, R.drawable.ic_probe_avatar_p5);//C5P6
            mapProbeAvatarsForLicenseID.put(6, R.drawable.ic_probe_avatar_p6);//R7P6

            //晨光版
            mapProbeAvatarsForLicenseID.put(11501, defaultAvatar);//ID1P6
            // 11503 and 7 both map to p2, as 3 does above, so one image serves several IDs across
            // groups.
            mapProbeAvatarsForLicenseID.put(11503, R.drawable.ic_probe_avatar_p2);//T2P6
            mapProbeAvatarsForLicenseID.put(7, R.drawable.ic_probe_avatar_p2);//T2P6
            mapProbeAvatarsForLicenseID.put(8, R.drawable.ic_probe_avatar_p3);//L3P6
            mapProbeAvatarsForLicenseID.put(9, R.drawable.ic_probe_avatar_p5);//C5P6
            mapProbeAvatarsForLicenseID.put(10, R.drawable.ic_probe_avatar_p6);//R7P6
            mapProbeAvatarsForLicenseID.put(11, R.drawable.ic_probe_avatar_p7vet);//V10P6
            // 11 and 16011 share the p7vet image, which 13005 below also uses.
            mapProbeAvatarsForLicenseID.put(16011, R.drawable.ic_probe_avatar_p7vet);//V10P6

            //黎明Plus版
            mapProbeAvatarsForLicenseID.put(15001, R.drawable.ic_probe_avatar_g1);//ID1P6
            // The g-series images are used only by this group, by 12001 and 12003–12006 below, and
            // by 12503.
            mapProbeAvatarsForLicenseID.put(15003, R.drawable.ic_probe_avatar_g2);//T2P6
            mapProbeAvatarsForLicenseID.put(15004, R.drawable.ic_probe_avatar_g3);//L3P6
            mapProbeAvatarsForLicenseID.put(15005, R.drawable.ic_probe_avatar_g5);//C5P6
            mapProbeAvatarsForLicenseID.put(15006, R.drawable.ic_probe_avatar_g6);//R7P6

            //U30XPlus
            mapProbeAvatarsForLicenseID.put(12001, R.drawable.ic_probe_avatar_g1);//ID1P6
            mapProbeAvatarsForLicenseID.put(12002, R.drawable.ic_probe_avatar_p1_g);//ID1G6
            mapProbeAvatarsForLicenseID.put(12003, R.drawable.ic_probe_avatar_g2);//T3G75
            mapProbeAvatarsForLicenseID.put(12004, R.drawable.ic_probe_avatar_g3);//L3G6
            mapProbeAvatarsForLicenseID.put(12005, R.drawable.ic_probe_avatar_g5);//M3C
            mapProbeAvatarsForLicenseID.put(12006, R.drawable.ic_probe_avatar_g6);//M3R7

            //兽用版
            mapProbeAvatarsForLicenseID.put(10001, R.drawable.ic_probe_avatar_v1);//V1G6
            // Only the 10001–10006 group uses the v-series images.
            mapProbeAvatarsForLicenseID.put(10002, R.drawable.ic_probe_avatar_v1_g);//ID1G6
            mapProbeAvatarsForLicenseID.put(10003, R.drawable.ic_probe_avatar_v2);//T8V6
            mapProbeAvatarsForLicenseID.put(10004, R.drawable.ic_probe_avatar_v3);//L3V6
            mapProbeAvatarsForLicenseID.put(10005, R.drawable.ic_probe_avatar_v5);//M3C
            mapProbeAvatarsForLicenseID.put(10006, R.drawable.ic_probe_avatar_v6);//M3R7

            //U30XBlack版本
            mapProbeAvatarsForLicenseID.put(11001, defaultAvatar);//ID1P6P
            mapProbeAvatarsForLicenseID.put(11002, R.drawable.ic_probe_avatar_p1_g);//ID1G6
            mapProbeAvatarsForLicenseID.put(11003, R.drawable.ic_probe_avatar_p2);//T2P6P
            mapProbeAvatarsForLicenseID.put(11004, R.drawable.ic_probe_avatar_p3);//L3PC
            mapProbeAvatarsForLicenseID.put(11005, R.drawable.ic_probe_avatar_p5);//C5R7P
            mapProbeAvatarsForLicenseID.put(11006, R.drawable.ic_probe_avatar_p6);//IN2

            //UVet版本,图片用普通版本的
            mapProbeAvatarsForLicenseID.put(1501, defaultAvatar);//ID1P6
            // 1501 and 1503 reuse the ordinary p images.
            mapProbeAvatarsForLicenseID.put(1503, R.drawable.ic_probe_avatar_p2);//T2P6

            //U30XBlackPlus版本
            mapProbeAvatarsForLicenseID.put(12503, R.drawable.ic_probe_avatar_g2);//T2P6P

            //UVet30X,分为L和P型
            mapProbeAvatarsForLicenseID.put(13001,  R.drawable.ic_probe_avatar_p2);//T2P80
            // In this group each image sits one key lower than in the other groups. 13001 takes
            // p2, where other groups use the key ending in 3 for it, and 13004 takes p6.
            mapProbeAvatarsForLicenseID.put(13002, R.drawable.ic_probe_avatar_p3);//L5P6
            mapProbeAvatarsForLicenseID.put(13003, R.drawable.ic_probe_avatar_p5);//M6C
            mapProbeAvatarsForLicenseID.put(13004, R.drawable.ic_probe_avatar_p6);//7R100
            mapProbeAvatarsForLicenseID.put(13005, R.drawable.ic_probe_avatar_p7vet);//V10100

            //台式机Mobile版本
            mapProbeAvatarsForLicenseID.put(90001, defaultAvatar);//ID1P6
            // The 9000x and 1400x groups repeat the pattern of the 1100x group but have no entry
            // ending in 2, so for example 90002 and 14002 fall back to the default image.
            mapProbeAvatarsForLicenseID.put(90003, R.drawable.ic_probe_avatar_p2);//T2P6P
            mapProbeAvatarsForLicenseID.put(90004, R.drawable.ic_probe_avatar_p3);//L3PC
            mapProbeAvatarsForLicenseID.put(90005, R.drawable.ic_probe_avatar_p5);//C5R7P
            mapProbeAvatarsForLicenseID.put(90006, R.drawable.ic_probe_avatar_p6);//IN2P

            //U30XAIO版本
            mapProbeAvatarsForLicenseID.put(14001, defaultAvatar);//ID1P6
            mapProbeAvatarsForLicenseID.put(14003, R.drawable.ic_probe_avatar_p2);//T2P6P
            mapProbeAvatarsForLicenseID.put(14004, R.drawable.ic_probe_avatar_p3);//L3PC
            mapProbeAvatarsForLicenseID.put(14005, R.drawable.ic_probe_avatar_p5);//C5R7P
            mapProbeAvatarsForLicenseID.put(14006, R.drawable.ic_probe_avatar_p6);//IN2P
        }

        // 判断是否有某个探头的键，有的话返回对应的头像，没有的话，则返回默认的对应头像
        if (mapProbeAvatarsForLicenseID.containsKey(licenseID)) {
            return mapProbeAvatarsForLicenseID.get(licenseID);
        } else {
            // The int resource ID is autoboxed to Integer, so both branches return the same type.
            return defaultAvatar;
        }

    }
}
