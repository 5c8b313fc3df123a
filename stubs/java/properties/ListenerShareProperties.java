// Stands in for the attribution SDK's properties.ListenerShareProperties: the getters the plug-in reads.
package properties;

public interface ListenerShareProperties {
    String getCampaignId();

    String getTargetScheme();

    boolean getNoInstallPrompt();

    String getShareLink();

    String getShareText();

    String getSharingText();
}
