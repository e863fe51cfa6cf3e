package pay.webview;

/** Posted when the pay web page closes, so the screens behind it reload what was bought. */
public class FinishPayWebEvent {
}
