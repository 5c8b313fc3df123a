// Stands in for the attribution SDK's deeplink.DeepLinkBuilder. create() builds the link on the
// stand-in SDK's own state, no server: the short hash is a CRC-32 of everything given, the URL
// names the project and the hash. Before the SDK is initialized it answers throwError.
package deeplink;

import java.util.Arrays;
import java.util.zip.CRC32;

import core.AttributionSdk;

/**
 * Each setter appends name=value; in call order, so the same values set in another order, or one
 * setter called twice, give another CRC-32 hash; create then stores the link in
 * AttributionSdk.links under that hash.
 */
public class DeepLinkBuilder {
    private final StringBuilder given = new StringBuilder();
    private String templateId = "";

    private DeepLinkBuilder put(String name, Object value) {
        given.append(name).append('=').append(value).append(';');
        return this;
    }

    public DeepLinkBuilder setTemplateId(String templateId) {
        this.templateId = templateId;
        return put("templateId", templateId);
    }

    public DeepLinkBuilder setTitle(String title) {
        return put("title", title);
    }

    public DeepLinkBuilder setTags(String[] tags) {
        return put("tags", Arrays.toString(tags));
    }

    public DeepLinkBuilder setUserId(String userId) {
        return put("userId", userId);
    }

    public DeepLinkBuilder setLinkData(LinkData linkData) {
        return put("linkData", linkData.values);
    }

    public DeepLinkBuilder setAndroidRedirect(boolean useLand, String redirectUrl) {
        return put("android", useLand + " " + redirectUrl);
    }

    public DeepLinkBuilder setIosRedirect(boolean useLand, String redirectUrl) {
        return put("ios", useLand + " " + redirectUrl);
    }

    public DeepLinkBuilder setWebRedirect(boolean webFirst, String pcCustomUrl, String h5CustomUrl) {
        return put("web", webFirst + " " + pcCustomUrl + " " + h5CustomUrl);
    }

    public DeepLinkBuilder setDefaultRedirectUrl(String url) {
        return put("defaultRedirectUrl", url);
    }

    public DeepLinkBuilder setShareInfo(ShareInfo info) {
        return put("share", info.title + " " + info.desc + " " + info.displayUrl);
    }

    public void create(Callback callback) {
        Object projectId = AttributionSdk.settings.get("projectId");
        if (projectId == null) {
            callback.throwError(-1, "AttributionSdk is not initialized");
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(given.toString().getBytes());
        String shortHash = String.format("%08x", crc.getValue());
        DeepLinkResponse link = new DeepLinkResponse(templateId, "https://link.example/" + projectId + "/" + shortHash, shortHash);
        AttributionSdk.links.put(shortHash, link);
        callback.onSuccess(link);
    }

    public interface Callback {
        void onSuccess(DeepLinkResponse response);

        void throwError(int code, String errorMsg);
    }
}
