package app.evdalin;

import java.util.UUID;

/**
 * One server's profile; its name is the server address it was made for.
 */
public class VpnProfile implements Comparable<VpnProfile> {
    private final UUID mUuid = UUID.randomUUID();
    private String mName;

    public VpnProfile(String name) {
        mName = name;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int compareTo(VpnProfile another) {
        return mName.compareTo(another.mName);
    }
}
