package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;
import com.evdanix.tool_core.helper.ApiHostHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import stand_in.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens SSXMainActivity under Robolectric and prints the visible texts
 * of its screen and of the dialogs shown on it. -Dssx.api.json=FOLDER serves the APIs from the stand-in server on that folder;
 * -Dssx.screenshot=FILE.png also writes a screenshot (where Robolectric's native graphics run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String folder = System.getProperty("ssx.api.json");
        ApiServer server = null;
        if (folder != null) {
            server = new ApiServer(Paths.get(folder).toAbsolutePath());
            System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url());
        }
        SSXMainActivity activity = Robolectric.setupActivity(SSXMainActivity.class);
        // About 5 s of the app's time, in step with the clock, so that answers and images from other
        // threads arrive and a startup poster's countdown ends.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(root, "");
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("=== " + fragment.getClass().getSimpleName());
                print(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "");
            }
        }
        String screenshot = System.getProperty("ssx.screenshot");
        if (screenshot != null) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
