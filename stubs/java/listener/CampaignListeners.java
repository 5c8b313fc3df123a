// Stands in for the attribution SDK's listener.CampaignListeners: the listeners a campaign page
// calls back.
package listener;

import android.content.Context;

import properties.CampaignCallbackProperties;
import properties.ListenerEventProperties;
import properties.ListenerPointProperties;
import properties.ListenerRedirectProperties;
import properties.ListenerShareProperties;

public class CampaignListeners {
    public interface OnCampaignCreateListener {
        void onCreated(Context context, CampaignCallbackProperties properties);
    }

    public interface OnCampaignDestroyListener {
        void onCampaignDestory(Context context, CampaignCallbackProperties properties);
    }

    public interface OnEventListener {
        void onEventShow(Context context, ListenerEventProperties properties);
    }

    public interface OnLoginListener {
        void onLoginShow(Context context);
    }

    public interface OnPointListener {
        void onPointShow(Context context, ListenerPointProperties properties);
    }

    public interface OnRedirectListener {
        void onRedirectShow(Context context, ListenerRedirectProperties properties);
    }

    public interface OnRegListener {
        void onRegShow(Context context);
    }

    public interface OnShareListener {
        void onShareShow(Context context, ListenerShareProperties properties);
    }
}
