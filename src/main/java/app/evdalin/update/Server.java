/*
 * Plain data holder for one server entry in the selection list: display name, an int icon value,
 * address, login name, password and a selection flag. SpinnerAdapter and SpinnerDialogFragment
 * flip the flag as the user checks rows, and the adapter binds the whole object to each row's
 * layout.
 */
package app.evdalin.update;

public class Server {
    private String serverNameStr;
    private int serverIcon;
    private String serverIp;
    private String userName;
    private String serverPassword;
    /**
     * Read by SpinnerAdapter to set each row's radio button and changed by its clicks.
     */
    private boolean isSelected;

    /**
     * Leaves the strings null, the icon 0 and the flag false.
     */
    public Server() {
    }

    public Server(String serverNameStr, int serverIcon, String serverIp, String userName, String serverPassword, boolean isSelected) {
        this.serverNameStr = serverNameStr;
        this.serverIcon = serverIcon;
        this.serverIp = serverIp;
        this.userName = userName;
        this.serverPassword = serverPassword;
        this.isSelected = isSelected;
    }

    public String getServerNameStr() {
        return serverNameStr;
    }

    public void setServerNameStr(String serverNameStr) {
        this.serverNameStr = serverNameStr;
    }

    public int getServerIcon() {
        return serverIcon;
    }

    public void setServerIcon(int serverIcon) {
        this.serverIcon = serverIcon;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changed by SpinnerAdapter clicks and by SpinnerDialogFragment when it marks the initial
     * position.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
