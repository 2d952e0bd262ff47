/*
 * Loads probe descriptions from a property-list asset into two stores and tracks one current
 * probe. The stores are a list of ProbeStruct objects and a dictionary of their toDic() forms,
 * keyed by the plist's top-level keys. initProbeParas must run first: it creates both stores,
 * fills them, and selects the "Probe1" entry as the current probe. Some selectors scan the list;
 * others rebuild a fresh ProbeStruct from each dictionary entry through loadProbePara. Each
 * selector assigns its match to m_probeInstance, and some then pass the probe's show name to the
 * registered ProbeParameterInterface, either on a new thread or on the caller's thread.
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.CallbackInterface.ProbeParameterInterface;
import com.selletix.android.pu.Utility.Resource;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ProbeParas {

    /**
     * Current probe, returned by getProbePara. Each successful selector replaces it, and a failed
     * search leaves it unchanged.
     */
    private ProbeStruct m_probeInstance = null;
    /**
     * Dictionary selectors rebuild a ProbeStruct from each entry here, so the probe they select is
     * a new instance, not the object held in m_Probes.
     */
    private NSDictionary m_probeDics = null;
    /**
     * ProbeStruct objects built at load time, in plist key iteration order. getAllProbes hands out
     * this same list.
     */
    private ArrayList<ProbeStruct> m_Probes = null;

    /**
     * Runnable that notifyProbeChange runs on its own thread so the listener callback does not run
     * on the selector's caller thread.
     */
    class notifyKeyChangedThread implements Runnable {

        String m_key = "";

        notifyKeyChangedThread(String key) {
            m_key = key;
        }

        @Override
        public void run() {

            notifyKeyChanged(m_key);
        }
    }

    class notifyProbeKeyChangeThread implements Runnable {

        String m_key = "";

        notifyProbeKeyChangeThread(String key) {
            m_key = key;
        }

        @Override
        public void run() {

            m_ProbeParameterInterface.updateProbeParameter(m_key);
        }
    }

    /**
     * Listener set through setProbeParameterInterfacecallback. While it is null, notifyKeyChanged
     * drops every notification.
     */
    private ProbeParameterInterface m_ProbeParameterInterface = null;

    /**
     * Both stores are created only when null, so repeated calls keep them. Each call still runs
     * loadProbeParas, though: a second call appends another copy of every probe to the list, while
     * dictionary entries are overwritten by key.
     */
    public void initProbeParas() {

        if (m_probeDics == null) {

            m_probeDics = new NSDictionary();
        }

        if (m_Probes == null) {

            m_Probes = new ArrayList<>();
        }

        loadProbeParas();
    }

    public void setProbeParameterInterfacecallback(ProbeParameterInterface callBack) {

        m_ProbeParameterInterface = callBack;
    }

    /**
     * The null check lets selectors run before any listener is registered.
     */
    private void notifyKeyChanged(String key) {
        if (m_ProbeParameterInterface != null) {
            m_ProbeParameterInterface.updateProbeParameter(key);
        }

    }

    /**
     * Rebuilds a probe from every dictionary entry and compares getHwCode() with ==. The scan does
     * not stop at a match, so the last matching entry in key order wins. No listener is notified.
     */
    public void setProbeHwcode(Object hwCode) {

        Iterator it = m_probeDics.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ProbeStruct probe = loadProbePara(m_probeDics.objectForKey(key));
            if (probe.getHwCode() == hwCode) {
                m_probeInstance = probe;
            }
        }
    }

    /**
     * Same scan as above, but it compares the int hwCode() value. The last match wins and nothing
     * is notified.
     */
    public void setProbeHwcode(int hwCode) {

        Iterator it = m_probeDics.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ProbeStruct probe = loadProbePara(m_probeDics.objectForKey(key));
            if (probe.hwCode() == hwCode) {
                m_probeInstance = probe;
            }
        }
    }

    /**
     * Searches the load-time list instead of the dictionary, stops at the first match, and reports
     * whether a probe was selected. No notification is sent.
     */
    public boolean setProbeHwcodeNew(Object hwCodeObj) {

        for (ProbeStruct probe : m_Probes) {
            if (probe.getHwCode() == hwCodeObj) {
                m_probeInstance = probe;
                return true;
            }
        }

        return false;
    }

    /**
     * Reads each rebuilt probe's Id as an NSNumber and stops at the first equal value. It then
     * notifies the listener asynchronously with that probe's show name; an unknown id changes
     * nothing.
     */
    public void setProbeFromID(int id) {

        Iterator it = m_probeDics.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ProbeStruct probe = loadProbePara(m_probeDics.objectForKey(key));
            if (((NSNumber) probe.getProbeId()).intValue() == id) {
                m_probeInstance = probe;
                notifyProbeChange(probe.showName());
                break;
            }
        }
    }

    /**
     * A probe found by hardware code is used only if its show name is exactly "P1-G", and that
     * path notifies on the caller's thread. In every other case, including no probe for the code,
     * selection falls back to setProbeFromID.
     */
    public void setProbeByIdAndCode(int id, int code) {
        ProbeStruct probe = getProbe(code);
        if (probe != null && probe.showName().contentEquals("P1-G")) {
            m_probeInstance = probe;
            notifyKeyChanged(probe.showName());
        } else
            setProbeFromID(id);
    }

    /**
     * Compares UUID text against the load-time list; the first match is selected, announced
     * asynchronously, and the method returns true.
     */
    public boolean setProbeForUUID(String UUID) {

        for (ProbeStruct probe : m_Probes) {
            if (probe.probeUUID().contentEquals(UUID)) {
                m_probeInstance = probe;
                notifyProbeChange(probe.showName());
                return true;
            }
        }

        return false;
    }

    /**
     * Each call starts its own thread, so several quick selections can deliver their callbacks in
     * any order.
     */
    private void notifyProbeChange(String key) {
        notifyKeyChangedThread t = new notifyKeyChangedThread(key);
        new Thread(t).start();
    }
    /**
     * Returns the shared instance itself; it is null before initProbeParas has run.
     */
    public ProbeStruct getProbePara() {

        return m_probeInstance;
    }

    /**
     * Parses the configuration asset whose name comes from Resource; its root dictionary maps keys
     * to per-probe dictionaries. For each key, a ProbeStruct is built, appended to the list, and
     * its toDic form is stored under the same key.
     */
    private void loadProbeParas() {

        NSDictionary rootDict;
        InputStream in = null;
        try {
            in = BaseApplication.getContext()
                    .getResources().getAssets().open(Resource.probeConfigFileName());
            rootDict = (NSDictionary) PropertyListParser.parse(in);
            Iterator it = rootDict.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                NSDictionary probeDics = (NSDictionary) rootDict.objectForKey(key);
                ProbeStruct probe = new ProbeStruct(probeDics);
                m_Probes.add(probe);
                m_probeDics.put(key, probe.toDic());
            }

        } catch (IOException e) {
            // Each parse failure is only printed. Probes added before the failure stay loaded, and
            // execution still reaches the default selection below.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            // The stream is null here only when open() itself threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The default probe is rebuilt from the "Probe1" dictionary entry, so it is a separate
        // object from its twin in m_Probes.
        m_probeInstance = new ProbeStruct((NSDictionary) m_probeDics.objectForKey("Probe1"));
    }

    /**
     * Builds a new ProbeStruct by copying values key by key from a dictionary of the kind
     * loadProbeParas stores. If obj is not an NSDictionary, the cast throws ClassCastException.
     */
    private ProbeStruct loadProbePara(Object obj) {

        NSDictionary tmpProbe = (NSDictionary) obj;
        ProbeStruct tmpStruct = new ProbeStruct();

        tmpStruct.setProbeUUID(tmpProbe.objectForKey("UUID"));
        tmpStruct.setExtendLink(tmpProbe.objectForKey("ExtendLink"));
        tmpStruct.setProbeId(tmpProbe.objectForKey("Id"));
        tmpStruct.setCode(tmpProbe.objectForKey("Code"));
        tmpStruct.setName(tmpProbe.objectForKey("Name"));
        tmpStruct.setShowName(tmpProbe.objectForKey("ShowName"));
        tmpStruct.setWaferNum(tmpProbe.objectForKey("WaferNum"));
        tmpStruct.setWaferLength(tmpProbe.objectForKey("WaferLength"));
        tmpStruct.setWaferRadius(tmpProbe.objectForKey("WaferRadius"));
        tmpStruct.setMaxDepthCM(tmpProbe.objectForKey("MaxCQYZ"));
        tmpStruct.setMinDepthCM(tmpProbe.objectForKey("MinCQYZ"));
        tmpStruct.setMaxCQYZ(tmpProbe.objectForKey("MaxCQYZ"));
        tmpStruct.setMinCQYZ(tmpProbe.objectForKey("MinCQYZ"));
        tmpStruct.setAppType(tmpProbe.objectForKey("AppType"));
        tmpStruct.setIsDeep(tmpProbe.objectForKey("IsDeep"));
        tmpStruct.setIsLinear(tmpProbe.objectForKey("IsLinear"));
        tmpStruct.setProbeType(tmpProbe.objectForKey("ProbeType"));
        tmpStruct.setFreqs(tmpProbe.objectForKey("Freqs"));
        tmpStruct.setFreqsOnThi(tmpProbe.objectForKey("FreqsOnThi"));
        tmpStruct.setFreqsIndex(tmpProbe.objectForKey("FreqsIndex"));
        tmpStruct.setDynData(tmpProbe.objectForKey("dynData"));
        tmpStruct.setHwCode(tmpProbe.objectForKey("HwCode"));
        tmpStruct.setDeepsArray(tmpProbe.objectForKey("depthArray"));
        //2D CFM PW
        tmpStruct.setCFM_Freq(tmpProbe.objectForKey("CFM_Freq"));
        tmpStruct.setPW_Freq(tmpProbe.objectForKey("PW_Freq"));
        //Check Line
        tmpStruct.setNoUseLine(tmpProbe.objectForKey("NoUseLine"));
        //setPhasedArrayMode
        tmpStruct.setPhasedArrayMode(tmpProbe.objectForKey("PhasedArrayMode"));
        //Dynamic Array
        tmpStruct.setWaferStartIndex(tmpProbe.objectForKey("WaferStartIndex"));
        tmpStruct.setWaferStopIndex(tmpProbe.objectForKey("WaferStopIndex"));

        return tmpStruct;
    }

    public ArrayList<ProbeStruct> getAllProbes() {
        return m_Probes;
    }

    /**
     * Linear scan of the load-time list by int hardware code; the first match wins, and null is
     * returned when nothing matches.
     */
    public ProbeStruct getProbe(int code) {
        ProbeStruct result = null;
        int length = m_Probes.size();
        for (int i = 0; i < length; i++) {
            if (m_Probes.get(i).hwCode() == code) {
                result = m_Probes.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as above, matching the exact show name text.
     */
    public ProbeStruct getProbe(String name){
        ProbeStruct result = null;
        int length = m_Probes.size();
        for (int i = 0; i < length; i++) {
            if (m_Probes.get(i).showName().contentEquals(name)) {
                result = m_Probes.get(i);
                break;
            }
        }
        return result;
    }
}
