// Stand-in for the pay SDK's web page (billing, not rebuilt): shows the page it was opened on and
// never reports a payment.
package pay.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
