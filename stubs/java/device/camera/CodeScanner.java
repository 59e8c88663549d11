// Stands in for the phone camera with its QR code decoder (a device): the text of the code held
// before the camera is read from this machine's setting, the system property "suichat.scan",
// else the environment variable SUICHAT_SCAN.
package device.camera;

public final class CodeScanner {
    private CodeScanner() {
    }

    /** The decoded text of the code in view, or null while no code is in view. */
    public static String scan() {
        String text = System.getProperty("suichat.scan");
        return text != null ? text : System.getenv("SUICHAT_SCAN");
    }
}
