/*
 * Shows an intro screen until the user taps "Get started". That tap saves the pre_is_splash flag,
 * so later launches go straight to RegistrationActivity and close this screen. bugReporter can set
 * a process-wide crash handler that collects error log lines and offers to send them by mail
 * before the process exits.
 */
package app.evdalin.update;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.evdalin.R;
import app.evdalin.databinding.ActivitySplashBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getCanonicalName();
    ActivitySplashBinding mBinding = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        // When the intro has been seen before, it opens RegistrationActivity right away and
        // finishes this activity.
        if (UserPreferences.getInstance(this).getBoolean("pre_is_splash", false)) {
            RegistrationActivity.start(this);
            finish();
        } else {
            // The main frame is only made visible on a first launch.
            mBinding.flMain.setVisibility(View.VISIBLE);
        }
        mBinding.btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before navigating, so later launches skip the intro.
                UserPreferences.getInstance(SplashActivity.this).saveBoolean("pre_is_splash", true);
                RegistrationActivity.start(SplashActivity.this);
                finish();
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
    }




    /* BUG REPORT BY MAIL*/
    private void bugReporter() {
        // Replaces the default handler for uncaught exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread t, Throwable e) {
                StringBuilder build = new StringBuilder();

                try {
                    // "-d" dumps the current log and exits, and "*:E" keeps only error-level
                    // lines.
                    Process process = Runtime.getRuntime().exec("logcat -d *:E");
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));

                    String readerLine;
                    while ((readerLine = bufferedReader.readLine()) != null) {
                        // Each log line ends with CRLF in the message body.
                        build.append(readerLine + "\r\n");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                // Sends to one fixed recipient with a fixed subject.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash.reports@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "VPN Crash Report");
                intent.putExtra(Intent.EXTRA_TEXT, "Errors " + build.toString());
                startActivity(Intent.createChooser(intent, "Send Crash Report..."));
                // Ends the process right after the chooser is started.
                System.exit(0);
            }
        });
    }
}
