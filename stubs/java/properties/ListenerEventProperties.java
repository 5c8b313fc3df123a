// Stands in for the attribution SDK's properties.ListenerEventProperties: the getters the plug-in reads.
package properties;

public interface ListenerEventProperties {
    String getArguments();

    String getScheme();

    String getCampaignUrl();

    String getAdditionalParam();
}
