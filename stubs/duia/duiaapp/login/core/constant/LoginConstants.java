// Stand-in for the login core's constants (a sign-in service, not rebuilt): the app type of this build.
package duia.duiaapp.login.core.constant;

public class LoginConstants {

    public static int appType;
}
