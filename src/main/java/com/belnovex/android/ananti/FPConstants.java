package com.belnovex.android.ananti;

/**
 * Singleton whose values all come from the native library. The Java side holds no values of its
 * own.
 */
public class FPConstants {
    static {
        // Runs once, when the class is first initialized, before any native method below can be
        // called.
        try{
            System.loadLibrary("belnovex_ananti_ndk_lib");
            FPLogger.d( "API NDK Load" , "Success Load Library" );
        } catch (Exception e){
            FPLogger.d( "API NDK Load" , "Fail Load Library" );
        }
    }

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
     * Each native method is bound by JNI symbol name
     * (Java_com_belnovex_android_ananti_FPConstants_<name>). Renaming a method, or moving or
     * renaming the class, makes the call throw UnsatisfiedLinkError.
     */
    public native String pr();
    public native String pd();
    public native String pm();
    public native String pmf();
    public native String pn();
    public native String psk();
    public native String pov();
    public native String pcix();
    public native String pi();
    public native String pp();
    public native String pl();
    public native String plc();
    public native String plp();
    public native String pt();
    public native String pti();
    public native String ptt();
    public native String ptz();
    public native String pc();
    public native String cp();
    public native String pa();
    public native String paiv();
    public native String pum();
    public native String pak();
    public native String pav();
    public native String pk();
    public native String psv();
    public native String sml();
    public native String avc();
    public native String avn();
    public native String fis();
    public native String gar();
    public native String tta();
    public native String ttd();
    public native String rt();
    public native String si();
    public native String sia();
    public native String rpky();
    public native String sv();
    public native String st();
    public native String gdi();
    public native String gtl();
    public native String pmix();
    public native String pmlc();
    public native String pdt();
    public native String pdc();
    public native String i();
    public native String d();
    public native String di();
    public native String rcd();
    public native String tn();
    public native String ti();
    public native String tz();
    public native String dt();
    public native String dti();
    public native String dtn();
    public native String dtz();
    public native String xix();
    public native String cd();
    public native String cdt();
    public native String xsk();
    public native String rtkix();
    public native String ms();
    public native String xak();
    public native String xakatr();
    public native String xfp();
    public native String cm();
    public native String iei();
    public native String cc();
    public native String bc();
    public native String erap();
    public native String srm();
    public native String esa();
    public native String era();
    public native String eak();
    public native String eaa();
    public native String eaap();
    public native String eaiv();
    public native String xos();
    public native String xosn();
    public native String rtsegava();
    public native String gcml();
    public native String gcmsl();
    public native String chkm();
    public native String diei();
    public native String dcmi();
    public native String dcmird();
    public native String dak();
    public native String dapr();
    public native String dsv();
    public native String ak();
    public native String apr();
    public native String segid();
    public native String segd();
    public native String davn();
    public native String dpr();
    public native String davc();
    public native String xpkg();
    public native String dcc();
    public native String ddt();
    public native String rmsg();
    public native String ri();
    public native String dfpv();
    public native String sui();
    public native String rat();

    public native String xtk();
    public native String sbp();
    public native String sbap();
    public native String sd();
    public native String fpv();
    public native String xml();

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
