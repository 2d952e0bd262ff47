/*
 * Stand-in for the libraries that com.selletix.android.pu.Stub.CInterface loads but whose
 * functions are all carried by libcontrol (control.c, detection.c): jpeg, autoimt,
 * lungalgbankuai, blinedetect, chengine, mace, autovolumeflow, autoapwjni, rtimtjni, autoimtjni,
 * nzmrdv2jni, autobladderjni, sonoavjni, sonoobjni, sonocalcjni, sonocpijni, autodoplerjni,
 * sonomskjni and superneedlejni. Each is built from this file and holds no function; it exists
 * only so that System.loadLibrary finds every name. Written from the Java side, not the maker's
 * code.
 */
