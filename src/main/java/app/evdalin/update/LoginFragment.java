/*
 * Presents a login form and checks the typed user name and password against the record stored
 * under "Users/<name>" in the Firebase Realtime Database. On success it saves the login in
 * UserPreferences and asks the hosting RegistrationActivity to swap in ConnectFragment. A login
 * click first runs preValidation, which also fills userNameStr and passwordStr, so connectFragment
 * and its async callback only work after that call. A second button toggles whether the password
 * field is masked, tracked by isPassword. Click listeners are attached in onViewCreated and depend
 * on the binding created in onCreateView.
 */
package app.evdalin.update;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.evdalin.R;
import app.evdalin.databinding.FragmentLoginBinding;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

public class LoginFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Created in onCreateView; every view access below goes through it.
     */
    public FragmentLoginBinding mBinding;
    //FIREBASE
    private DatabaseReference mDatabase;
    /**
     * Taken from the container, so onCreateView expects the fragment to be placed inside a parent
     * view.
     */
    private Context mContext = null;
    //ACTIVITY VARIABLE
    private String userNameStr = null,passwordStr = null;
    /**
     * False means the password is masked; showHidePassword flips it before applying the new look.
     */
    private boolean isPassword = false;
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = container.getContext();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.btnLogin.setOnClickListener(this);
        mBinding.ibPassword.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden both when the fragment returns to the foreground and when it
        // leaves it.
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // preValidation returns true when the input is rejected, so the database lookup is
                // skipped.
                if(preValidation()) return;
                connectFragment();
                break;
            case R.id.ibPassword:
                showHidePassword();
                break;
        }
    }
    private void showHidePassword(){
        // Starting from false, the first tap makes it true and shows plain text with the
        // "visibility off" icon; a second tap masks it again.
        isPassword = !isPassword;
        if (!isPassword) {
            mBinding.edtPassword.setTransformationMethod(new PasswordTransformationMethod());
            mBinding.ibPassword.setImageResource(R.drawable.ic_visibility);
            // Puts the cursor back at the end of the text after the display mode changes.
            mBinding.edtPassword.setSelection(mBinding.edtPassword.getText().length());
        } else {
            // A null transformation shows the raw characters.
            mBinding.edtPassword.setTransformationMethod(null);
            mBinding.ibPassword.setImageResource(R.drawable.ic_visibility_off);
            mBinding.edtPassword.setSelection(mBinding.edtPassword.getText().length());
        }
    }
    //CONNECT FRAGMENT FUNCTIONAL WORK
    private void connectFragment() {
        // The dialog stays up until one of the two callbacks below cancels it.
        Util.showProgressDialog(getActivity(), "Please wait...");
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // Reads the user's node once; the listener is not kept for later changes.
        rootRef.child("Users").child(userNameStr).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the user node exists but has no password child, no message is shown and only
                // the dialog is closed.
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("password").exists()) {
                        String savedPassword = dataSnapshot.child("password").getValue(String.class);
                        // The device's ANDROID_ID is written to the user record on a successful
                        // login.
                        String deviceIdStr = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                        Boolean isActiveBool = dataSnapshot.child("isActive").getValue(Boolean.class);
                        // String.valueOf turns a missing value into the text "null", which is then
                        // saved as is.
                        String expiryDate = String.valueOf(dataSnapshot.child("expiryDate").child("time").getValue());
                        String creationDate = String.valueOf(dataSnapshot.child("createDate").child("time").getValue());
                        // Exact, case-sensitive comparison with the trimmed input.
                        if (savedPassword.equals(passwordStr)) {
                            // Inactive accounts get the deactivated message and nothing is saved.
                            if (isActiveBool) {
                                rootRef.child("Users").child(userNameStr).child("deviceId").setValue(deviceIdStr);
                                // Clears the form before the fragment is replaced.
                                mBinding.edtUserEmail.setText("");
                                mBinding.edtPassword.setText("");
                                //SAVE TO PREFERENCE USER CREDENTIALS
                                String uuid = UserPreferences.getInstance(getActivity()).getString("pre_uuid", null);
                                // The id is generated only once and kept across later logins.
                                if (uuid == null)
                                    UserPreferences.getInstance(getActivity()).saveString("pre_uuid", UUID.randomUUID().toString());

                                // This flag makes RegistrationActivity open ConnectFragment
                                // directly on the next start.
                                UserPreferences.getInstance(getActivity()).saveBoolean("pre_user_is_login", true);
                                UserPreferences.getInstance(getActivity()).saveString("pre_created_date", creationDate);
                                UserPreferences.getInstance(getActivity()).saveString("pre_expiry_date", expiryDate);
                                UserPreferences.getInstance(getActivity()).saveString("pre_user_name_firebase", userNameStr);
                                UserPreferences.getInstance(getActivity()).saveString("pre_password_firebase", passwordStr);
                                ((RegistrationActivity)getActivity()).replaceFragment(ConnectFragment.newInstance());
                            } else
                                Util.showToastMsg(getActivity(), getString(R.string.account_deactivated));
                        } else
                            Util.showToastMsg(getActivity(), "Invalid Password");
                    }

                } else
                    Util.showToastMsg(getActivity(), "Invalid User Name");
                // Runs for every outcome of the lookup, success or failure.
                Util.cancelProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or cancelled read is logged and shown to the user with the database's
                // own message.
                Log.d(TAG, databaseError.getMessage());
                Util.showToastMsg(getActivity(), databaseError.getMessage());
                Util.cancelProgressDialog();
            }
        });
    }
    //PRE VALIDATION USER CREDENTIALS
    private boolean preValidation() {
        // Both fields are trimmed, so a password with leading or trailing spaces is compared
        // without them.
        userNameStr = mBinding.edtUserEmail.getText().toString().trim();
        passwordStr = mBinding.edtPassword.getText().toString().trim();
        // The user name is checked first, so only one "Required" error is shown at a time.
        if (Util.isNullOrEmptyString(userNameStr)) {
            mBinding.edtUserEmail.setError("Required");
            return true;
        }
        if (Util.isNullOrEmptyString(passwordStr)) {
            mBinding.edtPassword.setError("Required");
            return true;
        }
        // Database keys cannot hold these characters, so no such user exists.
        if (userNameStr.matches(".*[.#$\\[\\]].*")) {
            Util.showToastMsg(getActivity(), "Invalid User Name");
            return true;
        }
        return false;
    }
}
