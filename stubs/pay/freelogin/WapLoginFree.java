// Stand-in for the pay SDK's wap login parameters (billing, not rebuilt).
package pay.freelogin;

public class WapLoginFree {

    public int appType;
}
