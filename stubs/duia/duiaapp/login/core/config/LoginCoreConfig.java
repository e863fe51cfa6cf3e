// Stand-in for the login core's configuration (a sign-in service, not rebuilt): the login page type.
package duia.duiaapp.login.core.config;

public class LoginCoreConfig {

    public static int type;
}
