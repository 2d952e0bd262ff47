/*
 * Maps three group names to lists of the other name constants: Products to LockHumanVet, Develop
 * to LockHumanVet and ModifyProbeInfo, and Service to ModifyProbeInfo.
 */
package com.selletix.android.pu.Utils.Maintenance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Group {
    public static final String PRODUCTS         = "Products";
    public static final String LOCK_HUMAN_VET   = "LockHumanVet";
    public static final String DEVELOP          = "Develop";
    public static final String MODIFY_PROBE_INFO = "ModifyProbeInfo";
    public static final String SERVICE          = "Service";

    private Map<String, List<String>> group_map      = new HashMap<>();
    private List<String> production_list            = new ArrayList<String>(){{
        add(Group.LOCK_HUMAN_VET);
    }};
    private List<String> develop_list               = new ArrayList<String>(){{
        add(Group.LOCK_HUMAN_VET);
        add(Group.MODIFY_PROBE_INFO);
    }};
    public List<String> service_list                = new ArrayList<String>(){{
        add(Group.MODIFY_PROBE_INFO);
    }};

    /**
     * Fills the shared map on every call and returns that same instance, so repeat calls overwrite
     * the three keys, and changes made to the public service_list show through the returned map.
     */
    public Map<String, List<String>> load() {

        group_map.put(Group.PRODUCTS, production_list);
        group_map.put(Group.DEVELOP, develop_list);
        group_map.put(Group.SERVICE, service_list);

        return group_map;

    }
}
