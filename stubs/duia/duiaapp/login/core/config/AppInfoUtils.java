// Stand-in for the login core's build information (a sign-in service, not rebuilt): the build type.
package duia.duiaapp.login.core.config;

public class AppInfoUtils {

    public static int currentBuildType;
}
