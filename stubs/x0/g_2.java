// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): an ad request.
package x0;

public class g_2 {

    /**
     * Builds an ad request: new g_2.a_2().g().
     */
    public static class a_2 {

        public g_2 g() {
            return new g_2();
        }
    }
}
