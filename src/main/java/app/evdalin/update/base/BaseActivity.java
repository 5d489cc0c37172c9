package app.evdalin.update.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import app.evdalin.R;

public class BaseActivity extends AppCompatActivity {

    // Shows the fragment in place of the current one in activity_registration's container.
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    // Adds the fragment over the current one; Back takes it away again.
    public void addChildFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
