/*
 * Runs the main VPN screen: it shows connection status, lets the user pick a server, connects or
 * disconnects, and shows how many account days are left. A VPNConnector created with each view
 * passes service state changes to connecting, connected or disconnected, which restyle the main
 * button and store the flag pre_is_connected. onActivityCreated first draws the screen from cached
 * UserPreferences values. It then registers two Firebase listeners: the Servers node fills
 * serverList, and the user's node refreshes expiry, the active flag and the device id, and can
 * force a disconnect. Connecting needs unexpired days, an active account and a matching device id,
 * in that order; it then builds a profile from the saved server address and starts the first
 * stored profile. An open add-profile dialog's text is carried across onPause through FragCache
 * and reopened on recreation.
 */
package app.evdalin.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.evdalin.ConnectionEditorActivity;
import app.evdalin.R;
import app.evdalin.VpnProfile;
import app.evdalin.api.GrantPermissionsActivity;
import app.evdalin.core.FragCache;
import app.evdalin.core.OpenVpnService;
import app.evdalin.core.ProfileManager;
import app.evdalin.core.VPNConnector;
import app.evdalin.databinding.FragmentConnectBinding;
import app.evdalin.fragments.FeedbackFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "ConnectFragment";
    private Context mContext = null;
    private VPNConnector mConn;
    private String mServerName = null;
    private int mServerIcon;
    private String mServerIp = null;
    private String mUserName = null;
    private String mPassword = null;
    private int mServerPosition = 0;
    private AlertDialog mDialog;
    private EditText mDialogEntry;
    /**
     * Static, so every instance shares the binding of the most recently created view, and the
     * field outlives this fragment's view.
     */
    public static FragmentConnectBinding mBinding;
    /**
     * Last VPN state seen, also persisted under pre_is_connected; it decides whether the main
     * button connects or disconnects.
     */
    private boolean isConnected = false;
    /**
     * Account active flag from Firebase; it stays false until the Users listener delivers a
     * snapshot, so connecting is refused until then.
     */
    private Boolean mIsActive = false;
    /**
     * Days until expiry; zero or less blocks connecting in onClick.
     */
    private int mDaysLeft = 0;
    private int mTotalDays;
    private String mUserNameFireBase = null;
    private String mPasswordFireBase = null;
    private String mUUID = null;
    /**
     * Filled by the Servers listener; its indexes are the positions stored in mServerPosition and
     * shown by the picker dialog.
     */
    final List<Server> serverList = new ArrayList<>();
    /**
     * Sorted profile snapshot taken in onActivityCreated; while it is null, handleNewVPNEntry
     * creates a profile but never starts one.
     */
    List<VpnProfile> allvpn = null;
    private String mDeviceId = "";

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Takes the parent's context, so container must be non-null when this fragment's view is
        // created.
        mContext = container.getContext();
        // Built once per view; onUpdate maps the three known service states to the UI methods and
        // ignores any other state.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                if (mConn.service.getConnectionState() == OpenVpnService.STATE_CONNECTING) {
                    connecting();
                } else if (mConn.service.getConnectionState() == OpenVpnService.STATE_CONNECTED) {
                    connected();
                } else if (mConn.service.getConnectionState() == OpenVpnService.STATE_DISCONNECTED) {
                    disconnected();
                }
            }
        };
        // Stored in the static field so the service callback and the Firebase listeners reach
        // these same views.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_connect, container, false);
        return mBinding.getRoot();
    }

    /**
     * Changes only the button text, so colors and the status line keep whatever the previous state
     * set; the saved flag becomes false while connecting.
     */
    private void connecting() {
        try {
            mBinding.btnConnectDisconnect.setText("Connecting...");
            isConnected = false;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connected() {
        try {
            mBinding.btnConnectDisconnect.setText("Disconnect");
            mBinding.btnConnectDisconnect.setBackgroundResource(R.drawable.btn_blue);
            mBinding.btnConnectDisconnect.setTextColor(Color.WHITE);
            mBinding.tvStatus.setText("Connected");
            mBinding.dotView.setBackgroundResource(R.drawable.circle_green);
            mBinding.ivConnectDesConnect.setBackgroundResource(R.drawable.connected);
            isConnected = true;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides resetting the UI, this stops the VPN through the bound service. It therefore serves
     * both as the reaction to a disconnected state and as the teardown used by the button, logout,
     * expiry and the account checks.
     */
    private void disconnected() {
        try {
            // service is null until the connector has bound; in that case only the UI and the
            // saved flag are reset.
            if (mConn.service != null) {
                mConn.service.stopVPN();
            }
            mBinding.btnConnectDisconnect.setText("Connect");
            mBinding.btnConnectDisconnect.setBackgroundResource(R.drawable.btn_black_border);
            mBinding.btnConnectDisconnect.setTextColor(getResources().getColor(R.color.colorAppBlack));
            mBinding.tvStatus.setText("Disconnected");
            mBinding.dotView.setBackgroundResource(R.drawable.circle_gray);
            mBinding.ivConnectDesConnect.setBackgroundResource(R.drawable.disconnected);
            isConnected = false;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every clickable view goes to onClick, which switches on the view id.
        mBinding.llServerName.setOnClickListener(this);
        mBinding.btnConnectDisconnect.setOnClickListener(this);
        mBinding.ivMenu.setOnClickListener(this);
        mBinding.leftMenu.ibCross.setOnClickListener(this);
        mBinding.leftMenu.btnLogout.setOnClickListener(this);
        mBinding.leftMenu.tvAboutUs.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fixed label text; it is not read from the installed package.
        mBinding.leftMenu.tvAppVersion.setText("App version: 1.0.1");

        // Cached values from the last session let the screen render before Firebase answers;
        // pre_user_name_firebase is also the key of the Users node that getLeftDays reads.
        mUUID = UserPreferences.getInstance(getActivity()).getString("pre_uuid", "");
        mUserNameFireBase = UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", "");
        mPasswordFireBase = UserPreferences.getInstance(getActivity()).getString("pre_password_firebase", "");

        mPassword = UserPreferences.getInstance(getActivity()).getString("pre_password", "");
        // Until a server is chosen or loaded, the defaults show placeholder text and icon id 0.
        mServerName = UserPreferences.getInstance(getActivity()).getString("pre_server_name", "Select Server");
        mServerIcon = UserPreferences.getInstance(getActivity()).getInteger("pre_server_icon", 0);
        mServerPosition = UserPreferences.getInstance(getActivity()).getInteger("pre_server_position", 0);
        isConnected = UserPreferences.getInstance(getActivity()).getBoolean("pre_is_connected", false);
        mDeviceId = UserPreferences.getInstance(getActivity()).getString("pre_device_id", "");

        mBinding.tvHeader.setText("Welcome, " + mUserNameFireBase);
        mBinding.tvServerName.setText(mServerName);
        ImageLoader.load(mServerIcon, mBinding.ivServerLogo);

        // Dates written by getLeftDays from the Firebase time fields; the defaults apply only
        // before that listener has ever stored them.
        String createDate = UserPreferences.getInstance(getActivity()).getString("pre_created_date", "0");
        String expiryDate = UserPreferences.getInstance(getActivity()).getString("pre_expiry_date", "0");

        // An empty first argument gives the days remaining, and both dates give the whole span;
        // these two numbers drive the counter and the progress bar.
        mDaysLeft = Util.getCountOfDays("", expiryDate);
        mTotalDays = Util.getCountOfDays(createDate, expiryDate);
        // Can already call disconnected at zero days, or post the two-day notification, before any
        // Firebase data arrives.
        setLeftDays(mDaysLeft);

        boolean isCheckedReconnect = UserPreferences.getInstance(getActivity()).getBoolean("pre_reconnect", false);
        mBinding.leftMenu.cbReconnect.setChecked(isCheckedReconnect);
        // Only persists the choice; within this class pre_reconnect is read back solely to set
        // this checkbox.
        mBinding.leftMenu.cbReconnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", isChecked);
            }
        });
        // Both calls register listeners that stay attached and fire again on each remote change,
        // so the fields they set can change while the screen is shown.
        getServers();
        getLeftDays();

        // Copied into a new list, so the sort does not touch the collection returned by
        // getProfiles.
        allvpn = new ArrayList<>(ProfileManager.getProfiles());
        Collections.sort(allvpn);
        // reopen the add-profile dialog with the text cached in onPause
        String prof = FragCache.get("VPNProfileList", "mDialogEntry");
        // A non-null value exists only when onPause saved an open dialog's text, so that dialog
        // reappears after recreation.
        if (prof != null) {
            onAddProfileClicked(prof);
        }
        // Dismissed after a fixed three seconds, whether or not the Firebase callbacks have
        // arrived.
        Util.showProgressDialog(getActivity(), "Please wait ...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.cancelProgressDialog();
            }
        }, 3 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden on both resume and pause, so it does not stay over the connect
        // screen.
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        Util.hideSoftKeyboard(getActivity());

        // Saves the typed text and closes the dialog before the window goes away; otherwise it
        // clears the cache so an old entry does not reopen a dialog later.
        if (mDialog != null) {
            FragCache.put("VPNProfileList", "mDialogEntry", mDialogEntry.getText().toString());
            mDialog.dismiss();
            mDialog = null;
        } else {
            FragCache.put("VPNProfileList", "mDialogEntry", null);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the connector created in onCreateView, since a new one is made for each view.
        mConn.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llServerName:
                // With no servers loaded, a tap registers the Servers listener again instead of
                // opening an empty picker; each such tap adds one more listener.
                if (serverList.size() == 0) {
                    getServers();
                } else {
                    showServerDialog();
                }
                break;
            case R.id.btnConnectDisconnect:
                // Expiry is checked first, so an expired account only gets the toast, even while
                // connected. Otherwise the button connects if the account is active, or
                // disconnects if already connected.
                if (mDaysLeft <= 0) {
                    Util.showToastMsg(getActivity(), getString(R.string.account_expired));
                } else {
                    if (!isConnected) {
                        if (mIsActive) {
                            handleNewVPNEntry();
                        } else {
                            Util.showToastMsg(getActivity(), getString(R.string.account_deactivated));
                        }
                    } else {
                        disconnected();
                    }
                }
                break;
            case R.id.ivMenu:
                mBinding.drawer.openDrawer(Gravity.START);
                break;
            case R.id.ibCross:
                mBinding.drawer.closeDrawer(Gravity.START);
                break;
            case R.id.btnLogout:
                logoutUser();
                break;
            case R.id.tvAboutUs:
                mBinding.drawer.closeDrawer(Gravity.START);
                ((RegistrationActivity) getActivity()).addChildFragment(WebViewFragment.getInstance("About us", "https://www.app-vendor.example/"));
                break;
        }
    }

    private void logoutUser() {
        // Preferences are reset at once, but clearing the login flag, the teardown and the
        // navigation wait 500 ms after the drawer starts closing.
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", false);
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", false);
        UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", 0);

        mBinding.drawer.closeDrawer(Gravity.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserPreferences.getInstance(getActivity()).saveBoolean("pre_user_is_login", false);
                disconnected();
                RegistrationActivity.start(getContext());
                getActivity().finish();
            }
        }, 500);
    }

    /**
     * Rebuilds serverList from every child of Servers on each change; a child whose read throws is
     * skipped, and the others are kept.
     */
    private void getServers() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child("Servers").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                serverList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    try {
                        // String.valueOf turns a missing field into the text "null" instead of
                        // failing.
                        String serverName = String.valueOf(postSnapshot.child("ServerName").getValue());
                        String icon = String.valueOf(postSnapshot.child("icon").getValue());
                        // Unknown or missing icon names fall back to the automatic flag; matching
                        // ignores case, so "FLAG_USA" picks flag_usa.
                        int serverIcon = R.drawable.flag_automatic;
                        if (icon.equalsIgnoreCase("flag_london")) {
                            serverIcon = R.drawable.flag_london;
                        }
                        if (icon.equalsIgnoreCase("flag_melbourne")) {
                            serverIcon = R.drawable.flag_melbourne;
                        }
                        if (icon.equalsIgnoreCase("flag_moscow")) {
                            serverIcon = R.drawable.flag_moscow;
                        }
                        if (icon.equalsIgnoreCase("flag_new_delhi")) {
                            serverIcon = R.drawable.flag_new_delhi;
                        }
                        if (icon.equalsIgnoreCase("flag_singapore")) {
                            serverIcon = R.drawable.flag_singapore;
                        }
                        if (icon.equalsIgnoreCase("flag_sweden")) {
                            serverIcon = R.drawable.flag_sweden;
                        }
                        if (icon.equalsIgnoreCase("flag_usa")) {
                            serverIcon = R.drawable.flag_usa;
                        }
                        String serverIp = String.valueOf(postSnapshot.child("Server").getValue());
                        String userName = String.valueOf(postSnapshot.child("UserName").getValue());
                        String password = String.valueOf(postSnapshot.child("Password").getValue());
                        Server server = new Server(serverName, serverIcon, serverIp, userName, password, false);
                        serverList.add(server);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Position 0 counts as no explicit choice. The first server is then selected and
                // persisted, so a saved position of 0 always follows whichever server is currently
                // first.
                if (mServerPosition == 0 && serverList.size() > 0) {
                    mServerName = serverList.get(0).getServerNameStr();
                    mServerIcon = serverList.get(0).getServerIcon();
                    mServerIp = serverList.get(0).getServerIp();
                    mUserName = serverList.get(0).getUserName();
                    mPassword = serverList.get(0).getServerPassword();

                    mBinding.tvServerName.setText(mServerName);
                    ImageLoader.load(serverList.get(0).getServerIcon(), mBinding.ivServerLogo);

                    UserPreferences.getInstance(getActivity()).saveString("pre_server_name", mServerName);
                    UserPreferences.getInstance(getActivity()).saveInteger("pre_server_icon", mServerIcon);
                    UserPreferences.getInstance(getActivity()).saveString("pre_server_ip", mServerIp);
                    UserPreferences.getInstance(getActivity()).saveString("pre_user_name", mUserName);
                    UserPreferences.getInstance(getActivity()).saveString("pre_password", mPassword);
                    UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", 0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A load failure only shows the database message; serverList keeps its previous
                // contents.
                Util.showToastMsg(mContext, databaseError.getMessage());
            }
        });
    }

    /**
     * Starts the first sorted profile only when the saved state says the VPN is connected.
     */
    private void updateStatus() {
        if (isConnected && allvpn != null) {
            startVPN(allvpn.get(0));
        }
    }

    private void showServerDialog() {
        // Opens the picker on the current position. Choosing a row copies that server's fields
        // into this fragment and persists them, including the position, so the choice survives a
        // restart; getServers overrides it only when the position is 0.
        SpinnerDialogFragment.getInstance(mServerPosition, serverList, new SpinnerItemCheckListener() {
            @Override
            public void onCheckChange(int position) {
                mServerPosition = position;
                mServerName = serverList.get(position).getServerNameStr();
                mServerIcon = serverList.get(position).getServerIcon();
                mServerIp = serverList.get(position).getServerIp();
                mUserName = serverList.get(position).getUserName();
                mPassword = serverList.get(position).getServerPassword();
                mBinding.tvServerName.setText(mServerName);

                UserPreferences.getInstance(getActivity()).saveString("pre_server_name", mServerName);
                UserPreferences.getInstance(getActivity()).saveInteger("pre_server_icon", mServerIcon);
                UserPreferences.getInstance(getActivity()).saveString("pre_server_ip", mServerIp);
                UserPreferences.getInstance(getActivity()).saveString("pre_user_name", mUserName);
                UserPreferences.getInstance(getActivity()).saveString("pre_password", mPassword);
                UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", position);
                ImageLoader.load(mServerIcon, mBinding.ivServerLogo);
            }
        }).show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Negative counts are shown as 0. Zero forces a disconnect and two posts a reminder. For
     * example, 2 days gives the label "Days Left", a notification and a bar at 2 of mTotalDays.
     */
    private void setLeftDays(int daysLeft) {
        if (daysLeft < 0) {
            daysLeft = 0;
        }
        mBinding.txtProgress.setText(String.valueOf(daysLeft));
        if (daysLeft == 0) {
            mBinding.tvDaysLeft.setText("Day Left");
            disconnected();
        } else if (daysLeft == 1) {
            mBinding.tvDaysLeft.setText("Day Left");
        } else if (daysLeft == 2) {
            mBinding.tvDaysLeft.setText("Days Left");
            showNotification();
        } else {
            mBinding.tvDaysLeft.setText("Days Left");
        }

        // A non-positive span, for example when dates are missing, becomes an empty 100-step bar,
        // so setMax never gets 0 or a negative value.
        if (mTotalDays <= 0) {
            mTotalDays = 100;
            daysLeft = 0;
        }
        mBinding.progressBar.setMax(mTotalDays);
        // Secondary progress fills the whole track as a background, and the primary progress shows
        // the days remaining.
        mBinding.progressBar.setSecondaryProgress(mTotalDays);
        mBinding.progressBar.setProgress(daysLeft);
    }

    /**
     * Uses notification id 0 and FLAG_UPDATE_CURRENT, so repeated calls replace one notification
     * instead of stacking; tapping it opens SplashActivity.
     */
    private void showNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getActivity())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app))
                        .setContentText("2 days left");
        Intent notificationIntent = new Intent(getActivity(), SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());

    }

    /**
     * Listens on the Users child named by the cached user name. Each change refreshes and caches
     * the dates, the active flag and the registered device id, then recomputes the counter. It
     * disconnects when the account is inactive, bound to another device, expired, or not currently
     * marked connected.
     */
    private void getLeftDays() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // mUserNameFireBase must already be loaded from preferences, which onActivityCreated does
        // before calling this.
        mDatabase.child("Users").child(mUserNameFireBase).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // This device's ANDROID_ID, compared with the id stored for the user.
                    String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    mDeviceId = dataSnapshot.child("deviceId").getValue(String.class);
                    mIsActive = dataSnapshot.child("isActive").getValue(Boolean.class);
                    String createDate = String.valueOf(dataSnapshot.child("createDate").child("time").getValue());
                    String expiryDate = String.valueOf(dataSnapshot.child("expiryDate").child("time").getValue());
                    UserPreferences.getInstance(getActivity()).saveString("pre_created_date", createDate);
                    UserPreferences.getInstance(getActivity()).saveString("pre_expiry_date", expiryDate);
                    UserPreferences.getInstance(getActivity()).saveString("pre_device_id", mDeviceId);
                    mDaysLeft = Util.getCountOfDays("", expiryDate);
                    mTotalDays = Util.getCountOfDays(createDate, expiryDate);
                    setLeftDays(mDaysLeft);
                    if (!mIsActive) {
                        disconnected();
                    } else {
                        if (!deviceId.equals(mDeviceId)) {
                            disconnected();
                        } else if (!isConnected || mDaysLeft <= 0) {
                            disconnected();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Shows a dialog with a text field prefilled from data. OK, the Done key or Enter all call
     * handleNewVPNEntry, which uses the saved server address, not the typed text.
     */
    private void onAddProfileClicked(String data) {
        final FragmentActivity activity = getActivity();
        // The dialog needs an activity, so nothing is shown while detached.
        if (activity == null) {
            return;
        }

        final View v = View.inflate(activity, R.layout.add_new_vpn, null);
        mDialogEntry = v.findViewById(R.id.entry);
        mDialogEntry.setText(data);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_add_profile)
                .setMessage(R.string.add_profile_hostname_prompt)
                .setView(v);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleNewVPNEntry();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, null);

        mDialogEntry
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                        // Accepts the IME Done action or a hardware Enter key-down; returning true
                        // consumes the event.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || (e != null
                                && e.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && e.getAction() == KeyEvent.ACTION_DOWN)) {
                            handleNewVPNEntry();
                            return true;
                        }
                        return false;
                    }
                });

        mDialog = dialog.create();
        // Clearing mDialog on dismiss stops onPause from caching text for a dialog that is already
        // gone.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        mDialog.show();
        // The button exists only after show(), so this lookup must follow it; it starts disabled
        // for empty text, and the watcher below keeps it in sync.
        final Button ok = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setEnabled(!data.equals(""));

        mDialogEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ok.setEnabled(mDialogEntry.getText().length() != 0);
            }
        });

    }

    /**
     * Refuses unless the cached device id equals this device's ANDROID_ID. Otherwise it creates a
     * profile from the saved server address and opens the editor for it. Once allvpn has been
     * loaded, it also starts the first profile from a fresh list.
     */
    private void handleNewVPNEntry() {
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mDeviceId = UserPreferences.getInstance(getActivity()).getString("pre_device_id", "");
        if (!mDeviceId.equals(deviceId)) {
            Util.showToastMsg(getActivity(), getString(R.string.account_deactivated));
        } else {
            mBinding.btnConnectDisconnect.setText("Connecting...");
            String serverIp = UserPreferences.getInstance(mContext).getString("pre_server_ip", mServerIp);
            serverIp = serverIp.replaceAll("\\s", "");
            // An empty address skips profile creation and starting entirely.
            if (!serverIp.equals("")) {
                FeedbackFragment.recordProfileAdd(getActivity());
                editVPN(ProfileManager.create(serverIp));
                if (allvpn != null) {
                    // Reloaded after create and not re-sorted, so index 0 follows the order
                    // returned by getProfiles.
                    allvpn = new ArrayList<>(ProfileManager.getProfiles());
                    if (allvpn.size() > 0) {
                        startVPN(allvpn.get(0));
                    } else {
                        handleNewVPNEntry();
                    }
                }


            }
        }
    }

    /**
     * Opens the editor for this profile, passing its UUID and name as extras whose keys are
     * prefixed with this app's package name.
     */
    private void editVPN(VpnProfile profile) {
        String package_name = getActivity().getPackageName();

        Intent vprefintent = new Intent(getActivity(), ConnectionEditorActivity.class)
                .putExtra(package_name + ".profileUUID", profile.getUUID().toString())
                .putExtra(package_name + ".profileName", profile.getName());
        startActivity(vprefintent);
    }

    /**
     * Hands only the profile UUID, under a package-prefixed key, to GrantPermissionsActivity,
     * where the start itself happens.
     */
    private void startVPN(VpnProfile profile) {
        Intent intent = new Intent(getActivity(), GrantPermissionsActivity.class);
        String package_name = getActivity().getPackageName();
        intent.putExtra(package_name + ".UUID", profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }


}
