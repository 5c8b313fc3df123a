// Stands in for the attribution SDK's deeplink.DeepLinkResponse: a created deep link.
package deeplink;

public class DeepLinkResponse {
    private final String linkTemplate;
    private final String linkUrl;
    private final String shortHash;

    public DeepLinkResponse(String linkTemplate, String linkUrl, String shortHash) {
        this.linkTemplate = linkTemplate;
        this.linkUrl = linkUrl;
        this.shortHash = shortHash;
    }

    public String getLinkTemplate() {
        return linkTemplate;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getShortHash() {
        return shortHash;
    }
}
