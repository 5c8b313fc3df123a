// Stands in for the attribution SDK's deeplink.ShareInfo: what a shared deep link shows.
package deeplink;

public class ShareInfo {
    String title;
    String desc;
    String displayUrl;

    public ShareInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ShareInfo setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
        return this;
    }
}
