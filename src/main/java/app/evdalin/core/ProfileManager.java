/*
 * Keeps profiles in one static list with the newest at index zero. create gives each profile a
 * fresh UUID, even for an address already present; getProfiles hands out a copy of the list; get
 * scans for the UUID string and returns null on no match or a null argument.
 */
package app.evdalin.core;

import app.evdalin.VpnProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles made while the app's process lives, newest first.
 */
public class ProfileManager {
    private static final List<VpnProfile> sProfiles = new ArrayList<>();

    public static synchronized VpnProfile create(String serverAddress) {
        VpnProfile profile = new VpnProfile(serverAddress);
        sProfiles.add(0, profile);
        return profile;
    }

    public static synchronized List<VpnProfile> getProfiles() {
        return new ArrayList<>(sProfiles);
    }

    public static synchronized VpnProfile get(String uuid) {
        for (VpnProfile profile : sProfiles) {
            if (profile.getUUID().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }
}
