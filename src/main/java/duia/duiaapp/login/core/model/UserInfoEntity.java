/*
 * Plain holder of the user's id, name, avatar url and VIP flag, all fixed at construction.
 */
package duia.duiaapp.login.core.model;

/** The logged-in user. */
public class UserInfoEntity {
    private int id;
    private String username;
    private String picUrl;
    private boolean vip;
    /**
     * The constructor does not set this. It stays null until setUserKey is called.
     */
    private String userKey;

    public UserInfoEntity(int id, String username, String picUrl, boolean vip) {
        this.id = id;
        this.username = username;
        this.picUrl = picUrl;
        this.vip = vip;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isVip() {
        return vip;
    }

    /** The key the user's services check the user with. */
    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
