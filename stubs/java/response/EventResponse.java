// Stands in for the attribution SDK's response.EventResponse: the getters the plug-in reads.
package response;

import java.util.List;

public interface EventResponse {
    List<KeyValue> getLinkData();

    Campaign getCampaign();

    FromUser getFromUser();

    String getLinkHashId();

    String getBlackBox();

    String getDeviceStatus();

    interface KeyValue {
        String getKey();

        String getValue();
    }

    interface Campaign {
        String getCampaignId();

        String getTitle();

        long getStart();

        long getEnd();

        int getStatus();
    }

    interface FromUser {
        String getUserId();

        String getInviteCode();
    }
}
