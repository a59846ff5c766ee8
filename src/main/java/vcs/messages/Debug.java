package vcs.messages;

public class Debug{

    /**
     * This flag is shared by all classes in the package. It is off by default, so dbg prints
     * nothing until enable(true).
     */
    public static boolean m_debug=false;

    // enable/disable debug
    public static void enable(boolean debugflag){
        m_debug=debugflag;
    }

    // output of debugging messages, if 'm_debug' is true
    public static void dbg(String msg){
        if (m_debug)
            System.out.println(msg);
    }

}
