// Stand-in for AppCompatActivity under its short build name b.b.k.i: B(toolbar) is
// setSupportActionBar, y() is getSupportActionBar.
package b.b.k;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class i extends AppCompatActivity {

    public void B(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public a_2 y() {
        return getSupportActionBar();
    }
}
