package com.belnovex.android.ananti;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton whose values all come from the app's settings asset (FPConstants.properties): the
 * push server's endpoints and the names the SDK uses on the wire and in its preferences.
 */
public class FPConstants {
    /** The app's settings asset that holds the values below. */
    public static final String SETTINGS = "FPConstants.properties";
    /** The settings as loaded; a stand-in server may set "server" to its own address. */
    public static Properties settings;

    public static FPConstants instance;
    /**
     * Static flag that starts as true. Nothing in this class reads it.
     */
    public static boolean enabled = true;
    /**
     * Lazily created and not synchronized.
     */
    public static FPConstants getInstance(){
        if (instance == null) {
            instance = new FPConstants();
        }
        return instance;
    }

    /**
     * Whether the SDK may write its log to a file. BelnoVexManager.setFileAccess sets it; the
     * setting "fileAccess" turns it on.
     */
    public static boolean fileAccess;

    /**
     * Loads the settings asset once. Without a context nothing is loaded yet, and every value is
     * its own name until a later call can load.
     */
    public static synchronized Properties settings(Context context) {
        if (settings == null && context != null) {
            Properties loaded = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS)) {
                loaded.load(in);
            } catch (IOException e) {
                FPLogger.e("FPConstants", "No settings asset " + SETTINGS, e);
            }
            fileAccess = fileAccess || Boolean.parseBoolean(loaded.getProperty("fileAccess"));
            settings = loaded;
        }
        return settings == null ? new Properties() : settings;
    }

    /**
     * Each getter's value is the setting of its own name. A name the settings do not hold is its
     * own value (a request parameter, response key or preference key). "${server}" in a value
     * stands for the "server" setting, the push server's address.
     */
    public static String value(String name) {
        Properties values = settings(FPUtility.appContext);
        return values.getProperty(name, name).replace("${server}", values.getProperty("server", ""));
    }

    /** Prefix of image paths that the server gives without a host. */
    public String imageDomain() { return value("imageDomain"); }

    public String pr() { return value("pr"); }
    public String pd() { return value("pd"); }
    public String pm() { return value("pm"); }
    public String pmf() { return value("pmf"); }
    public String pn() { return value("pn"); }
    public String psk() { return value("psk"); }
    public String pov() { return value("pov"); }
    public String pcix() { return value("pcix"); }
    public String pi() { return value("pi"); }
    public String pp() { return value("pp"); }
    public String pl() { return value("pl"); }
    public String plc() { return value("plc"); }
    public String plp() { return value("plp"); }
    public String pt() { return value("pt"); }
    public String pti() { return value("pti"); }
    public String ptt() { return value("ptt"); }
    public String ptz() { return value("ptz"); }
    public String pc() { return value("pc"); }
    public String cp() { return value("cp"); }
    public String pa() { return value("pa"); }
    public String paiv() { return value("paiv"); }
    public String pum() { return value("pum"); }
    public String pak() { return value("pak"); }
    public String pav() { return value("pav"); }
    public String pk() { return value("pk"); }
    public String psv() { return value("psv"); }
    public String sml() { return value("sml"); }
    public String avc() { return value("avc"); }
    public String avn() { return value("avn"); }
    public String fis() { return value("fis"); }
    public String gar() { return value("gar"); }
    public String tta() { return value("tta"); }
    public String ttd() { return value("ttd"); }
    public String rt() { return value("rt"); }
    public String si() { return value("si"); }
    public String sia() { return value("sia"); }
    public String rpky() { return value("rpky"); }
    public String sv() { return value("sv"); }
    public String st() { return value("st"); }
    public String gdi() { return value("gdi"); }
    public String gtl() { return value("gtl"); }
    public String pmix() { return value("pmix"); }
    public String pmlc() { return value("pmlc"); }
    public String pdt() { return value("pdt"); }
    public String pdc() { return value("pdc"); }
    public String i() { return value("i"); }
    public String d() { return value("d"); }
    public String di() { return value("di"); }
    public String rcd() { return value("rcd"); }
    public String tn() { return value("tn"); }
    public String ti() { return value("ti"); }
    public String tz() { return value("tz"); }
    public String dt() { return value("dt"); }
    public String dti() { return value("dti"); }
    public String dtn() { return value("dtn"); }
    public String dtz() { return value("dtz"); }
    public String xix() { return value("xix"); }
    public String cd() { return value("cd"); }
    public String cdt() { return value("cdt"); }
    public String xsk() { return value("xsk"); }
    public String rtkix() { return value("rtkix"); }
    public String ms() { return value("ms"); }
    public String xak() { return value("xak"); }
    public String xakatr() { return value("xakatr"); }
    public String xfp() { return value("xfp"); }
    public String cm() { return value("cm"); }
    public String iei() { return value("iei"); }
    public String cc() { return value("cc"); }
    public String bc() { return value("bc"); }
    public String erap() { return value("erap"); }
    public String srm() { return value("srm"); }
    public String esa() { return value("esa"); }
    public String era() { return value("era"); }
    public String eak() { return value("eak"); }
    public String eaa() { return value("eaa"); }
    public String eaap() { return value("eaap"); }
    public String eaiv() { return value("eaiv"); }
    public String xos() { return value("xos"); }
    public String xosn() { return value("xosn"); }
    public String rtsegava() { return value("rtsegava"); }
    public String gcml() { return value("gcml"); }
    public String gcmsl() { return value("gcmsl"); }
    public String chkm() { return value("chkm"); }
    public String diei() { return value("diei"); }
    public String dcmi() { return value("dcmi"); }
    public String dcmird() { return value("dcmird"); }
    public String dak() { return value("dak"); }
    public String dapr() { return value("dapr"); }
    public String dsv() { return value("dsv"); }
    public String ak() { return value("ak"); }
    public String apr() { return value("apr"); }
    public String segid() { return value("segid"); }
    public String segd() { return value("segd"); }
    public String davn() { return value("davn"); }
    public String dpr() { return value("dpr"); }
    public String davc() { return value("davc"); }
    public String xpkg() { return value("xpkg"); }
    public String dcc() { return value("dcc"); }
    public String ddt() { return value("ddt"); }
    public String rmsg() { return value("rmsg"); }
    public String ri() { return value("ri"); }
    public String dfpv() { return value("dfpv"); }
    public String sui() { return value("sui"); }
    public String rat() { return value("rat"); }

    public String xtk() { return value("xtk"); }
    public String sbp() { return value("sbp"); }
    public String sbap() { return value("sbap"); }
    public String sd() { return value("sd"); }
    public String fpv() { return value("fpv"); }
    public String xml() { return value("xml"); }

    /**
     * These empty nested classes are inner (non-static) classes with no members.
     */
    public class API_REQUEST{
        public class DEVICE_INFO{

        }
    }

    public class REQUEST_MESSAGE{

    }

    public class REQUEST_CODE{

    }
}
