// Stand-in for the store's ad SDK: its settings holder; a is the SDK's debug flag, read by a_2.
package f.b.a.a;

public class g_2 {
    private static final g_2 instance = new g_2();

    public boolean a;

    public static g_2 a() {
        return instance;
    }
}
