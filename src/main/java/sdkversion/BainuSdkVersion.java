package sdkversion;

/**
 * The version of the open SDK protocol this app answers; a caller asking for a later one is refused.
 */
public class BainuSdkVersion {
    private static final int VERSION_CODE = 1;

    public static int currentVersionCode() {
        return VERSION_CODE;
    }
}
