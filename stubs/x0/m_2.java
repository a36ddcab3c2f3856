// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): an ad load error.
package x0;

public class m_2 {
    private final String message;

    public m_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
