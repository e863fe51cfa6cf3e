// Stand-in for the pay SDK's configuration (billing, not rebuilt): its order sources.
package pay.clientZfb;

public class PayConfig {

    public enum OrderSource {
        other
    }
}
