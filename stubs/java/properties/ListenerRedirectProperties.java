// Stands in for the attribution SDK's properties.ListenerRedirectProperties: the getters the plug-in reads.
package properties;

import java.util.List;

import response.EventResponse;

public interface ListenerRedirectProperties {
    String getCampaignId();

    String getCampaignTitle();

    String getCampaignLang();

    String getCampaignUrl();

    String getUser();

    String getType();

    String getTransId();

    String getAppUrl();

    Reward getReward();

    interface Reward {
        String getTitle();

        List<EventResponse.KeyValue> getKvData();
    }
}
