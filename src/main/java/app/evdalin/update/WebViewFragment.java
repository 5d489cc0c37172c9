/*
 * Shows one URL in a WebView; the URL is taken from what getInstance stored. Every link goes
 * through loadUrl, which passes mailto, tel and whatsapp links to other apps and loads the rest in
 * the WebView under the shared progress dialog. The dialog closes when the page finishes or when a
 * 3-second timeout fires, whichever comes first. Both the on-screen back button and the hardware
 * back key step back through the WebView history before leaving.
 */
package app.evdalin.update;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.evdalin.R;
import app.evdalin.databinding.FragmentWebViewBinding;

public class WebViewFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = WebViewFragment.class.getCanonicalName();

    /**
     * Static fields, so every instance shares them and the last getInstance call wins.
     */
    private static String mURL = "";
    private static String mHeading = "";

    private Context mContext = null;
    private FragmentWebViewBinding mBinding;

    /**
     * Milliseconds before the dialog is closed even if the page has not finished.
     */
    private int LOADER_TIME_OUT = 3000;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Util.cancelProgressDialog();
        }
    };

    /**
     * The values go into static fields, not fragment arguments.
     */
    public static WebViewFragment getInstance(String aStrHeading, String aStrUrl) {
        mHeading = aStrHeading;
        mURL = aStrUrl;

        return new WebViewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Assumes the fragment is placed in a container, whose context is kept.
        mContext = container.getContext();

        // Not attached here, because the fragment manager adds the returned view.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View aView) {
        mBinding.btnLeft.setOnClickListener(this);
        // Sends link clicks through MyBrowser, and from there to loadUrl.
        mBinding.webView.setWebViewClient(new MyBrowser());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onViewCreated, so mBinding and the activity already exist.
        loadWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
        // Removes a pending timeout so it does not run after pause.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View aView) {
        if (aView.getId() == R.id.btnLeft) {
            if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack();
            }
            else {
                getActivity().onBackPressed();
            }
        }
    }

    private void loadWebView() {
        mBinding.webView.getSettings().setLoadsImagesAutomatically(true);
        mBinding.webView.getSettings().setJavaScriptEnabled(true);
        mBinding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mBinding.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses a hardware layer from KitKat on and a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBinding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            mBinding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Always fetches from the network, never from the cache.
        mBinding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        loadUrl(mURL);

        mBinding.webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key down, so one press goes back one page. Returning false lets the
                // activity handle back when there is no history.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });
    }

    private void loadUrl(String aUrl) {
        // With no network, the toast is shown and the link is dropped.
        if (Util.isNetworkAvailableWithMessage(getActivity())) {
            if (aUrl.startsWith("mailto:")) {
                String mailAddress = aUrl.replace("mailto:", "");
                Intent i = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", mailAddress, null));
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser is titled with the app name string.
                startActivity(Intent.createChooser(i, getString(R.string.app)));
            }
            else if (aUrl.startsWith("tel:")) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", aUrl.replace("tel:", ""), null));
                startActivity(dialIntent);
            }
            else if (aUrl.startsWith("whatsapp://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl)));
            }
            else {
                mBinding.webView.loadUrl(aUrl);

                // Each WebView load shows a new dialog and posts another timeout.
                Util.showProgressDialog(getActivity(), Util.loadingMessage(getActivity()));
                handler.postDelayed(runnable, LOADER_TIME_OUT);
            }
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadUrl(url);
            // Returning true stops the WebView from loading the link itself, so loadUrl's network
            // check and scheme routing apply to every click.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // May close the dialog before the timeout; the timeout then finds no dialog to cancel.
            Util.cancelProgressDialog();
        }
    }
}
