// Stands in for the attribution SDK's properties.ListenerPointProperties: the getters the plug-in reads.
package properties;

public interface ListenerPointProperties {
    String getCampaignTitle();

    String getCampaignLang();

    String getCampaignUrl();

    String getUser();

    String getPosition();
}
