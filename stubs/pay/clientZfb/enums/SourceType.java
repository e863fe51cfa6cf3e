// Stand-in for the pay SDK's order source (billing, not rebuilt).
package pay.clientZfb.enums;

public enum SourceType {
    other
}
