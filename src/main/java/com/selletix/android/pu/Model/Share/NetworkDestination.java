/*
 * A network sharing destination record. The constructor sets uuid to the creation time, type to
 * the WEB_SHARING code and de-identification on (1). Every string, including host, user, password
 * and remote directory, starts empty.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 网络目的地存储数据库
 *  type=1
 */
public class NetworkDestination extends Destination{

    private SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public String hostname;
    public String domainname;
    public String user;
    public String password;
    public String remoteDirectory;

    public NetworkDestination(){
        uuid = dfDate.format(new Date());
        path = "";
        type = DestinationCategory.WEB_SHARING.getType();
        nickName = "";
        fileNameSyntax = "";
        deIdentification = 1;
        advancedOptionsToggle = 0;
        compensation = 0;

        hostname = "";
        domainname = "";
        user = "";
        password = "";
        remoteDirectory = "";
    }

}
