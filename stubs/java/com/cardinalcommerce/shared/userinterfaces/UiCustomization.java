// Stand-in for the 3-D Secure SDK's com.cardinalcommerce.shared.userinterfaces.UiCustomization (not
// served by any registry; the card library makes one for every 3-D Secure request): the look of the
// challenge screen, which never shows here, so it holds nothing.
package com.cardinalcommerce.shared.userinterfaces;

public class UiCustomization {
    public UiCustomization() {
    }
}
