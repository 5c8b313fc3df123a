// Stands in for the attribution SDK's properties.CampaignCallbackProperties: the campaign page
// that was opened, as arguments for Dart.
package properties;

import java.util.LinkedHashMap;
import java.util.Map;

public class CampaignCallbackProperties {
    private final String campaignUrl;
    private final String campaignLang;
    private final String campaignTitle;

    public CampaignCallbackProperties(String campaignUrl, String campaignLang, String campaignTitle) {
        this.campaignUrl = campaignUrl;
        this.campaignLang = campaignLang;
        this.campaignTitle = campaignTitle;
    }

    public Map<String, Object> toArguments() {
        Map<String, Object> arguments = new LinkedHashMap<>();
        arguments.put("campaignUrl", campaignUrl);
        arguments.put("campaignLang", campaignLang);
        arguments.put("campaignTitle", campaignTitle);
        return arguments;
    }
}
